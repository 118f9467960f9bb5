/*
 * Acts on a choice made in an OperateWindow for one chat record. Copy puts the record's content on
 * the clipboard, and delete asks the fragment's view model to remove it. Each of these shows a
 * toast.
 */
package com.cf.chateva.module.skill

import com.cf.chateva.R
import com.cf.chateva.bean.ChatRecord
import com.cf.chateva.util.ClipboardUtil
import com.cf.chateva.util.ToastUtil
import com.cf.chateva.widget.text.OperateWindow

class OperateItemClickListener( private val fragment: AISkillChatFragment): OperateWindow.OnOperatorItemClickListener {
    override fun onClick(
        window: OperateWindow,
        action: OperateWindow.Action,
        chatRecord: ChatRecord?
    ) {
        when (action) {
            OperateWindow.Action.COPY -> {
                ClipboardUtil.copyToClipboard(fragment.fragmentActivity, chatRecord?.content)
                ToastUtil.singleShow(fragment.getString(R.string.copy_success))
            }

            OperateWindow.Action.DELETE -> {
                fragment.viewModel.deleteMessage(chatRecord)
                ToastUtil.singleShow(fragment.getString(R.string.delete_success))
            }

            else -> {
            }
        }
        // The window closes after every action, including those that do nothing.
        window.dismiss()
    }
    
}
