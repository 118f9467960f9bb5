/*
 * Types a ChatRecord's content into a TextView by animating a character count from the record's
 * lastMessageLength up to its full length, at 60 ms per remaining character. setTextView binds a
 * view and a record, and binding a different pair cancels the current run and clears the state.
 * While a run is active it watches the view's layout and asks the listener to scroll when the text
 * grows taller. Start and end go to the AIChatItemListener, and typeEffect is cleared once the
 * full text is shown.
 */
package com.cf.chateva.module.chat.animator

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.TextView
import com.cf.chateva.bean.ChatRecord
import com.cf.chateva.module.chat.listener.AIChatItemListener
import com.cf.chateva.util.Logger

private const val TAG="TypeAnimator"

class TypeAnimator : View.OnLayoutChangeListener {

    /**
     * One ValueAnimator is reused for every run.
     */
    private val typeAnimator = ValueAnimator()

    var targetView: TextView? = null
    var chatRecord: ChatRecord? = null
    var listener: AIChatItemListener? = null

    /**
     * On a running animator, cancel runs the cancel and end callbacks before the fields are
     * cleared, so the old listener still gets onTypedAnimatorEnd.
     */
    fun cancelAnimation() {
        typeAnimator.cancel()
        typeAnimator.removeAllUpdateListeners()
        typeAnimator.removeAllListeners()
        listener = null
        targetView = null
        chatRecord = null
    }

    fun isRunning(): Boolean {
        return typeAnimator.isRunning
    }

    override fun onLayoutChange(
        v: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Only growth in height triggers a scroll; shrinking or a same-size layout is ignored.
        if (bottom - top > oldBottom - oldTop) {
            targetView?.let { textView ->
                listener?.needScrollToEnd(textView)
            }
        }
    }

    fun setTextView(textView: TextView?, msg: ChatRecord?) {
        // Binding the same view and record again keeps any animation already running.
        if (textView == this.targetView && msg == this.chatRecord) {
            return
        }
        cancelAnimation()
        this.targetView = textView
        this.chatRecord = msg
    }

    /**
     *  Types the record's content into the target view one character at a time,
     *  continuing from the last typed length
     */
    fun startAnimation() {
        // A second start during a run is ignored, not restarted.
        if (typeAnimator.isRunning) {
            Logger.e(TAG, "startAnimation: typeAnimator is running,please check it")
            return
        }
        val messageLength = chatRecord?.content?.length ?: 0
        if (messageLength <= 0) {
            Logger.e(TAG, "the length of message is less than zero,please check it")
            return
        }
        // Example: content of 120 characters with 40 already shown animates 40 → 120 over 80 × 60
        // = 4800 ms.
        val deltaMessageLength = chatRecord?.let { it.content.length - it.lastMessageLength } ?: 0
        val lastMessageLength = chatRecord?.lastMessageLength ?: 0
        typeAnimator.setIntValues(lastMessageLength, messageLength)
        typeAnimator.setDuration(deltaMessageLength * 60L)
        typeAnimator.interpolator = AccelerateDecelerateInterpolator()
        // An earlier run's listener would stop this run at its own, older length.
        typeAnimator.removeAllUpdateListeners()
        typeAnimator.addUpdateListener {
            val nowStrLen = it.animatedValue as Int
            // The text is not rewritten when its length already equals the current count.
            val alreadyShown = targetView?.text?.let { content ->
                (nowStrLen == content.length) && (targetView != null)
            } ?: false
            if (!alreadyShown) {
                chatRecord?.lastMessageLength = nowStrLen
                // Progress is saved even when the view is detached, so a later start resumes from
                // the saved length.
                if (targetView?.isAttachedToWindow == true) {
                    targetView?.text = chatRecord?.content?.substring(0, nowStrLen)
                }
            }
            // Once the full length is reached, typeEffect is cleared and the animator is
            // cancelled, which also runs the end callback.
            if (chatRecord == null || (chatRecord?.lastMessageLength ?: 0) >= messageLength) {
                Logger.d(TAG, "startAnimation: cancel")
                chatRecord?.typeEffect = false
                typeAnimator.cancel()
            }
        }

        typeAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {
                // The layout listener is attached only while a run is active.
                targetView?.addOnLayoutChangeListener(this@TypeAnimator)
                listener?.onTypedAnimatorStart()
            }

            override fun onAnimationEnd(animation: Animator?) {
                targetView?.removeOnLayoutChangeListener(this@TypeAnimator)
                listener?.onTypedAnimatorEnd(chatRecord)
                // The listener removes itself, so later starts do not pile up copies of it.
                animation?.removeListener(this)
            }

            // Cancel is followed by onAnimationEnd, which sends the end event.
            override fun onAnimationCancel(animation: Animator?) {
                targetView?.removeOnLayoutChangeListener(this@TypeAnimator)
            }

            override fun onAnimationRepeat(animation: Animator?) {
            }
        })
        typeAnimator.start()
    }

}
