/*
 * Shows a titled box of suggested questions, one ChatQuestionItemView row per string, and reports
 * the text of a tapped row through onQuestionItemClickListener. addQuestion adds or removes rows
 * at the end until their count matches the new list. It then writes each string into the row at
 * the same index. Removed rows go to a small cache, and later additions take from it before
 * building new rows with createView.
 */
package com.cf.chateva.module.skill.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.MainThread
import com.baojin.framework.extensions.getDp
import com.cf.chateva.R
import com.cf.chateva.databinding.ItemQuestionRecommendBinding

/**
 * Description: 引导问题
 */
class ChatRecommendQuestionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /** 引导问题点击 **/
    var onQuestionItemClickListener: OnQuestionItemClickListener? = null

    /**
     * This is read in init, so the title layout is inflated into this view first. Question rows
     * added later therefore sit after it as the last children.
     */
    val viewBinding: ItemQuestionRecommendBinding by lazy {
        ItemQuestionRecommendBinding.inflate(LayoutInflater.from(context), this)
    }

    /** 设置引导问题 **/
    var questionList: List<String> = emptyList()

    /** 当前的问题列表View **/
    private val currentQuestionViews = mutableListOf<ChatQuestionItemView>()

    /** 可供复用的问题列表 **/
    private val cacheQuestionView = mutableListOf<ChatQuestionItemView>()

    init {

        orientation = VERTICAL
        setBackgroundResource(R.drawable.chat_bg_listitem_recommend_box)
        16.getDp().toInt().let { padding ->
            setPadding(padding, padding, padding, padding)
        }

        viewBinding.tvTitle.text = context.getString(R.string.try_to_ask_question)
    }

    @MainThread
    fun addQuestion(questions: List<String>) {
        // Positive when the list shrinks and negative when it grows; for 5 old and 3 new questions
        // it is 2.
        val countChange = questionList.size - questions.size
        if (countChange != 0) {
            this.questionList = questions
        }

        /** 数量没有发生变化 **/
        if (countChange == 0) {
            // do nothing
            /** 减少 **/
        } else if (countChange > 0) {
            // drop the last question views, keeping a few for reuse
            val startIndex = currentQuestionViews.size - countChange
            val endIndex = currentQuestionViews.size - 1
            // With 5 rows and a change of 2, indices 4 and then 3 are removed. The cache keeps at
            // most 2 rows, and any others are dropped.
            for (i in endIndex downTo startIndex) {
                val view = currentQuestionViews.removeAt(i)
                if (cacheQuestionView.size >= 2) continue
                cacheQuestionView.add(view)
            }
            // Takes the same number of children off the end, which are the rows just removed from
            // currentQuestionViews.
            removeViews(childCount - countChange, countChange)
        } else {
            /** 新增 **/
            repeat(-countChange) {
                val view = cacheQuestionView.removeLastOrNull() ?: createView()
                currentQuestionViews.add(view)
                addView(view)
            }
        }

        // Rows are matched by index, so after each call the rows show the new strings in order,
        // even when the count did not change.
        questions.forEachIndexed { i, question ->
            currentQuestionViews[i].text = question
        }
    }

    private fun createView(): ChatQuestionItemView {
        return ChatQuestionItemView(context).apply {
            color = Color.parseColor("#1CD9ED")
            // The existing side margins are kept, with 3dp on top and bottom.
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                val margin = 3.getDp().toInt()
                setMargins(leftMargin, margin, rightMargin, margin)
            }

            val padding = 2.getDp().toInt()
            setPadding(0, padding, 0, padding)

            setBackgroundResource(R.drawable.bg_item_radius_6dp_color_white_selector)

            setOnClickListener {
                // Reads the row's text at tap time, so a reused row reports its newest question,
                // and a null text is sent as an empty string.
                onQuestionItemClickListener?.onClick(it, text ?: "")
            }
        }
    }

    interface OnQuestionItemClickListener {
        fun onClick(v: View, question: String)
    }
}
