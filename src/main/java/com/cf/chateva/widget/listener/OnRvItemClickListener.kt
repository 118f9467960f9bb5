/*
 * Feeds every touch the RecyclerView sees to a GestureDetector without intercepting it, so the
 * events still reach the list and its children. A single tap up or a long press over an item
 * reports that item's view and adapter position.
 */
package com.cf.chateva.widget.listener

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Turns taps and long presses on a RecyclerView's items into the item's view and adapter position.
 */
class OnRvItemClickListener(private val rv: RecyclerView, private val listener: OnItemClickListener) :
    RecyclerView.OnItemTouchListener {

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
        fun onItemLongClick(view: View, position: Int)
    }

    private val detector = GestureDetector(rv.context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            // A touch outside any item reports nothing; the position can be
            // RecyclerView.NO_POSITION for a view not bound to the adapter.
            val child = rv.findChildViewUnder(e.x, e.y) ?: return false
            listener.onItemClick(child, rv.getChildAdapterPosition(child))
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            val child = rv.findChildViewUnder(e.x, e.y) ?: return
            listener.onItemLongClick(child, rv.getChildAdapterPosition(child))
        }
    })

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        detector.onTouchEvent(e)
        return false
    }

    /**
     * Never reached, since onInterceptTouchEvent never returns true.
     */
    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
}
