/*
 * Handles a like or dislike on a chat answer by reporting the action, posting the rating to the
 * server, then marking the record and redrawing its row. For a dislike it also opens a feedback
 * dialog. Submitting that dialog reports the choice and resends the same request with labels and a
 * review. Closing it only reports.
 */
package com.cf.chateva.module.skill

import androidx.lifecycle.lifecycleScope
import com.cf.chateva.R
import com.cf.chateva.bean.ChatRecord
import com.cf.chateva.bean.request.FeedBackRequest
import com.cf.chateva.dialog.ChatFeedbackDialog
import com.cf.chateva.global.ChatCfg
import com.cf.chateva.network.NetworkApi
import com.cf.chateva.rpt.DataRptCommonParam
import com.cf.chateva.rpt.DataRptWrapper
import com.cf.chateva.rpt.DataRptWrapper.ChatFeedbackAct
import com.cf.chateva.util.ToastUtil
import kotlinx.coroutines.launch

suspend fun AISkillChatFragment.handleLikeClick(like: Boolean, record: ChatRecord?) {
    val likeAct =
        if (like) ChatFeedbackAct.LIKE
        else ChatFeedbackAct.UNLIKE
    // The report fires before any check, even without a question id. A missing model id
    // is reported as 0.
    DataRptWrapper.reportChatFeedback(likeAct, skillData.title, modelId = record?.modelId ?: 0)
    val questionId = record?.question_id
    // Without the rated answer's question id, nothing is sent to the server.
    if (questionId == null) return
    // A like is sent as type 10 and a dislike as type 1.
    val type = if (like) 10 else 1
    val request = FeedBackRequest(
        DataRptCommonParam.functionId,
        questionId, type, null, null
    )
    val result = NetworkApi.feedbackForChat(request)
    val err = result.exceptionOrNull()
    if (err != null) {
        // On failure the record keeps its previous like state and no dialog opens.
        ToastUtil.singleShow(err.message ?: getString(R.string.unknown_error))
    } else {
        // 点赞提交成功
        if (record == null) return
        record.like = like
        // The record is changed in place, so the adapter must be told to redraw the row with that
        // message id.
        chatHistoryAdapter.notifyItemChangeByChatMessageId(record.id)
        if (!like) {
            val dialog = ChatFeedbackDialog(fragmentActivity)
            dialog.setLabels(ChatCfg.getChatLabels())
            dialog.setOnSubmitListener { labels, review ->
                DataRptWrapper.reportChatFeedback(
                    ChatFeedbackAct.SUBMIT,
                    skillData.title,
                    labels,
                    review,
                    record.modelId
                )
                // The request runs in the dialog's lifecycle scope, so it is cancelled if that
                // lifecycle ends. The dialog is dismissed only after a response, whether it
                // succeeded or failed.
                dialog.lifecycleScope.launch {
                    // copy keeps the function id, question id and type, so a dislike's follow-up
                    // still carries type 1.
                    val req = request.copy(labels = labels, review = review)
                    val res = NetworkApi.feedbackForChat(req)
                    val e = res.exceptionOrNull()
                    if (e == null) {
                        ToastUtil.singleShow("反馈成功")
                    } else {
                        ToastUtil.singleShow(e.message ?: getString(R.string.unknown_error))
                    }
                    dialog.dismiss()
                }
            }

            dialog.setOnCloseListener {
                DataRptWrapper.reportChatFeedback(
                    ChatFeedbackAct.CLOSE,
                    skillData.title,
                    modelId = record.modelId
                )
            }

            dialog.show()
        }
    }

}
