/*
 * A loading dialog whose content is the CommonTopLoadingBinding layout, inflated lazily from the
 * activity the first time onCreate reads it.
 */
package com.cf.chateva.dialog

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Window
import com.cf.chateva.R
import com.cf.chateva.databinding.CommonTopLoadingBinding

class LoadingDialog(private val activity: Activity) : CommonBaseDialog(activity,R.style.DlgUI_Dialog) {

    private val viewBinding: CommonTopLoadingBinding by lazy {
        CommonTopLoadingBinding.inflate(LayoutInflater.from(activity))
    }

    /**
     * It has no title bar, and neither back-press nor outside touches close it, so code must
     * dismiss it.
     */
    init {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(viewBinding.root)
    }



}
