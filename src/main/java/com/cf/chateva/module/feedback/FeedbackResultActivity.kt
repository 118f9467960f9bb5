/*
 * Shows the confirmation screen that follows a feedback submission, using the same centred
 * feedback title and back button as the form. Its one button calls onCloseClick, which finishes
 * the activity.
 */
package com.cf.chateva.module.feedback

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.activity.viewModels
import com.cf.chateva.R
import com.cf.chateva.base.BaseActivity
import com.cf.chateva.databinding.ActivityFeedbackResultBinding
import com.cf.chateva.widget.NavigationView

class FeedbackResultActivity : BaseActivity<ActivityFeedbackResultBinding>() {
    private val viewModel by viewModels<FeedbackViewModel>()

    override fun getInflater(): (LayoutInflater) -> ActivityFeedbackResultBinding {
        return ActivityFeedbackResultBinding::inflate
    }

    override val pageName: String get() {
        return "mine"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        updateTitle()
        initView()
    }

    private fun initView() {
        // This button reuses the tvCommitBtn id, but here it only closes the screen and submits
        // nothing.
        viewBinding.tvCommitBtn.setOnClickListener { onCloseClick(this, it) }
    }

    private fun updateTitle() {
        viewBinding.navigationBar.setParameter(
            NavigationView.ParameterBuilder()
                .setShowBack(true)
                .setShowTitle(true, Gravity.CENTER)
                .setTitle(getString(R.string.setting_item_feedback))
        )
    }

    companion object {
        const val TAG = "FeedbackActivity"

        fun start(context: Context) {
            context.startActivity(Intent(context, FeedbackResultActivity::class.java))
        }

        @JvmStatic
        fun onCloseClick(activity: FeedbackResultActivity, view: View) = activity.finish()
    }
}
