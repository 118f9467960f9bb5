/*
 * Reports whether the current active network declares internet capability.
 */
package com.cf.chateva.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/**
 * 网络
 *
 */
class NetUtil {
    companion object {
        @JvmStatic
        fun isNetworkUsable(context: Context): Boolean {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE)
            // Any other result from getSystemService also falls through to false.
            if (cm is ConnectivityManager) {
                val capabilities = cm.run {
                    getNetworkCapabilities(activeNetwork)
                }
                // Null capabilities give false; the capability checked is the declared one, not
                // necessarily a validated connection.
                return capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) ?: false
            }
            return false
        }
    }

}
