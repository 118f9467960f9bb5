/*
 * Shows an AIChatDataItemList in a RecyclerView, choosing among five view types from the item's
 * class or marker string. Record rows are DubajiChatMessageItemView bound with the shared type
 * animator. That animator's start and end, and row, example and recommend clicks, all go to the
 * AIChatItemListener, which is the chat fragment.
 */
package com.cf.chateva.module.chat.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.cf.chateva.bean.ChatMessageState
import com.cf.chateva.bean.ChatRecommendQuestion
import com.cf.chateva.bean.ChatRecord
import com.cf.chateva.bean.ChatSource
import com.cf.chateva.bean.response.ChatExample
import com.cf.chateva.databinding.ItemChatExampleBinding
import com.cf.chateva.module.chat.animator.TypeHandlerAnimator
import com.cf.chateva.module.chat.listener.AIChatItemListener
import com.cf.chateva.module.chat.listener.OnTypeAnimatorListener
import com.cf.chateva.module.skill.view.ChatRecommendQuestionView
import com.cf.chateva.module.voiceinput.widget.DubajiChatMessageItemView

private const val TAG = "AIChatAdapter"

/**
 * The chat list over AIChatDataItemList: "header", ChatExample cards, ChatRecord rows,
 * "recommend" and "footer". One TypeHandlerAnimator types the newest answer.
 */
class AIChatAdapter : ListAdapter<Any, RecyclerView.ViewHolder>(DIFF), OnTypeAnimatorListener {

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_EXAMPLE = 1
        private const val TYPE_RECORD = 2
        private const val TYPE_RECOMMEND = 3
        private const val TYPE_FOOTER = 4

        /**
         * Records count as the same item by id, so a record replaced under a new id, such as a
         * placeholder turned into a stored answer, diffs as a removal plus an insertion. Marker
         * strings and examples compare by equality.
         */
        private val DIFF = object : DiffUtil.ItemCallback<Any>() {
            override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean =
                if (oldItem is ChatRecord && newItem is ChatRecord) oldItem.id == newItem.id
                else oldItem == newItem

            @SuppressLint("DiffUtilEquals")
            override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean = oldItem == newItem
        }

        /**
         * Does nothing when no listener has been set.
         */
        @JvmStatic
        fun onQuestionItemClick(adapter: AIChatAdapter, view: View, question: String) {
            adapter.listener?.onQuestionClick(view, question)
        }
    }

    private var listener: AIChatItemListener? = null

    /**
     * A single animator serves all record rows, and the adapter registers itself to forward its
     * start and end.
     */
    private val typeAnimator = TypeHandlerAnimator().also { it.addListener(this) }

    /** Questions of the "recommend" row. */
    var recommendQuestion: ChatRecommendQuestion? = null

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    fun setListener(listener: AIChatItemListener) {
        this.listener = listener
    }

    /**
     * A linear search over currentList. Its indices already include the header and example rows,
     * so the index is the adapter position; an unknown id does nothing.
     */
    fun notifyItemChangeByChatMessageId(id: Long) {
        val index = currentList.indexOfFirst { it is ChatRecord && it.id == id }
        if (index >= 0) notifyItemChanged(index)
    }

    /**
     * The marker strings come from AIChatDataItemList.get; anything else that is not an example
     * card is treated as a record.
     */
    override fun getItemViewType(position: Int): Int = when (val item = getItem(position)) {
        "header" -> TYPE_HEADER
        "recommend" -> TYPE_RECOMMEND
        "footer" -> TYPE_FOOTER
        is ChatExample -> TYPE_EXAMPLE
        else -> TYPE_RECORD
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        // Header and footer share the last branch: an empty View at least 16 dp high, for example
        // 44 px at density 2.75.
        val view = when (viewType) {
            TYPE_EXAMPLE -> ItemChatExampleBinding.inflate(LayoutInflater.from(context), parent, false).root
            // The listener is set at creation and set again on every bind.
            TYPE_RECORD -> DubajiChatMessageItemView(context).also { it.listener = listener }
            TYPE_RECOMMEND -> ChatRecommendQuestionView(context).also {
                it.onQuestionItemClickListener = object : ChatRecommendQuestionView.OnQuestionItemClickListener {
                    override fun onClick(v: View, question: String) = onQuestionItemClick(this@AIChatAdapter, v, question)
                }
            }
            else -> View(context).also { it.minimumHeight = (16 * context.resources.displayMetrics.density).toInt() }
        }
        // Every row spans the list's width and wraps its height.
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return Holder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        when (val view = holder.itemView) {
            is DubajiChatMessageItemView -> {
                // The cast holds because only non-marker, non-example items get TYPE_RECORD, and
                // only they create this view.
                val record = item as ChatRecord
                view.listener = listener
                view.bind(record, typeAnimator)
                // The operator buttons show only for AI answers that are not waiting and have
                // finished typing. The fragment redraws the row when typing ends, so this check
                // runs again.
                view.setOperatorGroupVisibility(
                    record.from == ChatSource.AI.ordinal && record.state != ChatMessageState.WAITING && !record.typeEffect
                )
            }
            is ChatRecommendQuestionView -> view.addQuestion(recommendQuestion?.question ?: emptyList())
            else -> if (item is ChatExample) {
                // Example rows reuse the view inflated in onCreateViewHolder and bind to it again
                // on every bind.
                val binding = ItemChatExampleBinding.bind(view)
                binding.tvExampleTitle.text = item.title
                binding.tvExampleQuestion.text = item.question
                view.setOnClickListener { listener?.onExampleClick(it, item) }
            }
        }
    }

    /**
     * Forwards the animator's start and end to the listener; both calls do nothing without a
     * listener.
     */
    override fun onTypedAnimatorStart() {
        listener?.onTypedAnimatorStart()
    }

    override fun onTypedAnimatorEnd(record: ChatRecord?) {
        listener?.onTypedAnimatorEnd(record)
    }
}
