/*
 * Collects a feedback description and an email, checks that both are filled in, reports them, then
 * opens the result screen and closes itself. onCreate sets up the title bar and binds the commit
 * button to onCommitClick. That method shows a toast for the first empty field and stops, so
 * nothing is reported until both fields have text. Touches the views don't consume hide the soft
 * keyboard, and swipe-back is turned off.
 */
package com.cf.chateva.module.feedback

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import androidx.activity.viewModels
import com.cf.chateva.R
import com.cf.chateva.base.BaseActivity
import com.cf.chateva.databinding.ActivityFeedbackBinding
import com.cf.chateva.rpt.DataRptWrapper
import com.cf.chateva.util.ToastUtil
import com.cf.chateva.util.hideSoftInput
import com.cf.chateva.util.startFeedbackResultActivity
import com.cf.chateva.widget.NavigationView

class FeedbackActivity : BaseActivity<ActivityFeedbackBinding>() {
    private val viewModel by viewModels<FeedbackViewModel>()

    override fun getInflater(): (LayoutInflater) -> ActivityFeedbackBinding {
        return ActivityFeedbackBinding::inflate
    }

    override val pageName: String get() {
        return "mine"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        updateTitle()
        initView()
    }


    /**
     * Activity.onTouchEvent only receives touches that no view consumed, so tapping empty space
     * hides the keyboard for whichever view has focus.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        hideSoftInput(currentFocus)
        return super.onTouchEvent(event)
    }

    override fun swipeBackEnable(): Boolean {
        return false
    }

    private fun initView() {
        viewBinding.tvCommitBtn.setOnClickListener { onCommitClick(this, it) }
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
            context.startActivity(Intent(context, FeedbackActivity::class.java))
        }

        /**
         * Runs with the given activity as receiver, so viewBinding, resources and finish refer to
         * that instance, and return@with leaves only this block.
         */
        @JvmStatic
        fun onCommitClick(activity: FeedbackActivity, view: View) = with(activity) {
            val feedbackDesc = viewBinding.feedbackDesc.getText()
            val feedbackEmail = viewBinding.feedbackEmail.getText()
            // The description is checked before the email, so when both are empty only the
            // description toast appears.
            if (feedbackDesc.isEmpty()) {
                val msg = resources.getString(R.string.feedback_commit_toast1)
                ToastUtil.singleShow(msg)
                return@with
            }
            if (feedbackEmail.isEmpty()) {
                val msg = resources.getString(R.string.feedback_commit_toast2)
                ToastUtil.singleShow(msg)
                return@with
            }
            DataRptWrapper.reportFeedback(feedbackDesc.toString(), feedbackEmail.toString())
            val msg = resources.getString(R.string.feedback_commit_toast3)
            ToastUtil.singleShow(msg)
            viewBinding.feedbackDesc.setText("")
            viewBinding.feedbackEmail.setText("")
            startFeedbackResultActivity()
            finish()
        }
    }
}
