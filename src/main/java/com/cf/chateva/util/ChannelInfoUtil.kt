/*
 * Resolves a channel id through fallbacks in order: an in-memory cache, then a value saved in
 * private SharedPreferences, then the first line of the "cn" asset file. When the asset value
 * parses to an integer from 1001 to 1002, the id is replaced by the hume_channel_id entry of a
 * JSON object read from AttachViewPredicate's channel info, if that entry is non-empty. A
 * non-empty result found through the asset path is written back to preferences, so later calls and
 * later process starts skip the asset read.
 */
package com.cf.chateva.util

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import android.util.Log
import java.io.BufferedReader
import java.io.Closeable
import java.io.InputStream
import java.io.InputStreamReader
import org.json.JSONException
import org.json.JSONObject
import channel.AttachViewPredicate

object ChannelInfoUtil {
    const val SP_FILE_NAME = "ks_infoc_plugin_sp"
    const val SP_KEY_LOCAL_CN = "local_cn"
    private const val CHANNEL_FILE_NAME = "cn"
    /**
     * Process-wide cache of the resolved id; null and empty both count as unset, so every call
     * repeats the lookup until a non-empty value is found.
     */
    private var sLocalCN: String? = null
    /**
     * 从渠道信息中读取hume_channel_id
     */
    private fun getHumeChannel(context: Context): String {
        var channel: String? = ""
        if (!AttachViewPredicate.loaded) {
            AttachViewPredicate.loadChannelInfo(context)
            AttachViewPredicate.loaded = true
        }
        if (!AttachViewPredicate.loaded) {
            AttachViewPredicate.loadChannelInfo(context)
            AttachViewPredicate.loaded = true
        }
        // Prefers slot 0 of channelInfo, falls back to slot 1 when slot 0 is empty, and uses an
        // empty string when both are empty.
        val channelContentExtra = if (!TextUtils.isEmpty(
                AttachViewPredicate.channelInfo[0]
            )
        ) AttachViewPredicate.channelInfo[0] else if (!TextUtils.isEmpty(
                AttachViewPredicate.channelInfo[1]
            )
        ) AttachViewPredicate.channelInfo[1] else ""
        var channelMap: Map<String, String>? = null
        if (!TextUtils.isEmpty(channelContentExtra)) {
            // Any parse failure leaves channelMap null, so the method returns an empty string
            // rather than throwing.
            try {
                val channelContent = JSONObject(channelContentExtra)
                //获取所有的key
                val keys: Iterator<*> = channelContent.keys()
                val keyValues = HashMap<String, String>()
                //遍历key
                while ((keys.hasNext())) {
                    val key = keys.next().toString()
                    keyValues[key] = channelContent.getString(key)
                }
                channelMap = keyValues
            } catch (e: JSONException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (channelMap != null && channelMap.size > 0) {
            channel = channelMap["hume_channel_id"]
        }
        // A missing hume_channel_id key gives null here, which also becomes an empty string.
        return channel ?: ""
    }

    private fun getSpLocalCN(context: Context): String? {
        val sp: SharedPreferences = context.getSharedPreferences(
            SP_FILE_NAME,
            Context.MODE_PRIVATE
        )
        return sp.getString(SP_KEY_LOCAL_CN, null)
    }

    private fun readAssetsFileLineString(context: Context): String? {
        var inputStream: InputStream? = null
        var inputStreamReader: InputStreamReader? = null
        var bufferedReader: BufferedReader? = null
        try {
            inputStream = context.assets.open(CHANNEL_FILE_NAME)
            inputStreamReader = InputStreamReader(inputStream)
            bufferedReader = BufferedReader(inputStreamReader)
            var line: String? = bufferedReader.readLine()
            if (line != null) {
                // Strips leading and trailing characters at or below space, so surrounding blanks
                // and control characters do not reach the integer parse.
                line = line.trim { it <= ' ' }
            }
            return line
        } catch (e: Exception) {
            Log.e("ChannelInfoUtil", "readAssetsFileLineString: ", e)
        } finally {
            // Each close is wrapped on its own, so a failure in one does not stop the remaining
            // ones from being closed.
            closeSilently(bufferedReader)
            closeSilently(inputStreamReader)
            closeSilently(inputStream)
        }
        // Reached only when opening or reading throws, so a missing asset yields null.
        return null
    }

    private fun closeSilently(closeable: Closeable?) {
        if (closeable != null) {
            try {
                closeable.close()
            } catch (e: Exception) {
                Log.e("ChannelInfoUtil", "closeSilently: ", e)
            }
        }
    }

    private fun setSpLocalCN(context: Context, value: String) {
        val sp: SharedPreferences = context.getSharedPreferences(
            SP_FILE_NAME,
            Context.MODE_PRIVATE
        )
        val editor: SharedPreferences.Editor = sp.edit()
        editor.putString(SP_KEY_LOCAL_CN, value)
        // commit writes synchronously on the calling thread, and its boolean result is ignored.
        editor.commit()
    }

    fun getChannelId(context: Context): String? {
        if (sLocalCN != null && sLocalCN!!.length > 0) {
            return sLocalCN
        }
        sLocalCN = getSpLocalCN(context)
        if (sLocalCN != null && sLocalCN!!.length > 0) {
            return sLocalCN
        }
        sLocalCN = readAssetsFileLineString(context)
        // Example: an asset line "1002" parses to 1002 and triggers the hume lookup, while "1003"
        // or a non-numeric line keeps the asset text as the id.
        val channelId = if (sLocalCN == null) null else sLocalCN!!.toIntOrNull()
        if (channelId != null && channelId >= 1001 && channelId <= 1002) {
            val humeChannelId = getHumeChannel(context)
            if (humeChannelId.length > 0) {
                sLocalCN = humeChannelId
            }
        }
        // An empty or null result is not stored, so the next call tries preferences and the asset
        // again.
        if (sLocalCN != null && sLocalCN!!.length > 0) {
            setSpLocalCN(context, sLocalCN!!)
        }
        return sLocalCN
    }
}
