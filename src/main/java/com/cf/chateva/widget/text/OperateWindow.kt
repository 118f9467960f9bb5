/*
 * A focusable popup with copy and delete buttons; a click maps the button to COPY or DELETE and
 * passes it, the window and the current record to the listener, if one is set. show measures the
 * content unconstrained and places the popup at the anchor's window x, above or below the anchor.
 * The record sent is whichever setRecord gave last, possibly null.
 */
package com.cf.chateva.widget.text

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.cf.chateva.R
import com.cf.chateva.bean.ChatRecord
import com.cf.chateva.databinding.ChatOperateWindowBinding

/**
 * Copy / delete popup over a chat message.
 */
class OperateWindow(activity: Activity) : PopupWindow(
    ChatOperateWindowBinding.inflate(LayoutInflater.from(activity)).root,
    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true
) {
    companion object {
        @JvmStatic
        fun onOperateClick(window: OperateWindow, view: View) {
            // Any view id other than the copy button counts as DELETE.
            val action = if (view.id == R.id.tv_operate_copy) Action.COPY else Action.DELETE
            window.listener?.onClick(window, action, window.record)
        }
    }

    enum class Action { COPY, DELETE }

    interface OnOperatorItemClickListener {
        fun onClick(window: OperateWindow, action: Action, chatRecord: ChatRecord?)
    }

    private var listener: OnOperatorItemClickListener? = null
    private var record: ChatRecord? = null

    init {
        val binding = ChatOperateWindowBinding.bind(contentView)
        binding.tvOperateCopy.setOnClickListener { onOperateClick(this, it) }
        binding.tvOperateDelete.setOnClickListener { onOperateClick(this, it) }
        // Touches outside the popup dismiss it, as it was made focusable.
        isOutsideTouchable = true
    }

    fun setItemClickListener(listener: OnOperatorItemClickListener) {
        this.listener = listener
    }

    fun setRecord(record: ChatRecord?) {
        this.record = record
    }

    /**
     * Shown above the anchor, or below it when there is no room above the list's top (listTopY).
     */
    fun show(activity: Activity, anchor: View, listTopY: Int) {
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val location = IntArray(2)
        anchor.getLocationInWindow(location)
        val height = contentView.measuredHeight
        // E.g. anchor top 500, popup height 120, listTopY 200: 380 ≥ 200, so y = 380; with anchor
        // top 250, 130 < 200, so the popup goes below, at 250 plus the anchor's height.
        val y = if (location[1] - height >= listTopY) location[1] - height else location[1] + anchor.height
        showAtLocation(activity.window.decorView, Gravity.TOP or Gravity.START, location[0], y)
    }
}
