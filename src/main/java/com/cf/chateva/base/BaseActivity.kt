/*
 * Base activity that builds its view binding from the inflater the subclass supplies and makes its
 * root the content view in onCreate, so viewBinding is usable only after super.onCreate returns.
 */
package com.cf.chateva.base

import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import com.gyf.immersionbar.ImmersionBar

abstract class BaseActivity<VB : ViewBinding> : AppCompatActivity() {

    lateinit var viewBinding: VB

    abstract fun getInflater(): (LayoutInflater) -> VB

    open val pageName: String
        get() = javaClass.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = getInflater()(layoutInflater)
        setContentView(viewBinding.root)
    }

    /**
     * onCreate does not call this; a subclass calls it to get a transparent status bar with dark
     * icons.
     */
    open fun initSystemBar() {
        with(ImmersionBar.with(this)) {
            transparentStatusBar()
            statusBarDarkFont(true)
            init()
        }
    }

    open fun swipeBackEnable(): Boolean = true
}
