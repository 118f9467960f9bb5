/*
 * Routes analytics calls into one ThinkingAnalyticsSDK instance through a process-wide singleton
 * and a single-thread executor, so all work runs in submission order off the caller's thread. init
 * posts one task that stores the configuration, creates the SDK instance, waits, applies public
 * properties and, in the UI process, enables auto-tracking and sets a channel user property. The
 * reporting methods never call the SDK directly. Each appends a Runnable to delayRunnableList, and
 * once isInited is true a drain task re-posts the queued work to the executor. Calls made before
 * init stay queued until init's task has finished and drained them.
 */
package com.cf.baojin.datareport

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import cn.thinkingdata.android.TDConfig
import cn.thinkingdata.android.TDPresetProperties
import cn.thinkingdata.android.ThinkingAnalyticsSDK
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import org.json.JSONException
import org.json.JSONObject

class CFDataReporterSDK private constructor(){
    private val TAG= CFDataReporterSDK::class.java.simpleName

    private var isDebug: Boolean = false
    private var isInited: Boolean = false
    private var context: Context? = null
    private var uiProcess: Boolean = false
    private var serverUrl: String = ""
    private var appId: String = ""
    private var appChannelId: String = ""
    private var thinkingAnalyticsSDK: ThinkingAnalyticsSDK? = null
    private var currentPublicProperties: CFDataReporterProperties = CFDataReporterProperties()
    private var callback: CFDataReportCallback? = null

    /**
     * Holds work waiting for a drain; every access goes through the synchronized add and drain
     * methods, which lock this object.
     */
    private var delayRunnableList : ArrayList<Runnable> = arrayListOf<Runnable>()
    /**
     * A single worker thread, so the init task, drain tasks and queued runnables run strictly one
     * after another in the order they were posted.
     */
    private val executorTask : ExecutorService = Executors.newFixedThreadPool(1)

    companion object{
        @SuppressLint("StaticFieldLeak")
        private var instance: CFDataReporterSDK? = null

        // Synchronized so that concurrent first calls create only one instance.
        @Synchronized
        fun get() : CFDataReporterSDK {
            if (instance == null) {
                instance = CFDataReporterSDK()
            }
            return instance!!
        }
    }

    /**
     * The drain is posted as its own task rather than run inline, so it waits behind anything
     * already on the executor, such as an init task that is still sleeping.
     */
    private fun notifyHandleDelayRunnable(){
        this.doRunnableAsync {
            this.handleDelayRunnable()
        }
    }

    @Synchronized
    private fun handleDelayRunnable(){
        // Re-posts each runnable in list order and then clears the list; because there is only one
        // worker, they run in that order after this drain task returns.
        for (runnable  in delayRunnableList) {
            this.doRunnableAsync(runnable)
        }
        delayRunnableList.clear()
    }

    @Synchronized
    private fun addDelayRunnable(runnable: Runnable){
        this.delayRunnableList.add(runnable)
        // Before init's task starts, nothing is posted and the runnable simply waits. After that,
        // each call posts a drain, and a later drain that finds the list already emptied does
        // nothing.
        if (this.isInited) {
            this.notifyHandleDelayRunnable()
        }
    }

    @Synchronized
    private fun doRunnableAsync(runnable: Runnable){
        this.executorTask.execute(runnable)
    }

    private fun doDelay(){
        // For example, the UI process waits 3000 ms and any other process waits 1000 ms; this runs
        // on the worker thread, so every queued task is held back for that long.
        val delayTime: Long = if (this.uiProcess) 3000 else 1000

        // An interrupted sleep is ignored and init carries on at once.
        try {
            Thread.sleep(delayTime)
        }catch (e: Exception){

        }
    }


    private fun createThinkingAnalyticsSDKInstance(){
        // Without a stored context no instance is created, and later SDK calls become no-ops
        // through the safe calls.
        val mContext = this.context ?: return

        if (this.thinkingAnalyticsSDK != null) {
            Log.w(TAG, "重复初始化")
            return
        }

        ThinkingAnalyticsSDK.enableTrackLog(this.isDebug)
        val config: TDConfig = TDConfig.getInstance(mContext.applicationContext, this.appId, this.serverUrl)
        if (this.isDebug) {
            config.mode = TDConfig.ModeEnum.DEBUG
        }
        // Multi-process mode is turned on and the #disk preset property is removed before the
        // shared instance is built from this config.
        config.setMutiprocess(true)
        TDPresetProperties.disableList.add("#disk")
        this.thinkingAnalyticsSDK = ThinkingAnalyticsSDK.sharedInstance(config)
        Log.i(TAG, "创建数数实例")
    }

    private fun initAutoTrack(){
        // Auto-tracking of install, start and end events is enabled only if an instance was
        // created.
        if (this.thinkingAnalyticsSDK != null) {
            val eventList: MutableList<ThinkingAnalyticsSDK.AutoTrackEventType> =
                ArrayList<ThinkingAnalyticsSDK.AutoTrackEventType>()
            eventList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_INSTALL) //App安装
            eventList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_START) //App启动
            eventList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_END) //App退出

            this.thinkingAnalyticsSDK?.enableAutoTrack(eventList)
        }
    }

    fun init(
        context: Context,
        bUiProcess : Boolean,
        appId: String,
        appChannelId: String,
        serverUrl: String,
        isDebug: Boolean,
        callback: CFDataReportCallback
    ){
        // The whole init runs on the worker thread, so this method returns at once, and a second
        // call is rejected only when its own task runs.
        this.doRunnableAsync(Runnable{
            if (this.isInited) {
                Log.w(TAG, "重复初始化")
                return@Runnable
            }

            Log.i(TAG, "开始初始化")

            // Set first, so reporting calls made while this task is still sleeping post drains
            // that queue behind it.
            this.isInited = true
            this.appId = appId
            this.appChannelId = appChannelId
            this.isDebug = isDebug
            this.callback = callback
            this.uiProcess = bUiProcess
            this.context = context
            this.serverUrl = serverUrl

            this.createThinkingAnalyticsSDKInstance()

            this.doDelay()

            // Public properties are applied after the delay but before any queued event is
            // drained, so early events carry them.
            this.updatePublicProperties(callback.publicProperties)

            // Only the UI process enables auto-tracking and writes the channel user property.
            if (this.uiProcess) {
                this.initAutoTrack()
                this.setUserProperties()
            }

            Log.i(TAG, "初始化完成")

            // Releases everything queued before or during init.
            this.notifyHandleDelayRunnable()
        })
    }

    private fun setUserProperties(){
        try {
            val properties: CFDataReporterProperties = CFDataReporterProperties()
            properties.put("app_channel_id", this.appChannelId)
            val jsonProperties: JSONObject? = properties.properties
            Log.i(TAG, "设置用户属性 $jsonProperties")
            // user_setOnce keeps the first channel id recorded for the user, and later values do
            // not replace it.
            this.thinkingAnalyticsSDK?.user_setOnce(jsonProperties)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    private fun checkInit(){
        // Only logs. Callers continue, and their safe calls do nothing while the instance is null.
        if (this.thinkingAnalyticsSDK == null) {
           Log.e(TAG, "模块没有初始化")
        }
    }


    fun login(uid: String) {
        this.addDelayRunnable(Runnable {
            checkInit()
            this.thinkingAnalyticsSDK?.login(uid)
        })
    }

    fun logout() {
        this.addDelayRunnable(Runnable {
            checkInit()
            this.thinkingAnalyticsSDK?.logout()
        })
    }

    fun reportAdvertiserInfo(userSourceId:Int, adAccountId : String, adProjectId:String, adPlanId:String, adMaterialIds:Array<String>) {
        this.addDelayRunnable(Runnable {
            checkInit()
            try {
                val propertiesObj: CFDataReporterProperties = CFDataReporterProperties()
                propertiesObj.put("user_source_id", userSourceId)
                propertiesObj.put("ad_account_id", adAccountId)
                propertiesObj.put("ad_project_id", adProjectId)
                propertiesObj.put("ad_plan_id", adPlanId)
                propertiesObj.put("ad_material_ids", adMaterialIds)
                val jsonProperties: JSONObject? = propertiesObj.properties

                Log.i(TAG, "reportAdvertiserInfo, $jsonProperties")
                // user_set overwrites earlier values, unlike the user_setOnce used for the channel
                // id and oaid.
                this.thinkingAnalyticsSDK?.user_set(jsonProperties)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        })
    }

    private fun updatePublicProperties(publicProperties: CFDataReporterProperties?){
        // A null value keeps the current properties. A value equal to the stored copy is skipped,
        // so the SDK is called only when something actually changed.
        if (publicProperties != null && !publicProperties.isEqual(this.currentPublicProperties)) {
            this.setPublicProperties(publicProperties)
        }
    }

    private fun setPublicProperties(properties: CFDataReporterProperties){
        try {
            // A copy is kept, so a callback that changes and returns the same instance is still
            // seen as changed.
            this.currentPublicProperties = CFDataReporterProperties().apply {
                properties.properties.keys().forEach { put(it, properties.properties.get(it)) }
            }
            this.thinkingAnalyticsSDK?.setSuperProperties(properties.properties)
            Log.i(TAG, "设置公共属性 ${properties.properties}")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun reportEvent(tableName:String, properties: CFDataReporterProperties) {
        this.addDelayRunnable(Runnable {
            checkInit()
            try {
                val callback = this.callback
                // The public properties are refreshed from the callback before every event, so
                // track runs with the latest super properties.
                this.updatePublicProperties(callback?.publicProperties)
                val jsonProperties: JSONObject? = properties.properties

                Log.i(TAG, "reportEvent, $jsonProperties")
                this.thinkingAnalyticsSDK?.track(tableName, jsonProperties)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        })
    }

    fun reportEvent(tableName: String, properties: JSONObject) {
        // Same flow as the other overload, but the JSONObject is handed to track as given.
        this.addDelayRunnable(Runnable {
            checkInit()
            try {
                val callback = this.callback
                this.updatePublicProperties(callback?.publicProperties)

                Log.i(TAG, "reportEvent, $properties")
                this.thinkingAnalyticsSDK?.track(tableName, properties)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        })
    }

    fun putPublicProperty(key: String, value: Any){
        this.addDelayRunnable(Runnable {
            checkInit()
            try {
                // Writes the key into the object returned by getSuperProperties;
                // currentPublicProperties is left unchanged.
                val properties: JSONObject? = this.thinkingAnalyticsSDK?.getSuperProperties()
                properties?.put(key, value)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        })
    }

    val deviceId: String
        get() {
            // Read directly on the caller's thread, not queued, so it returns an empty string
            // until init's task has created the instance.
            return if (this.thinkingAnalyticsSDK != null) {
                this.thinkingAnalyticsSDK!!.deviceId
            } else ""
        }

    fun reportUserInfo(properties: CFDataReporterProperties) {
        this.addDelayRunnable(Runnable {
            checkInit()
            try {
                val jsonProperties: JSONObject? = properties.properties
                Log.i(TAG, "reportUserInfo, $jsonProperties")
                this.thinkingAnalyticsSDK?.user_set(jsonProperties)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        })
    }

    fun reportOAID(oaid: String) {
        this.addDelayRunnable(Runnable {
            checkInit()
            // An empty oaid is logged and dropped before any property is built.
            if (oaid.isEmpty()) {
                Log.e(TAG, "oaid is empty");
                return@Runnable
            }

            try {
                val properties: CFDataReporterProperties? = CFDataReporterProperties()
                properties?.put("oaid", oaid)
                val jsonProperties: JSONObject? = properties?.properties

                Log.i(TAG, "reportOAID, $jsonProperties")
                this.thinkingAnalyticsSDK?.user_setOnce(jsonProperties)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        })
    }
}
