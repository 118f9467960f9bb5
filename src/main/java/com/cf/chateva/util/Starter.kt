/*
 * Context extensions for showing and hiding the soft keyboard, launching app screens, and deciding
 * whether to show the satisfaction dialog. showSatisfiedDialog checks ChatCfg settings and
 * UserInfo timestamps in a fixed order, and whenever a check skips the dialog it runs the callback
 * itself.
 */
package com.cf.chateva.util

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.cf.chateva.bean.response.SkillData
import com.cf.chateva.global.ChatCfg
import com.cf.chateva.global.UserInfo
import com.cf.chateva.module.about.AboutActivity
import com.cf.chateva.module.account.AccountProxy
import com.cf.chateva.module.feedback.FeedbackActivity
import com.cf.chateva.module.feedback.FeedbackResultActivity
import com.cf.chateva.module.satisfied.SatisfiedDialog
import com.cf.chateva.module.skill.AIChatActivity
import com.cf.chateva.module.usercenter.UserCenterActivity

/**
 * The Int product 24*1000*60 times 60f gives 86,400,000f, one day in ms; dividing elapsed ms by it
 * yields fractional days.
 */
private const val daysMillis = 24 * 1000 * 60 * 60.toFloat()

fun Context.hideSoftInput(v: View?) {
    // A null view makes both keyboard helpers a no-op.
    v ?: return
    val imm =
        this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(v.windowToken, 0) //隐藏键盘
}

fun Context.showSoftInput(v: View?) {
    v ?: return
    val imm =
        getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.showSoftInput(v, 0)
}

/**
 * Returns true only when the dialog is shown after being handed the callback; every false return
 * has already invoked the callback directly.
 */
fun Context.showSatisfiedDialog(callback: () -> Unit): Boolean {
    if (ChatCfg.satisfiedSwitch != 1) {
        callback.invoke()
        return false
    }

    val curTime = TimeUtils.getCurTimeMillis()
    // Compared as fractional days: with satisfiedInterval 3, a popup 2.5 days ago gives 2.5 <= 3
    // and skips the dialog.
    val limitDays = ChatCfg.satisfiedInterval

    //1.强制弹出窗，每隔N天弹一次
    if (ChatCfg.popDialogMutex == 1 && (curTime - UserInfo.popupDialogTime) / daysMillis <= limitDays) {
        callback.invoke()
        return false
    }
    //2.满意度，每隔N天弹一次
    if ((curTime - UserInfo.popupSatisfiedTime) / daysMillis <= limitDays) {
        callback.invoke()
        return false
    }

    val satisfiedFilter = ChatCfg.satisfiedFilter
    // Bit 1 of satisfiedFilter excludes VIP accounts; bit 2 below excludes new installs.
    if ((satisfiedFilter and 1) != 0 && AccountProxy.instance.isVip()) {
        callback.invoke()
        return false
    }
    if ((satisfiedFilter and 2) != 0 && UserInfo.isNewInstall()) {
        callback.invoke()
        return false
    }
    //5.最近 1 天是否有聊天反馈，有聊天反馈则不弹满意度弹窗
    if ((curTime - UserInfo.chatFeedbackTime) / daysMillis <= 1f) {
        callback.invoke()
        return false
    }

    val dialog = SatisfiedDialog(this)
    // The dialog serves as its own dismiss listener.
    dialog.setOnDismissListener(dialog)
    dialog.callBack = callback
    dialog.show()
    return true
}

fun Context.startUserCenterActivity() {
    val intent = Intent(this, UserCenterActivity::class.java)
    startActivity(intent)
}

fun Context.startAboutActivity() {
    startActivity(Intent(this, AboutActivity::class.java))
}

fun Context.startFeedbackActivity() {
    startActivity(Intent(this, FeedbackActivity::class.java))
}

fun Context.startFeedbackResultActivity() {
    startActivity(Intent(this, FeedbackResultActivity::class.java))
}

fun Context.startAISkillChatActivity(skill: SkillData) {
    Logger.d(TAG, "startAISkillChatActivity: $skill")
    val intent = Intent(this, AIChatActivity::class.java)
    // The receiving screen must read the skill under the "extra_skill" key.
    intent.putExtra("extra_skill", skill)
    startActivity(intent)
}

private const val TAG = "Starter"
