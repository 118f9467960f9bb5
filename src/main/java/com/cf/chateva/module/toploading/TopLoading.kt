/*
 * Lays a full-size loading overlay over a parent view group by toggling one lazily inflated
 * layout; hide does nothing before the first show.
 */
package com.cf.chateva.module.toploading

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cf.chateva.R
import com.cf.chateva.databinding.CommonTopLoadingBinding

/**
 * @desc 顶部loading, 加在最新层的view
 */
class TopLoading {
    private var binding: CommonTopLoadingBinding? = null

    fun hide() {
        this.binding?.root?.visibility = View.GONE
    }

    fun show(parent: ViewGroup) {
        // Inflating and attaching happen only once, so a later show with a different parent leaves
        // the overlay in the first parent.
        if (this.binding == null) {
            this.binding = CommonTopLoadingBinding.inflate(LayoutInflater.from(parent.context))
            // 拦截点击，避免点到下层的view
            this.binding!!.root.setOnClickListener(View.OnClickListener {  })
            parent.addView(this.binding!!.root, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        this.binding?.root?.visibility = View.VISIBLE
    }
}
