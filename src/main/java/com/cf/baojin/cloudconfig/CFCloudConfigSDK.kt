/*
 * A singleton front for the cloud config: init records the globals and one CloudConfigManager,
 * then on a background thread loads the stored config and, in the main process, tries a non-forced
 * update. forceUpdate queues its task on that same single-thread executor, so updates run one at a
 * time and after init's load. getConfig reads the manager directly on the calling thread.
 */
package com.cf.baojin.cloudconfig

import android.content.Context
import cloudconfig.cache.CloudConfigGlobals
import cloudconfig.update.ForceUpdateTask
import remoteconfig.RemoteConfigLog
import java.util.concurrent.Executors

/**
 * The cloud config SDK's entry: init loads the stored config and, in the main process, checks for a newer one;
 * forceUpdate downloads at once; getConfig reads values.
 */
object CFCloudConfigSDK {
    private val executor = Executors.newSingleThreadExecutor()
    private var manager: CloudConfigManager? = null

    fun init(context: Context, packageName: String, productId: String, channelId: String, isMainProcess: Boolean,
             isDebug: Boolean, logEnabled: Boolean) {
        CloudConfigGlobals.context = context.applicationContext
        CloudConfigGlobals.appId = productId
        RemoteConfigLog.enabled = logEnabled
        val m = CloudConfigManager(context.applicationContext, channelId)
        manager = m
        // Set before the background load finishes, so an early getConfig finds no sections and
        // returns its default.
        CloudConfigGlobals.initialized = true
        executor.execute {
            m.load()
            if (isMainProcess) {
                m.forceUpdate(false)
            }
        }
    }

    fun forceUpdate(callback: ((Boolean) -> Unit)?) {
        val m = manager
        // Before init there is no manager, so the callback hears false at once.
        if (m == null) {
            callback?.invoke(false)
            return
        }
        executor.execute(ForceUpdateTask(m, callback))
    }

    fun getConfig(section: String, key: String, default: String): String =
        manager?.getConfig(section, key, default) ?: default

    fun getVersion(context: Context): String = RemoteConfigProvider.readConfigInfo(context).version
}
