/*
 * Renders one chat record as an AI text bubble, a waiting indicator, or the user's own text or
 * voice bubble, and forwards taps, long presses and feedback clicks to an external
 * AIChatItemListener. bind stores the record in the message field. The copy button, the
 * layout-change scroll hook, startTypedEffect and setOperatorGroupVisibility later read that
 * field, so they act on the last bound record. Click handlers live in the companion object and
 * receive the view, binding and record explicitly, and bind re-attaches them with the new record
 * captured.
 */
package com.cf.chateva.module.voiceinput.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.cf.chateva.R
import com.cf.chateva.bean.ChatMessageState
import com.cf.chateva.bean.ChatRecord
import com.cf.chateva.bean.ChatSource
import com.cf.chateva.databinding.ItemMessageBoxBinding
import com.cf.chateva.global.ChatCfg
import com.cf.chateva.module.chat.animator.TypeHandlerAnimator
import com.cf.chateva.module.chat.listener.AIChatItemListener
import com.cf.chateva.rpt.DataRptCommonParam
import com.cf.chateva.rpt.DataRptWrapper
import com.cf.chateva.util.ClipboardUtil
import com.cf.chateva.util.ToastUtil
import kotlin.math.roundToInt

class DubajiChatMessageItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {
        @JvmStatic
        fun onLikeClick(message: ChatRecord, itemView: DubajiChatMessageItemView, binding: ItemMessageBoxBinding, view: View) {
            itemView.run {
                if (message.like == null) {
                    listener?.onLikeClick(
                        binding.ivLike,
                        message,
                        true
                    )
                } else {
                    ToastUtil.singleShow("你已经评价过这条记录啦！")
                }
            }
        }

        @JvmStatic
        fun onUnlikeClick(message: ChatRecord, itemView: DubajiChatMessageItemView, binding: ItemMessageBoxBinding, view: View) {
            itemView.run {
                if (message.like == null) {
                    listener?.onLikeClick(
                        binding.ivUnlike,
                        message,
                        false
                    )
                } else {
                    ToastUtil.singleShow("你已经评价过这条记录啦！")
                }
            }
        }

        @JvmStatic
        fun onAiSideLongClick(message: ChatRecord, itemView: DubajiChatMessageItemView, binding: ItemMessageBoxBinding, view: View): Boolean =
            itemView.run {
                listener?.onMessageLongClick(
                    binding.tvChatAiSide,
                    message
                ) ?: false
            }

        @JvmStatic
        fun onMySideLongClick(message: ChatRecord, itemView: DubajiChatMessageItemView, binding: ItemMessageBoxBinding, view: View): Boolean =
            itemView.run {
                listener?.onMessageLongClick(
                    binding.tvChatMySide,
                    message
                ) ?: false
            }

        @JvmStatic
        fun handleWarningClick(itemView: DubajiChatMessageItemView, message: ChatRecord, view: View) {
            itemView.run {
                listener?.onMessageWarningClick(
                    this,
                    message
                )
            }
        }
    }

    /**
     * Inflates into this ConstraintLayout as parent; the init block touches it, so inflation
     * happens during construction rather than on first bind.
     */
    val viewBinding: ItemMessageBoxBinding by lazy {
        ItemMessageBoxBinding.inflate(LayoutInflater.from(context), this)
    }

    /**
     * Null until the first bind; the listeners set up in init read it at event time.
     */
    private var message: ChatRecord? = null
    var listener: AIChatItemListener? = null

    init {
        // Only growth in height while the bound record has typeEffect set asks for a scroll, e.g.
        // typed text wrapping from 2 to 3 lines.
        viewBinding.tvChatAiSide.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            // 逐字动画过程中，视图高度增长时滚动到底部
            if (message?.typeEffect == true && bottom - top > oldBottom - oldTop) {
                listener?.needScrollToEnd(this)
            }
        }

        viewBinding.ivCopy.setOnClickListener {
            // Copies the record bound at tap time; nothing happens before the first bind.
            message?.content?.let {
                ClipboardUtil.copyToClipboard(context, it)
                ToastUtil.singleShow(context.getString(R.string.copy_success))
                Log.d(TAG, ": ${message?.chatType}")
                // 复制行为上报
                if (DataRptCommonParam.spid == DataRptWrapper.Spid.TAB_CHAT_EVA.id) {
                    DataRptWrapper.reportHomepageAct(DataRptWrapper.HomeAct.COPY_MSG)
                } else {
                    // Any spid other than the chat tab is reported as a skill-center copy.
                    DataRptWrapper.reportSkillCenterAct(DataRptWrapper.SkillAct.COPY_MSG)
                }
            }
        }
    }

    /**
     * Maps the three-state like field (null unrated, true liked, false disliked) onto the two
     * icons' selected state, with at most one selected, then rebinds both clicks to this record.
     */
    private fun refreshFavorite(message: ChatRecord) {
        val binding = viewBinding
        if (message.like == null) {
            // 初始化为均未点击的状态
            binding.ivLike.isSelected = false
            binding.ivUnlike.isSelected = false
        } else if (message.like == true) {
            binding.ivLike.isSelected = true
            binding.ivUnlike.isSelected = false
        } else {
            binding.ivUnlike.isSelected = true
            binding.ivLike.isSelected = false
        }
        binding.ivLike.setOnClickListener { onLikeClick(message, this, binding, it) }
        binding.ivUnlike.setOnClickListener { onUnlikeClick(message, this, binding, it) }
    }

    private fun startTypedEffect(typeAnimator: TypeHandlerAnimator?) {
        // Shows only the part already typed, so a rebind resumes rather than restarting. For
        // example, content of 10 chars with lastMessageLength 4 shows the first 4 chars. Reads the
        // message field, so bind must assign it before calling this.
        viewBinding.tvChatAiSide.text = message?.run {
            if (this.lastMessageLength < content.length) {
                content.substring(0, this.lastMessageLength)
            } else {
                content
            }
        }

        typeAnimator?.attachView(
            viewBinding.tvChatAiSide,
            true
        )
        typeAnimator?.updateRecord(message)
        typeAnimator?.startAnimation()
    }

    fun bind(message: ChatRecord, typeAnimator: TypeHandlerAnimator?) {
        // A recycled view receiving a different record detaches the animator from the text first;
        // rebinding the same id keeps it attached.
        if (message.id != this.message?.id) {
            typeAnimator?.detachView(viewBinding.tvChatAiSide)
        }

        this.message = message

        val binding = viewBinding
        if (message.from == ChatSource.AI.ordinal) {
            // Only a waiting AI record with no text shows the indicator; once content arrives the
            // bubble replaces it even while still WAITING.
            if (message.state == ChatMessageState.WAITING && message.content.isEmpty()) {
                binding.tvChatAiSide.isVisible = false
                binding.llMySide.isVisible = false
                binding.llWaiting.isVisible = true
            } else {
                binding.tvChatAiSide.isVisible = true
                binding.llMySide.isVisible = false
                binding.llWaiting.isVisible = false

                if (message.typeEffect) {
                    startTypedEffect(typeAnimator)
                } else {
                    viewBinding.tvChatAiSide.text = message.content
                }
            }
        } else if (message.from == ChatSource.SELF.ordinal) {
            binding.tvChatAiSide.isVisible = false
            binding.llMySide.isVisible = true
            binding.llWaiting.isVisible = false
            binding.ivFailed.isVisible = message.state == ChatMessageState.FAILED

            // Without audio the text goes in tvChatMySide; with audio that view shows the
            // duration, and any transcribed text goes in tvAudioText.
            val audioFiles = message.audioFiles
            if (audioFiles.isNullOrEmpty()) {
                binding.tvChatMySide.text = message.content
                binding.tvChatMySide.isVisible = true
                binding.llAudio.isVisible = false
                binding.tvAudioText.isVisible = false
            } else {
                binding.tvChatMySide.isVisible = true
                binding.llAudio.isVisible = true
                if (message.content.isEmpty()) {
                    binding.tvAudioText.isVisible = false
                } else {
                    binding.tvAudioText.isVisible = true
                    binding.tvAudioText.text = message.content
                }
                // Millisecond durations are summed and rounded to seconds, e.g. [1200, 2600] gives
                // 3800 ms, 3.8 s, shown as "4″"; a null list shows "0″".
                binding.tvChatMySide.text = (message.audioDuration?.sum()?.div(1000f)?.roundToInt()?.toString() ?: "0") + "″"
            }

            // The warning tap is wired only for the user's own records.
            binding.ivFailed.setOnClickListener { handleWarningClick(this, message, it) }
        }

        binding.tvChatAiSide.setOnLongClickListener { onAiSideLongClick(message, this, binding, it) }

        binding.mySideContainer.setOnLongClickListener { onMySideLongClick(message, this, binding, it) }
        binding.ivReport.setOnClickListener {
            listener?.onReportClick(
                binding.ivReport,
                message
            )
        }

        // 渲染点赞功能
        if (ChatCfg.feedbackSwitch == "open") {
            refreshFavorite(message)
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b) //反馈栏长度超出屏幕
        val group = viewBinding.operatorGroup
        // Shifts a group laid out past the left edge right by the overflow and keeps its width,
        // e.g. left -20, right 100 becomes left 0, right 120.
        if (group.isVisible && group.left < 0) {
            group.right += -group.left
            group.left = 0
        }
    }

    /**
     * Like and unlike show only when feedback is on, the bound record has a question_id and its
     * content has at least 18 characters. With no bound record, both icons stay hidden. The
     * visible flag then sets the whole group on its own.
     */
    fun setOperatorGroupVisibility(visible: Boolean) {
        if (ChatCfg.feedbackSwitch == "open") {
            if (message?.question_id.isNullOrEmpty()) {
                viewBinding.ivLike.visibility = GONE
                viewBinding.ivUnlike.visibility = GONE
            } else if ((message?.content?.length ?: 0) >= 18) {
                viewBinding.ivLike.visibility = VISIBLE
                viewBinding.ivUnlike.visibility = VISIBLE
            } else {
                viewBinding.ivLike.visibility = GONE
                viewBinding.ivUnlike.visibility = GONE
            }
        } else {
            viewBinding.ivLike.visibility = GONE
            viewBinding.ivUnlike.visibility = GONE
        }

        viewBinding.operatorGroup.isVisible = visible
    }

    fun getMessage() = message
}

private const val TAG = "DubajiChatMessageItemView"
