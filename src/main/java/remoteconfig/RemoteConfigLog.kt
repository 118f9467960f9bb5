package remoteconfig

import android.util.Log

object RemoteConfigLog {
    var enabled: Boolean = false

    /**
     * Both methods use one tag and prefix, so entries filter together.
     */
    fun logInfo(str: String) {
        Log.i("[CFCloudConfig]", "[RemoteConfig] $str")
    }

    fun logError(str: String) {
        Log.e("[CFCloudConfig]", "[RemoteConfig] $str")
    }
}
