/*
 * Main-thread Handler that reveals a chat record's content one character at a time in the attached
 * TextViews. startAnimation posts an update message. Each update writes the prefix up to
 * lastMessageLength, advances it by one and reposts itself after delay until all content is shown,
 * then schedules a completion message. Completion clears typeEffect for normal records, drops
 * auto-remove views, notifies listeners and clears record.
 */
package com.cf.chateva.module.chat.animator

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.widget.TextView
import com.cf.chateva.bean.ChatMessageState
import com.cf.chateva.bean.ChatRecord
import com.cf.chateva.module.chat.listener.OnTypeAnimatorListener
import com.cf.chateva.util.Logger

private const val TAG = "TypeHandlerAnimator"

/**
 * 打字机动画
 * */
class TypeHandlerAnimator : Handler(Looper.getMainLooper()) {

    companion object {
        const val MSG_TYPE_UPDATE = 0
        const val MSG_TYPE_DELAY_COMPLETE = 1

        @JvmStatic
        fun matchAttachView(item: Any?, condition: (Any?) -> Boolean): Boolean = condition(item)

        @JvmStatic
        fun matchDetachView(item: Any?, condition: (Any?) -> Boolean): Boolean = condition(item)

        @JvmStatic
        fun matchHandleMessage(item: Any?, condition: (Any?) -> Boolean): Boolean = condition(item)
    }

    data class AttachViewInfo(val view: TextView, val autoRemove: Boolean)

    var record: ChatRecord? = null

    /**
     * 显示一个字符的延迟时间
     * */
    var delay: Long = 100

    /**
     * 加载了动画的View
     * */
    private val attachedViews = mutableListOf<AttachViewInfo>()

    /**
     * 动画监听器
     * */
    private val listeners = mutableListOf<OnTypeAnimatorListener>()

    /**
     * 全部内容显示完成后的延时（ms）
     * */
    private fun waitCompleteDelay(): Long {
        // Normal records finish after 1 s and other states after 10 s, giving updateRecord a
        // longer window to cancel completion.
        return if (record?.state == ChatMessageState.NORMAL) 1000L else 10000L
    }

    fun addListener(listener: OnTypeAnimatorListener) {
        // Duplicates are ignored, so each listener hears each event once.
        if (listeners.contains(listener)) return
        listeners.add(listener)
    }

    /**
     * autoRemove：全部内容完成后是否自动解除绑定
     * */
    fun attachView(view: TextView, autoRemove: Boolean = false) {
        // Every attach first drops all auto-remove views, so at most one auto-remove view exists
        // at a time.
        attachedViews.removeIf { it.autoRemove }
        // Identity check: a view already attached keeps its original autoRemove flag.
        if (attachedViews.firstOrNull { view === it.view } != null) return
        attachedViews.add(AttachViewInfo(view, autoRemove))

        Logger.d(TAG, "attachView: ${attachedViews.size}")
    }

    fun detachView(view: TextView) {
        attachedViews.removeIf { it.view === view }
    }

    override fun handleMessage(msg: Message) {
        when (msg.what) {
            MSG_TYPE_UPDATE -> {
                // 取出记录中已经接收完成的数据的长度
                val currentCopyRecord = record ?: return
                // A length past the content end means there is nothing left to type, so go
                // straight to completion.
                if (currentCopyRecord.lastMessageLength > currentCopyRecord.content.length) {
                    sendEmptyMessageDelayed(MSG_TYPE_DELAY_COMPLETE, waitCompleteDelay())
                    return
                }

                val lengthText =
                    currentCopyRecord.content.substring(0, currentCopyRecord.lastMessageLength)

                attachedViews.forEach {
                    // Views not in a window are skipped but stay attached for later ticks.
                    if (it.view.isAttachedToWindow) {
                        it.view.text = lengthText
                    }
                }

                // 模拟打字机效果
                currentCopyRecord.lastMessageLength = currentCopyRecord.lastMessageLength + 1

                // Example: content "hi" with length 2 shows "hi", then length becomes 3, which
                // exceeds 2, so completion is scheduled.
                if (currentCopyRecord.lastMessageLength <= currentCopyRecord.content.length) {
                    sendEmptyMessageDelayed(MSG_TYPE_UPDATE, delay)
                } else {
                    sendEmptyMessageDelayed(MSG_TYPE_DELAY_COMPLETE, waitCompleteDelay())
                }
            }

            MSG_TYPE_DELAY_COMPLETE -> {
                // 如果是正常模式的消息
                if (record?.state == ChatMessageState.NORMAL) {
                    // 下次就不显示打印机效果了
                    record?.typeEffect = false
                }
                // 自动移除的View立即移除
                attachedViews.removeIf { it.autoRemove }

                // 发出结束通知
                listeners.forEach {
                    it.onTypedAnimatorEnd(record)
                }

                // With record null, startAnimation does nothing until updateRecord supplies a
                // record.
                record = null
            }
        }
    }

    fun removeListener(listener: OnTypeAnimatorListener) {
        listeners.remove(listener)
    }

    fun startAnimation() {
        if (record?.typeEffect != true) return
        // A queued update means a chain is already running, so a second chain is not started.
        if (hasMessages(MSG_TYPE_UPDATE)) return

        listeners.forEach {
            it.onTypedAnimatorStart()
        }
        sendEmptyMessage(MSG_TYPE_UPDATE)
    }

    fun stopAnimation() {
        // Cancels both pending updates and completion, then jumps to the full length. Unlike
        // completion, this keeps record.
        removeCallbacksAndMessages(null)
        record?.lastMessageLength = record?.content?.length ?: 0
        record?.typeEffect = false

        listeners.forEach {
            it.onTypedAnimatorEnd(record)
        }
    }

    fun updateRecord(message: ChatRecord?) {
        if (record == message) return

        // With the same id, current progress carries over, so already-typed text is not retyped
        // when a newer copy arrives.
        val newLastMessageLength = if (record?.id == message?.id) {
            record?.lastMessageLength
        } else {
            message?.lastMessageLength
        }

        record = message

        if (newLastMessageLength != null) {
            record?.lastMessageLength = newLastMessageLength
        }

        // Cancels only a pending completion, so a record still growing is not finished early.
        // Queued updates keep running.
        removeMessages(MSG_TYPE_DELAY_COMPLETE)
    }
}
