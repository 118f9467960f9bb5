/*
 * Walks FeedbackActivity's submit button through its checks in order. With nothing filled it shows
 * the first toast; with only a description it shows the second and stays open; with an email as
 * well it shows the third, finishes and starts FeedbackResultActivity. The submitted report must
 * then appear in the analytics log with the event name and both entered values. Last, the result
 * page is built from that same started intent, and its button must close it.
 */
package com.cf.chateva.module.feedback

import com.cf.chateva.R
import com.cf.chateva.testing.AppConsent
import com.cf.chateva.testing.Sessions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before fun agree() = AppConsent.agree()

    @Test fun emptyFieldsToastAndStayFilledReportsAndOpensTheResult() {
        val form = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        val binding = form.viewBinding
        binding.tvCommitBtn.performClick()
        assertEquals(app.getString(R.string.feedback_commit_toast1), ShadowToast.getTextOfLatestToast())
        binding.feedbackDesc.setText("回答太慢")
        binding.tvCommitBtn.performClick()
        assertEquals(app.getString(R.string.feedback_commit_toast2), ShadowToast.getTextOfLatestToast())
        assertFalse(form.isFinishing)

        binding.feedbackEmail.setText("a@b.cn")
        binding.tvCommitBtn.performClick()
        assertEquals(app.getString(R.string.feedback_commit_toast3), ShadowToast.getTextOfLatestToast())
        assertTrue(form.isFinishing)
        val next = shadowOf(form).nextStartedActivity
        assertEquals(FeedbackResultActivity::class.java.name, next.component?.className)
        // The report is logged off the main thread, so the log is polled until a matching entry
        // appears rather than read once.
        Sessions.waitFor {
            ShadowLog.getLogsForTag("ThinkingAnalytics").any { "chateva_feedback" in it.msg && "回答太慢" in it.msg && "a@b.cn" in it.msg }
        }

        val result = Robolectric.buildActivity(FeedbackResultActivity::class.java, next).setup().get()
        result.viewBinding.tvCommitBtn.performClick()
        assertTrue(result.isFinishing)
    }
}
