package remoteconfig

import android.util.Log

object RemoteConfigLog {
    var enabled: Boolean = false

    /**
     * Both methods use one tag and prefix, so entries filter together. Nothing is logged while
     * enabled is false.
     */
    fun logInfo(str: String) {
        if (enabled) Log.i("[CFCloudConfig]", "[RemoteConfig] $str")
    }

    fun logError(str: String) {
        if (enabled) Log.e("[CFCloudConfig]", "[RemoteConfig] $str")
    }
}
