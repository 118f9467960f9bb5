// Stand-in for the channel-pack reader channel.AttachViewPredicate (it reads
// "hume" channel information written into the APK). Here no APK carries such a block: channelInfo holds
// what loadChannelInfo finds in the installed package's comment, else empty strings, so the asset "cn" stands.
package channel

import android.content.Context
import java.util.zip.ZipFile

object AttachViewPredicate {

    @JvmField
    var loaded = false

    @JvmField
    val channelInfo = arrayOf<String?>("", "")

    @JvmStatic
    fun loadChannelInfo(context: Context) {
        val comment = try {
            ZipFile(context.applicationInfo.sourceDir).use { it.comment }
        } catch (e: Exception) {
            null
        }
        if (comment != null && comment.contains("hume_channel_id")) {
            channelInfo[0] = comment
        }
    }
}
