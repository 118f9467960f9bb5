/*
 * Runnable that calls forceUpdate(true) on the given manager when run, then passes its Boolean
 * result to the optional callback.
 */
package cloudconfig.update

import android.util.Log
import com.cf.baojin.cloudconfig.CloudConfigManager

class ForceUpdateTask(private val manager: CloudConfigManager, private val callback: ((Boolean) -> Unit)?) :
    Runnable {

    override fun run() {
        Log.i("[CFCloudConfig]", "[RemoteConfig] 开始强制更新")
        val result = manager.forceUpdate(true)
        callback?.invoke(result)
    }
}
