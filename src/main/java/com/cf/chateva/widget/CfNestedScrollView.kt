/*
 * Lets a header scroll off before a chat RecyclerView takes over scrolling. onFinishInflate finds
 * the list and its header, and onMeasure sizes the list to this view's height. onNestedPreScroll
 * consumes scroll deltas while the header is still partly visible. scrollToPosition hides the
 * header first and then moves the list.
 */
package com.cf.chateva.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.cf.chateva.R

private const val TAG = "CfNestedScrollView"

class CfNestedScrollView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) :NestedScrollView(context, attrs, defStyleAttr){
    constructor(context: Context, attrs: AttributeSet?): this(context,attrs,0)
    constructor(context: Context): this(context,null,0)
    private lateinit var evaDisplayView: View
    private lateinit var recyclerView: RecyclerView
    override fun onFinishInflate() {
        super.onFinishInflate()
        // Needs a descendant with id rv_chat_history whose parent holds the header as its first
        // child; the other methods read both fields and throw if they run before this point.
        recyclerView = findViewById(R.id.rv_chat_history)
        // The header is the first view of the list's LinearLayout, above the list.
        evaDisplayView = (recyclerView.parent as ViewGroup).getChildAt(0)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        //设置recycler view高度
        val params = recyclerView.layoutParams as LinearLayout.LayoutParams
        // Uses the height from this view's last measure and assumes a LinearLayout parent, so the
        // list fills the viewport once the header is gone.
        params.height = measuredHeight
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onNestedPreScroll(
        target: View,
        dx: Int,
        dy: Int,
        consumed: IntArray,
        type: Int
    ) {
        val scrollY = scrollY
        // For a header 300 tall at scrollY 100: dy 50 scrolls 50 and consumes it all, while dy 250
        // scrolls 200 and consumes 200, leaving 50 for the list. When scrollY + dy equals the
        // height exactly, neither branch runs and nothing is consumed.
        if(scrollY < evaDisplayView.height){
            //首先滚动NestedScrollView,消费dy
            if(scrollY + dy < evaDisplayView.height){
                scrollBy(0,dy)
                consumed[1] = dy
            }else if(scrollY + dy > evaDisplayView.height){
                val subDy = evaDisplayView.height - scrollY
                scrollBy(0,subDy)
                consumed[1] = subDy
            }

        }
    }


    fun scrollToPosition(position:Int){
        Log.d(TAG, "scrollToPosition: ${evaDisplayView.height}")
        val scrollY = scrollY
        if(scrollY < evaDisplayView.height){
            // Scrolls by the full header height; NestedScrollView clamps the scroll to its range.
            scrollBy(0,evaDisplayView.height)
        }
        recyclerView.scrollToPosition(position)
    }
}
