// Stand-in for ThinkingData's analytics SDK (cn.thinkingdata.android, not served on Maven Central): the instance
// settings ThinkingAnalyticsSDK is created with.
package cn.thinkingdata.android

import android.content.Context

class TDConfig private constructor(val context: Context, val appId: String, val serverUrl: String) {
    enum class ModeEnum { NORMAL, DEBUG, DEBUG_ONLY }

    var mode: ModeEnum = ModeEnum.NORMAL
    var mutiprocess: Boolean = false
        private set

    fun setMutiprocess(value: Boolean) {
        mutiprocess = value
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context, appId: String, serverUrl: String) = TDConfig(context, appId, serverUrl)
    }
}
