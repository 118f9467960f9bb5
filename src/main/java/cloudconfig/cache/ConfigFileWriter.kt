/*
 * Writes a config string into a cloud_config folder under the app cache directory, using the
 * context in CloudConfigGlobals, and returns the written file path or null.
 */
package cloudconfig.cache

import com.cf.baojin.cloudconfig.ConfigData
import java.io.File
import java.util.HashMap

class ConfigFileWriter {

    var configVersion: String = ""
    var configCache: HashMap<Int, HashMap<String, List<ConfigData>>> = HashMap()

    companion object {
        fun writeConfigFile(configVersion: String, cloudConfigStr: String): String? {
            // Returns null if context is unset, the directory cannot be created, or writing
            // throws; ret first holds the directory, then the file path.
            var ret: String? = null
            try {
                CloudConfigGlobals.context?.let {
                    val cacheDirPath = "${it.cacheDir?.absolutePath}/cloud_config"
                    val cacheDir = File(cacheDirPath)
                    if (cacheDir.exists() || cacheDir.mkdirs()) {
                        ret = cacheDirPath
                    }
                }
                ret?.let {
                    val writePath = "$it/${buildConfigFileName(configVersion)}"
                    val cacheFile = File(writePath)
                    cacheFile.writeBytes(cloudConfigStr.toByteArray())
                    ret = writePath
                }
            } catch (e: Exception) {
                e.printStackTrace()
                ret = null
            }
            return ret
        }

        fun buildConfigFileName(version: String): String {
            val pid = android.os.Process.myPid()
            val time = System.currentTimeMillis()
            val rand = Math.random()
            // For version 3 and pid 1200 this gives config_v3_p1200_<millis>_<0..299>, since
            // rand*300 truncates to at most 299.
            return "config_v${version}_p${pid}_${time}_${(rand * 300).toInt()}"
        }
    }
}
