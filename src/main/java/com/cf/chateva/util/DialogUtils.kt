/*
 * Builds and shows right away two two-button dialogs with CommonDialog.CustomBuilder, then returns
 * the dialog that was shown. Both use the same message layout, and its text is set before the
 * dialog is built. Each button calls the caller's callback with the dialog, passing true for the
 * positive action and false for the negative one.
 */
package com.cf.chateva.util

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.cf.chateva.R
import com.cf.chateva.dialog.ActionType
import com.cf.chateva.dialog.CommonDialog
import com.cf.chateva.global.ChatCfg

class DialogUtils {
    companion object {

        /**
         * The message text comes from ChatCfg. These callbacks do not dismiss the dialog, so the
         * caller must close it through the dialog it receives.
         */
        fun showConfirmDialog(
            context: Context,
            function: (dialog: AppCompatDialog, isCancel: Boolean) -> Unit
        ): CommonDialog {
            val contentView = LayoutInflater.from(context)
                .inflate(R.layout.dialog_content_message, null, false)

            contentView.findViewById<TextView>(R.id.dlg_content_message).text =
                ChatCfg.getReportDialogContent()

            val builder = CommonDialog.CustomBuilder(context)
                .setTitle(R.string.report_content)
                .setContentView(contentView)
                .setCanceledOnTouchOutside(true)
                .setCancelable(false)
                .addAction("确认提交", ActionType.POSITIVE) {
                    function(it, true)
                }
                .addAction("取消", ActionType.NEGATIVE) {
                    function(it, false)
                }

            val dialog = builder.create()
            // The positive button is looked up only after create; if that id is absent, the
            // background change is skipped without error.
            dialog.findViewById<TextView>(R.id.dlg_action_positive)?.let {
                it.setBackgroundResource(R.drawable.common_btn_normal_bg)
            }
            dialog.show()
            return dialog
        }

        /**
         * Set not to close on outside touch or cancel, so only its buttons close it.
         */
        fun showDeductDialog(
            context: Context,
            function: (dialog: AppCompatDialog, isCancel: Boolean) -> Unit
        ): CommonDialog {
            val contentView = LayoutInflater.from(context)
                .inflate(R.layout.dialog_content_message, null, false)

            contentView.findViewById<TextView>(R.id.dlg_content_message).text =
                "请您在新打开的页面完成支付，支付完成前请不要关闭此窗口"

            val builder = CommonDialog.CustomBuilder(context)
                .setTitle(R.string.deduct_dialog_title)
                .setContentView(contentView)
                .setCanceledOnTouchOutside(false)
                .setCancelable(false)
                .addAction("支付完成", ActionType.POSITIVE) {
                    // The callback runs before dismiss, so it still receives an open dialog.
                    function(it, true)
                    it.dismiss()
                }
                .addAction("取消", ActionType.NEGATIVE) {
                    function(it, false)
                    it.dismiss()
                }
            val dialog = builder.create()
            dialog.show()
            return dialog
        }
    }
}
