package com.cf.chateva.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.cf.chateva.R

/**
 * A dialog filling the window; subclasses give their content view and set it up in onCreate().
 */
abstract class FullBaseDialog(context: Context) : CommonBaseDialog(context, R.style.DlgUI_Dialog) {

    init {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    abstract fun getContentView(): View

    abstract fun onCreate()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onCreate()
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
}
