package com.cf.chateva.module.userguide

import android.os.Bundle
import android.view.LayoutInflater
import androidx.lifecycle.ViewModelProvider
import com.cf.chateva.base.BaseActivity
import com.cf.chateva.databinding.ActivityUserguideBinding

class UserGuideActivity: BaseActivity<ActivityUserguideBinding>() {

    private val viewModel by lazy {
        ViewModelProvider(this).get(UserGuideViewModel::class.java)
    }
    override fun getInflater(): (LayoutInflater) -> ActivityUserguideBinding
        = ActivityUserguideBinding::inflate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Add the fragment only on a fresh start. After recreation the fragment manager restores
        // the existing one, and adding again would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .add(viewBinding.container.id, UserGuideFragment())
                .commit()
        }
        // The index is observed, but no action is taken on changes
        viewModel.currentIndex.observe(this) {
        }
    }

    override val pageName: String get() {
        return "userguide"
    }

    companion object {
        /** The observer router's entry (CreatorObserverRouter's default kind): hands the value to the observer. */
        @JvmStatic
        fun invokeCallback(value: Any?, callback: (Any?) -> Unit) = callback(value)
    }
}
