/*
 * Sends the app's analytics events through the CF data-report SDK. initDataRpt configures the SDK
 * singleton, and login and logout forward a user id or a logout call to it. Most report methods
 * follow one path: build a fresh CFDataReporter, set its table name, add the shared source fields
 * with addRptCommonSourceParam, put the event's own fields, then call report(). Those shared
 * fields are read from DataRptCommonParam at the moment of each call. reportPay is the exception:
 * it takes its source fields from a caller-supplied map, which makeRptSourceParam can build.
 */
package com.cf.chateva.rpt

import android.content.Context

import com.cf.baojin.datareport.CFDataReporter
import com.cf.baojin.datareport.CFDataReporterSDK
import com.cf.baojin.login.proxy.interfaces.ILoginCallBack
import com.cf.chateva.global.AppInfo

object DataRptWrapper {

    private const val AppID = "YOUR_DATA_RPT_APP_ID"

    /**
     * The value 1 is written as show_from by addRptCommonSourceParam and by reportPay.
     */
    enum class AppFrom(val from: Int) {
        APP_FROM_USER(1)
    }

    /**
     * These ids go into the spid field; makeRptSourceParam takes one of them as its Int tabId.
     */
    enum class Spid(val id: Int) {
        TAB_CHAT_EVA(1),
        TAB_SKILL(2),
        TAB_EVA_INFO(3),
        TAB_CREATOR(4)
    }

    enum class LoginShowFrom(val from: Int) {
        Login_ACCOUNT_GUIDE(4)
    }

    enum class QuestionFrom(val id: Int) {
        EXAMPLE(1),
        CUSTOM(2),
        ARTICLE(3)
    }

    enum class QuestionType(val id: Int) {
        TEXT(1),
        AUDIO(2)
    }

    /**
     * Sent as the act field of reportTabPageShow.
     */
    enum class PageAct(val id: Int) {
        SHOW(1),
        LEAVE(2)
    }

    /**
     * The constructor value is what gets sent, not the ordinal, so gaps pass through unchanged.
     * CLICK_MSG_CENTER is the ninth entry but sends 10, and no entry sends 9.
     */
    enum class EvaIntroAct(val id: Int) {
        UNLOCK(1),
        UPGRADE_VIP(2),
        USER_CENTER(3),
        FEEDBACK(4),
        ABOUT(5),
        EVA_HINT(6),
        LOGIN_OUT(7),
        LOGIN_OFFLINE(8),
        CLICK_MSG_CENTER(10),
    }

    /**
     * As with the other act enums, the stored id is sent. No entry has 6, so DISABLE_PLAY_AUDIO,
     * the sixth entry, sends 7.
     */
    enum class SkillAct(val id: Int) {
        SKILL_ENTER(1),
        SEND_CUSTOM(2),
        CLICK_SUBSCRIBE(3),
        BACK_CENTER(4),
        CLICK_PRESET(5),
        DISABLE_PLAY_AUDIO(7),
        ENABLE_PLAY_AUDIO(8),
        COPY_MSG(9),
        DEL_MSG(10),
        CLICK_REC_TAB(11),
        CLICK_REC_LATEST_TAB(12),
        CLICK_REC_PERSION_TAB(13),
        EXP_VIDEO(14),
        COL_VIDEO(15),
        CLOSE_AUDIO(16),
        OPEN_AUDIO(17),
        CLICK_RECORD_REPORT(18)
    }

    /**
     * Ids 10, 11 and 17 are not used, so COPY_MSG, the tenth entry, sends 16.
     */
    enum class HomeAct(val id: Int) {
        CLICK_EXAMPLE(1),
        SEND_CUSTOM(2),
        CLICK_SUBSCRIBE(3),
        DISABLE_PLAY_AUDIO(4),
        ENABLE_PLAY_AUDIO(5),
        CLICK_MESSAGE_DIALOG(6),
        CLICK_MESSAGE_DETAIL(7),
        SWITCH_MESSAGE_LIST(8),
        SWITCH_SESSION_MODE(9),
        SWITCH_CHANGE_DUBAJI_MODE(12),
        SWITCH_CLICK_REC_CARD(13),
        SWITCH_OPEN_AUDIO_PLAY(14),
        SWITCH_CLOSE_AUDIO_PLAY(15),
        COPY_MSG(16),//chateva_homepage_act
        SWITCH_CHANGE_DUBAJI_BG(18),//chateva_homepage_act
        CLICK_RECORD_REPORT(19),
    }

    enum class VipUpdateAct(val id: Int){
        SHOW_VIP_UPDATE(1),
        CLICK_ACTIVE_NOW(2),
        CLOSE_VIP(3),
    }

    enum class ClientUpdateAct(val id: Int){
        SHOW_CLIENT_UPDATE(1),
        CLICK_UPDATE_NOW(2),
        CLICK_IGNORE(3),
        START_DOWNLOAD(4),
        FINISH_DOWNLOAD(5)
    }
    /**
     * Unlike the other enums, this one exposes value rather than id; reportClientUpdate reads it
     * for update_type.
     */
    enum class ClientUpdateType(val value: Int) {
        NORMAL(1),
        FORCE(2)
    }

    /**
     * These string codes fit the functionId parameter of makeRptSourceParam.
     */
    enum class AppFunction(val id: String) {
        EVA_INTRO("eva_intro"),
        EVA_INTRO_UNLOCK("eva_intro_unlock"),
        EVA_INTRO_VIP("eva_intro_vip")
    }
    /**注销账号*/
    enum class DeleteAccountAct(val id: Int){
        SHOW(1),
        CONFIRM(2),
        CANCEL(3),
        SHOW_WARNING(4),
        CONFIRM_WARNING(5),
        CANCEL_WARNING(6),
    }
    /**账号绑定*/
    enum class AccountBindAct(val id: Int){
        SHOW(1),
        CONFIRM_BIND(2),
        CANCEL(3),
    }
    /**创作中心*/
    enum class CreatorAct(val id: Int){
        CREATOR_ENTER(1),
        BACK_CREATOR(2),
        GENERATE(3),
        GENERATE_AGAIN(4),
        ARTICLE(5),
        COPY(6),
        CLICK_RECORD_REPORT(7)
    }
    /**AI对话反馈*/
    enum class ChatFeedbackAct(val id: Int){
        LIKE(1),
        UNLIKE(2),
        SUBMIT(3),
        CLOSE(4),
    }
    /**满意度*/
    enum class satisfiedType(val id: Int){
        satisfied(1),
        unsatisfied(2)
    }
    /**记录报备*/
    enum class RecordReportAct(val id: Int){
        SHOW(1),
        CONFIRM(2),
        CANCEL(3),
    }
    /**
     * Sent as the from field of reportRecordReport.
     */
    enum class RecordReportFrom(val id: Int){
        MAIN(1),
        SKILL(2),
        CREATOR(3)
    }

    /**
     * Runs as the UI process with debug off. The channel id and server URL come from AppInfo.
     */
    fun initDataRpt(context: Context) {
        CFDataReporterSDK.get().init(
            context = context,
            bUiProcess = true,
            appId = AppID,
            appChannelId = AppInfo.channelId,
            serverUrl = AppInfo.DATA_RPT_URL,
            isDebug = false,
            callback = DataRptInitParam()
        )
    }

    /**
     * Forwards the uid unchanged to the SDK singleton; logout forwards a call with no argument.
     */
    fun login(uid: String) = CFDataReporterSDK.get().login(uid)

    fun logout() = CFDataReporterSDK.get().logout()

    /**
     * Generic event: the common source fields come first, then every entry of params whose value
     * has a supported type.
     */
    fun reportData(
        tableName: String, params: Map<String, Any>?
    ) {
        val reporter = CFDataReporter().setTabName(tableName)
        addRptCommonSourceParam(reporter)
        params?.forEach {
            val value = it.value
            // Only Int, String, Long, Boolean and Double values are forwarded. Any other type,
            // such as Float or a nested map, matches no branch and is dropped without error. A
            // null params map reports only the common fields.
            when (value) {
                is Int -> reporter.put(it.key, value)
                is String -> reporter.put(it.key, value)
                is Long -> reporter.put(it.key, value)
                is Boolean -> reporter.put(it.key, value)
                is Double -> reporter.put(it.key, value)
            }
        }
        reporter.report()
    }

    fun reportAppActive() {
    }

    /**
     * Read from the SDK on each call; nothing is cached here.
     */
    fun getDeviceId(): String {
        return CFDataReporterSDK.get().deviceId
    }

    /**
     * Builds the source map for reportPay. For example, makeRptSourceParam(Spid.TAB_SKILL.id,
     * AppFunction.EVA_INTRO.id) gives spid=2 and function_id="eva_intro".
     */
    fun makeRptSourceParam(tabId: Int, functionId: String): MutableMap<String, Any> {
        val params = mutableMapOf<String, Any>()
        params.put("spid", tabId)
        params.put("function_id", functionId)
        return params
    }

    /**
     * Does not call addRptCommonSourceParam, so spid and function_id come only from the two maps.
     */
    fun reportPay(
        tableName: String,
        mapParam: Map<String, Any?>,
        mapSourceParam: Map<String, Any?>?
    ) {
        val reporter = CFDataReporter()
        reporter.setTabName(tableName)
        // Fields are put in a fixed order: show_from first, then every key of mapSourceParam, then
        // every key of mapParam.
        reporter.put("show_from", AppFrom.APP_FROM_USER.from)
        mapSourceParam?.let {
            for (key in it.keys) {
                var value = it[key]
                // Null map values become an empty string, so addRptValue always gets a non-null
                // Any. A null mapSourceParam is skipped entirely.
                value = value ?: ""
                addRptValue(reporter, key, value)
            }
        }
        for (key in mapParam.keys) {
            var value = mapParam[key]
            value = value ?: ""
            addRptValue(reporter, key, value)
        }
        reporter.report()
    }

    /**
     * DataRptCommonParam is read at call time, so each event carries whatever spid and function_id
     * it holds at that moment.
     */
    private fun addRptCommonSourceParam(rpter: CFDataReporter) {
        rpter.put("show_from", AppFrom.APP_FROM_USER.from)
        DataRptCommonParam.let {
            rpter.put("function_id", it.functionId)
            rpter.put("spid", it.spid)
        }
    }

    /**
     * Each typed branch picks the put overload that matches the runtime type; any other type goes
     * to the overload taking Any.
     */
    private fun addRptValue(rpter: CFDataReporter, key: String, value: Any) =
        when (value) {
            is Int -> rpter.put(key, value)
            is Long -> rpter.put(key, value)
            is Boolean -> rpter.put(key, value)
            is Double -> rpter.put(key, value)
            is String -> rpter.put(key, value)
            else -> rpter.put(key, value)
        }

    fun reportTabPageShow(currentTabId: String, act: PageAct, stayTime: Long) {
        // Maps a tab id to its show table; "AI_SKILL", for example, gives
        // chateva_skillcenter_show. Any other id yields an empty table name, and the event is
        // still built and reported.
        val tabName = when (currentTabId) {
            "AI_CHAT" -> "chateva_homepage_show"
            "EVA_INTRO" -> "chateva_about_show"
            "AI_SKILL" -> "chateva_skillcenter_show"
            "AI_CREATOR" -> "chateva_creatorcenter_show"
            else -> ""
        }
        CFDataReporter().setTabName(tabName).also { rpter ->
            addRptCommonSourceParam(rpter)
            // put returns the reporter, which allows the chain to end in report().
            rpter.put("act", act.id).put("stay_time", stayTime).report()
        }
    }

    ////////////////////////////////////////// page(Tab): home

    fun reportHomepageAct(act: HomeAct, title: String = "") {
        val tableName = "chateva_homepage_act"
        CFDataReporter().setTabName(tableName).also {
            addRptCommonSourceParam(it)
            it.put("act", act.id)
            // Because title defaults to "", the field is present even when the caller omits it.
            it.put("title", title)
            it.report()
        }
    }

    ////////////////////////////////////////// page(Tab): intro

    fun reportEvaIntroAct(act: EvaIntroAct) {
        val tableName = "chateva_about_act"
        CFDataReporter().setTabName(tableName).also {
            addRptCommonSourceParam(it)
            it.put("act", act.id)
            it.report()
        }
    }

    ////////////////////////////////////////// page(Tab): skill

    fun reportSkillCenterAct(act: SkillAct, title: String = "", act_question: String = "") {
        val tableName = "chateva_skillcenter_act"
        CFDataReporter().setTabName(tableName).also {
            addRptCommonSourceParam(it)
            it.put("act", act.id)
            it.put("title", title)
            // Both title and act_question default to "", so every skill event carries both keys.
            it.put("act_question",act_question)
            it.report()
        }
    }

    ///////////////////////////////////////// 会话

    fun reportQuestionSend(
        questionFrom: QuestionFrom,
        textWords: Int,
        isFilter: Boolean = false,
        questionType: QuestionType = QuestionType.TEXT
    ) {
        val tableName = "chateva_question_send"
        CFDataReporter().setTabName(tableName).also {
            addRptCommonSourceParam(it)
            it.put("question_from", questionFrom.id)
            it.put("text_words", textWords)
            // isFilter defaults to false and questionType defaults to TEXT, so a plain text send
            // only needs its source and word count.
            it.put("is_filter", isFilter)
            it.put("question_type", questionType.id)
            it.report()
        }
    }

    fun reportQuestionAnswer(
        questionFrom: QuestionFrom,
        textWords: Int,
        isFilter: Boolean,
        responseTime: Long,
        modelId:Int
    ) {
        val tableName = "chateva_question_answer"
        CFDataReporter().setTabName(tableName).also {
            addRptCommonSourceParam(it)
            it.put("question_from", questionFrom.id)
            it.put("text_words", textWords)
            it.put("is_filter", isFilter)
            // responseTime is sent as given; its unit is set by the caller.
            it.put("response_time", responseTime)
            it.put("model",modelId)
            it.report()
        }
    }

    ////////////////////////////////////////// 登录

    fun reportLoginAct(act: ILoginCallBack.LoginPageAct) {
        val tableName = "chateva_login_act"
        CFDataReporter().setTabName(tableName).also {
            addRptCommonSourceParam(it)
            it.put("act", act.id)
            it.report()
        }
    }

    fun reportLoginResult(
        type: ILoginCallBack.LoginType,
        result: ILoginCallBack.LoginResult,
        reason: String?,
        loginfrom: Int
    ) {
        val tableName = "chateva_login_result"
        CFDataReporter().setTabName(tableName).also {
            addRptCommonSourceParam(it)
            it.put("login_type", type.id)
            it.put("login_result", result.id)
            // A null reason is sent as an empty string.
            it.put("login_fail_reason", reason ?: "")
            // show_from was already put as 1 by addRptCommonSourceParam, and is put again here
            // with loginfrom, e.g. LoginShowFrom.Login_ACCOUNT_GUIDE.from, which is 4.
            it.put("show_from", loginfrom)
            it.report()
        }
    }

    /**创作中心*/
    fun reportCreatorAct(act: CreatorAct,title: String = "") {
        val tableName = "chateva_creatorcenter_act"
        CFDataReporter().setTabName(tableName).also {
            addRptCommonSourceParam(it)
            it.put("act", act.id)
            it.put("title",title)
            it.report()
        }
    }

    /**个人侧上传反馈*/
    fun reportSatisfied(satisfied: Int,content: String,phone: String) {
        val tableName = "chateva_satisfied"
        CFDataReporter().setTabName(tableName).also {
            addRptCommonSourceParam(it)
            // The Int is sent unchanged; the satisfiedType ids 1 and 2 are the defined values.
            it.put("satisfied",satisfied)
            it.put("feedback",content)
            it.put("Contact",phone)
            it.report()
        }
    }

    /**AI对话反馈*/
    fun reportChatFeedback(
        act: ChatFeedbackAct,
        title: String,
        labels: List<String> = emptyList(),
        review: String = "",
        modelId:Int
    ) {
        val tableName = "chateva_survey"
        CFDataReporter().setTabName(tableName).also {
            addRptCommonSourceParam(it)
            it.put("act",act.id)
            it.put("title",title)
            // Labels are joined with commas: ["a", "b"] becomes "a,b", and an empty list becomes
            // "". The free-text review goes separately under feedback1.
            it.put("feedback",labels.joinToString(","))
            it.put("feedback1",review)
            it.put("model",modelId)
            it.report()
        }
    }

    /**
     * 客户端更新数据上报
     */
    fun reportClientUpdate(act: ClientUpdateAct, updateType: ClientUpdateType) {
        val tableName = "chateva_client_update"
        CFDataReporter().setTabName(tableName).also {
            addRptCommonSourceParam(it)
            it.put("act",act.id)
            // The update type is read through .value, the only enum here that uses that name.
            it.put("update_type",updateType.value)
            it.report()
        }
    }

    /**VIP激活更新上报*/
    fun reportVipUpdate(act: VipUpdateAct) {
        val tableName = "chateva_vip_update"
        CFDataReporter().setTabName(tableName).also {
            addRptCommonSourceParam(it)
            it.put("act",act.id)
            it.report()
        }
    }
    /**注销账号*/
    fun reportDeleteAccount(act: DeleteAccountAct) {
        val tableName = "chateva_delete_account"
        CFDataReporter().setTabName(tableName).also {
            addRptCommonSourceParam(it)
            it.put("act",act.id)
            it.report()
        }
    }
    /**账号绑定*/
    fun reportAccountBindAct(act: AccountBindAct) {
        val tableName = "chateva_bind_pop"
        CFDataReporter().setTabName(tableName).also {
            addRptCommonSourceParam(it)
            it.put("act",act.id)
            it.report()
        }
    }
    /**反馈上传*/
    fun reportFeedback(content: String,contact: String) {
        val tableName = "chateva_feedback"
        CFDataReporter().setTabName(tableName).also {
            addRptCommonSourceParam(it)
            it.put("feedback",content)
            it.put("contact",contact)
            it.report()
        }
    }
    /**记录报备*/
    fun reportRecordReport(act:RecordReportAct,from: RecordReportFrom) {
        val tableName = "chateva_jubao_act"
        CFDataReporter().setTabName(tableName).also {
            addRptCommonSourceParam(it)
            it.put("act",act.id)
            // The act id and the page the report came from, e.g. SKILL sends 2, are sent as two
            // separate fields.
            it.put("from",from.id)
            it.report()
        }
    }
}
