// Stand-in for ThinkingData's analytics SDK (cn.thinkingdata.android, not served on Maven Central): keeps the events,
// user properties and super properties it is given in memory and writes each to the log (tag ThinkingAnalytics);
// nothing is sent to the receiver URL.
package cn.thinkingdata.android

import android.util.Log
import org.json.JSONObject
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

class ThinkingAnalyticsSDK private constructor(val config: TDConfig) {
    enum class AutoTrackEventType { APP_INSTALL, APP_START, APP_END }

    /** One entry per tracked event: #event_name, #account_id, #distinct_id and the properties; safe to read while events come in. */
    val events: MutableList<JSONObject> = CopyOnWriteArrayList()
    val userProperties = JSONObject()
    val autoTrack: MutableList<AutoTrackEventType> = ArrayList()
    private val superProperties = JSONObject()
    private var accountId: String? = null
    val deviceId: String = UUID.randomUUID().toString()

    companion object {
        private const val TAG = "ThinkingAnalytics"
        private val instances = HashMap<String, ThinkingAnalyticsSDK>()
        private var trackLog = false

        @JvmStatic
        fun enableTrackLog(enable: Boolean) {
            trackLog = enable
        }

        @JvmStatic
        @Synchronized
        fun sharedInstance(config: TDConfig): ThinkingAnalyticsSDK =
            instances.getOrPut(config.appId) { ThinkingAnalyticsSDK(config) }
    }

    private fun log(msg: String) {
        Log.i(TAG, msg)
    }

    @Synchronized
    fun enableAutoTrack(types: List<AutoTrackEventType>) {
        autoTrack.addAll(types)
        log("enableAutoTrack $types")
    }

    @Synchronized
    fun login(accountId: String) {
        this.accountId = accountId
        log("login $accountId")
    }

    @Synchronized
    fun logout() {
        accountId = null
        log("logout")
    }

    @Synchronized
    fun track(eventName: String, properties: JSONObject?) {
        val event = JSONObject()
        event.put("#event_name", eventName)
        event.put("#distinct_id", deviceId)
        accountId?.let { event.put("#account_id", it) }
        superProperties.keys().forEach { event.put(it, superProperties.get(it)) }
        properties?.keys()?.forEach { event.put(it, properties.get(it)) }
        events.add(event)
        log("track $event")
    }

    @Synchronized
    fun user_set(properties: JSONObject?) {
        properties?.keys()?.forEach { userProperties.put(it, properties.get(it)) }
        log("user_set $properties")
    }

    @Synchronized
    fun user_setOnce(properties: JSONObject?) {
        properties?.keys()?.forEach { if (!userProperties.has(it)) userProperties.put(it, properties.get(it)) }
        log("user_setOnce $properties")
    }

    @Synchronized
    fun setSuperProperties(properties: JSONObject?) {
        properties?.keys()?.forEach { superProperties.put(it, properties.get(it)) }
        log("setSuperProperties $properties")
    }

    /** The live set, as the SDK's own, so a put on it changes what later events carry. */
    fun getSuperProperties(): JSONObject = superProperties
}
