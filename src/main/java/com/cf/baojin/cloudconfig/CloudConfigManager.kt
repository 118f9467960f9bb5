package com.cf.baojin.cloudconfig

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import cloudconfig.cache.CloudConfigGlobals
import cloudconfig.cache.ConfigFileWriter
import cloudconfig.cache.ObserverRegistry
import com.cf.chateva.global.AppInfo
import org.json.JSONObject
import remoteconfig.RemoteConfigLog
import remoteconfig.UrlFetcher
import remoteconfig.VersionComparator
import java.io.File

/**
 * Downloads the cloud config from the app backend (GET cloud_config), keeps a newer one as a file whose path,
 * version and time RemoteConfigProvider stores, and serves its values by section and key.
 *
 * The server answers {"version": "3", "configs": [{"func_type": 1, "section": "...", "priority": 0,
 * "data": {"key": "value"}}]}, possibly wrapped as the "data" of a {"resp_common", "data"} answer; an item's data
 * may also come as a JSON string.
 */
class CloudConfigManager(private val context: Context, private val channelId: String) {
    val observerRegistry = ObserverRegistry()
    private var sections: Map<String, List<ConfigData>> = emptyMap()

    /** Reads the stored config file, if any, into memory. */
    @Synchronized
    fun load() {
        val info = RemoteConfigProvider.readConfigInfo(context)
        val file = File(info.configPath)
        if (info.configPath.isEmpty() || !file.isFile) {
            sections = emptyMap()
            return
        }
        val text = file.readText()
        CloudConfigGlobals.configVersion = info.version
        CloudConfigGlobals.configContent = text
        CloudConfigGlobals.configPath = info.configPath
        sections = parse(text)
    }

    /** Unless forced, runs at most once per 30 s (the provider's can_run_update). True when the newest config is stored. */
    fun forceUpdate(force: Boolean): Boolean {
        val uri = RemoteConfigProvider.getContentUri(context)
        if (!force && queryValue(uri, "can_run_update") != "1") {
            return false
        }
        val local = RemoteConfigProvider.readConfigInfo(context)
        val url = AppInfo.NETWORK_URL.trimEnd('/') + "/cloud_config?app_id=" + Uri.encode(CloudConfigGlobals.appId) +
            "&channel=" + Uri.encode(channelId) + "&version=" + Uri.encode(local.version)
        val text = UrlFetcher.downloadText(url)
        if (text == null) {
            RemoteConfigLog.logError("download failed: $url")
            return false
        }
        val version: String
        try {
            version = body(text).getString("version")
            parse(text)
        } catch (e: Exception) {
            RemoteConfigLog.logError("bad config: ${e.message}")
            return false
        }
        if (local.version.isNotEmpty() && VersionComparator.compareVersions(local.version, version) >= 0) {
            RemoteConfigLog.logInfo("config $version is not newer than ${local.version}")
            return true
        }
        val path = ConfigFileWriter.writeConfigFile(version, text) ?: return false
        val values = ContentValues()
        values.put("config_version", version)
        values.put("last_update_time", System.currentTimeMillis().toString())
        values.put("config_path", path)
        context.contentResolver.update(uri, values, null, null)
        load()
        RemoteConfigLog.logInfo("config $version stored at $path")
        observerRegistry.observers.toList().forEach { it.onChanged() }
        return true
    }

    /** The value of key in the section's data, the entry of highest priority first. */
    @Synchronized
    fun getConfig(section: String, key: String, default: String): String {
        val list = sections[section] ?: return default
        for (item in list.sortedDescending()) {
            val data = try { JSONObject(item.data ?: "") } catch (e: Exception) { continue }
            if (data.has(key)) return data.optString(key, default)
        }
        return default
    }

    private fun queryValue(uri: Uri, key: String): String? {
        context.contentResolver.query(uri, arrayOf(key), null, null, null)?.use {
            if (it.moveToFirst()) return it.getString(0)
        }
        return null
    }

    private fun body(text: String): JSONObject = JSONObject(text).let { it.optJSONObject("data") ?: it }

    private fun parse(text: String): Map<String, List<ConfigData>> {
        val configs = body(text).optJSONArray("configs")
        val result = HashMap<String, MutableList<ConfigData>>()
        for (i in 0 until (configs?.length() ?: 0)) {
            val obj = configs!!.getJSONObject(i)
            val item = ConfigData()
            item.funcType = obj.optInt("func_type")
            item.section = obj.optString("section")
            item.priority = obj.optInt("priority")
            item.data = obj.optJSONObject("data")?.toString() ?: obj.optString("data")
            result.getOrPut(item.section!!) { ArrayList() }.add(item)
        }
        return result
    }
}
