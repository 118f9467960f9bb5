/*
 * Fills the bottom area that every guide page shares, whether it holds an image or a video. The
 * given root view is searched for a next button, a caption image and a caption text. Each view
 * that is found gets this page's data. A layout lacking a view simply skips that step, so both
 * content layouts can reuse this builder.
 */
package com.cf.chateva.module.userguide

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cf.chateva.R
import com.cf.chateva.imageloader.ImgLoader
import com.cf.chateva.imageloader.ScaleType

class UserGuideBottomViewBuilder(
    private val view: View,
    private val context: Context,
    private val onClick: ((position: Int)-> Unit)
) {
    fun buildView(position: Int, userGuideData: UserGuideData) {
        val nextBtn = view.findViewById<LinearLayout>(R.id.btn_next)
        // The listener captures the position passed at build time, so a recycled view must be
        // rebuilt to report its new page.
        nextBtn?.setOnClickListener {
            onClick.invoke(position)
        }
        val guideImage = view.findViewById<ImageView>(R.id.guide_txt_img)
        // A null txtPng leaves whatever image the view already shows.
        if (guideImage != null && userGuideData.txtPng != null) {
            ImgLoader.loadPic(userGuideData.txtPng, guideImage, ScaleType.FIT_CENTER)
        }

        val guideTxt = view.findViewById<TextView>(R.id.guide_txt)
        if (guideTxt != null && userGuideData.txt != null) {
            guideTxt.text = userGuideData.txt
        }
    }
}
