/*
 * Reads the app's own version name and version code from PackageManager for the context's package,
 * and formats a fixed four-part version string.
 */
package com.cf.chateva.util

import android.content.Context
import android.content.pm.PackageManager
import java.util.Locale

class VersionUtil {

    companion object{
        //获取版本名称
        fun getVersionName(context: Context):String{
            var versionName = ""
            val packageManager = context.packageManager
            try {
                val packageInfo =  packageManager.getPackageInfo(context.packageName,0)
                // If the lookup throws NameNotFoundException, the trace is printed and the initial
                // default is returned.
                versionName = packageInfo.versionName
            }catch (e:PackageManager.NameNotFoundException){
                e.printStackTrace()
            }
           return versionName
        }

        //获取版本code
        fun getVersionCode(context: Context):Int{
            var versionCode = 0
            val packageManager = context.packageManager
            try {
                val packageInfo =  packageManager.getPackageInfo(context.packageName,0)
                // Reads the Int versionCode field, so the method returns a value only as wide as
                // an Int.
                versionCode = packageInfo.versionCode
            }catch (e:PackageManager.NameNotFoundException){
                e.printStackTrace()
            }
            return versionCode
        }

        fun getVersionCodeString():String{
            // The four parts are constants, so the result never depends on the installed package;
            // in a locale with ASCII digits it reads 1.2.7.1.
            return String.format(Locale.getDefault(),"%d.%d.%d.%d",
                1,
                2,
                7,
                1
            )
        }
    }
}
