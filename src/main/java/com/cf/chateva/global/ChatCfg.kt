package com.cf.chateva.global

import com.cf.baojin.cloudconfig.CFCloudConfigSDK
import com.cf.chateva.constant.CloudCfg
import com.cf.chateva.network.NetworkApi

/**
 * The app's settings from the cloud config, with the defaults used until (or unless) the config
 * holds a value; the feedback labels come from the backend once per process.
 */
object ChatCfg {

    private fun cfg(section: String, key: String, def: String): String =
        CFCloudConfigSDK.getConfig(section, key, def)

    private fun intCfg(section: String, key: String, def: Int): Int =
        cfg(section, key, def.toString()).toIntOrNull() ?: def

    val feedbackSwitch: String
        get() = cfg(CloudCfg.Section.FUNCTION_SWITCH, CloudCfg.Key.CHAT_FEEDBACK, CloudCfg.VALUE_OPEN)

    val aiTipText: String
        get() = cfg(CloudCfg.Section.TEXT_CFG_ANDROID, CloudCfg.Key.AI_TIP_TEXT, "内容由AI生成，仅供参考")

    val aiModelFilingsText: String
        get() = cfg(CloudCfg.Section.TEXT_CFG_ANDROID, CloudCfg.Key.AI_MODEL_FILINGS_TEXT, "")

    val satisfiedSwitch: Int
        get() = intCfg(CloudCfg.Satisfied.name, CloudCfg.Satisfied.switch_, 1)

    /** Days between two satisfaction popups. */
    val satisfiedInterval: Int
        get() = intCfg(CloudCfg.Satisfied.name, CloudCfg.Satisfied.interval, 7)

    val popDialogMutex: Int
        get() = intCfg(CloudCfg.Satisfied.name, CloudCfg.Satisfied.popup_mutex, 1)

    /** Bit 1: skip VIP users, bit 2: skip new installs. */
    val satisfiedFilter: Int
        get() = intCfg(CloudCfg.Satisfied.name, CloudCfg.Satisfied.filter_user, 0)

    fun getReportDialogContent(): String = cfg(
        CloudCfg.ReportDialogCfg.name,
        CloudCfg.ReportDialogCfg.reportDialogContent,
        "我们将对你举报的内容进行核实，确认提交吗？"
    )

    private var chatLabels: List<String>? = null

    suspend fun getChatLabels(): List<String> {
        chatLabels?.let { return it }
        val labels = NetworkApi.getChatLabels().getOrNull()?.labels
        if (!labels.isNullOrEmpty()) {
            chatLabels = labels
            return labels
        }
        return listOf("答非所问", "内容有误", "不够详细", "其他")
    }
}
