/*
 * Submits a report on an answer under the skill's function id and shows the outcome in a toast.
 */
package com.cf.chateva.module.skill

import androidx.appcompat.app.AppCompatDialog
import com.cf.chateva.R
import com.cf.chateva.network.NetworkApi
import com.cf.chateva.util.ToastUtil

suspend fun AISkillChatFragment.sendReportAnswer(
    content: String,
    dialog: AppCompatDialog
) {
    val res = NetworkApi.reportAnswer(skillData.functionId, content)
    val e = res.exceptionOrNull()
    if (e == null) {
        // 提交成功
        ToastUtil.singleShow("反馈成功")
        // The dialog closes only on success; after an error it stays open.
        dialog.dismiss()
    } else {
        ToastUtil.singleShow(e.message ?: getString(R.string.unknown_error))
    }
}
