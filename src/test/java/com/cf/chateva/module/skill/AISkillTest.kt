/*
 * Exercises the skill tab and a skill's chat screen against BackendStub. tapFirstSkill shows
 * AISkillFragment, taps its first row with raw touch events and returns the started intent.
 * openChat builds AIChatActivity from that intent and reads the SkillData it carries. askTyped and
 * lastAnswerShown send a question and wait until the stored AI answer appears as text in the chat
 * list. All of this runs through advance, which steps the main looper clock because answers are
 * polled and typed out with delays. The checks cover the welcome text, the suggested questions,
 * per-skill history, and the function id in ask, feedback and report requests.
 */
package com.cf.chateva.module.skill

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.cf.chateva.R
import com.cf.chateva.bean.ChatSource
import com.cf.chateva.bean.local.DataManager
import com.cf.chateva.bean.request.ChatFunction
import com.cf.chateva.bean.response.SkillData
import com.cf.chateva.module.skill.view.ChatQuestionItemView
import com.cf.chateva.testing.Sessions
import com.cf.stub.server.BackendStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AISkillTest {

    @Before
    fun setUp() {
        // A device has an ANDROID_ID; Robolectric's settings start without one.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "skill-test")
        BackendStub.start()
        Sessions.phone()
    }

    /** Waits for [cond] while the main looper's clock runs (answers are polled and typed out with delays). */
    private fun advance(cond: () -> Boolean) =
        Sessions.waitFor(30000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); cond() }

    /** Shows the skill tab and taps its first row; returns the list and the intent started. */
    private fun tapFirstSkill(): Pair<RecyclerView, Intent> {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, AISkillFragment()).commitNow()
        val rv: RecyclerView = activity.findViewById(R.id.rv_skill_list_container)
        Sessions.waitFor { rv.childCount > 0 }
        val row = rv.getChildAt(0)
        // The touch point sits 5 px inside the row's top-left corner, in the RecyclerView's own
        // coordinates, because the events are dispatched to rv.
        val (x, y) = row.left + 5f to row.top + 5f
        val t = SystemClock.uptimeMillis()
        // A down event and then an up event 50 ms later, at the same point and sharing downTime t,
        // make up the tap.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        Sessions.waitFor { true }
        return rv to shadowOf(activity).nextStartedActivity
    }

    private fun openChat(): Pair<FragmentActivity, SkillData> {
        val intent = tapFirstSkill().second
        // The skill travels as a Parcelable extra under "extra_skill". The same intent then builds
        // the chat activity, so the screen and the returned SkillData describe the same skill.
        val skill = intent.getParcelableExtra<SkillData>("extra_skill")!!
        return Robolectric.buildActivity(AIChatActivity::class.java, intent).setup().get() to skill
    }

    /**
     * Flattens the tree depth-first, each view before its children, so all<T>() returns every view
     * of a type in layout order. A view that is not a group contributes only itself.
     */
    private fun View.tree(): List<View> =
        listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).tree() } } ?: emptyList())

    private inline fun <reified T : View> View.all(): List<T> = tree().filterIsInstance<T>()

    /** Asks through the input field and waits until the answer is typed out in the list. */
    private fun askTyped(activity: FragmentActivity, question: String): String {
        // The earlier /chat/ask_question count makes the wait end only on the request this call
        // sends, and the returned body is that newest request.
        val before = BackendStub.requests("/chat/ask_question").size
        val chat = activity.supportFragmentManager.fragments.filterIsInstance<AISkillChatFragment>().first()
        // Waits until the chat's canSend value is true before the input is touched, so the send
        // click is not made while canSend is false.
        advance { chat.viewModel.canSend.value }
        activity.findViewById<View>(R.id.iv_input_type).performClick()
        activity.findViewById<TextView>(R.id.et_input).text = question
        activity.findViewById<View>(R.id.btn_send).performClick()
        advance { BackendStub.requests("/chat/ask_question").size > before }
        return BackendStub.requests("/chat/ask_question").last()
    }

    private fun lastAnswerShown(activity: FragmentActivity, chatType: String): Boolean {
        // Reads up to 500 stored records for the chat type and takes the latest one from the AI;
        // with none, the answer counts as not shown. It counts as shown only when some TextView in
        // rv_chat_history holds exactly that content, so a partly typed answer does not match.
        val answer = DataManager.getInstance(activity).getChatRecords(chatType, 0, 500)
            .lastOrNull { it.from == ChatSource.AI.ordinal }?.content ?: return false
        return activity.findViewById<View>(R.id.rv_chat_history).all<TextView>().any { it.text.toString() == answer }
    }

    @Test
    fun skillTabListsSkillsAndOpensTheirChat() {
        val (rv, intent) = tapFirstSkill()
        val row = rv.getChildAt(0)
        val skill = intent.getParcelableExtra<SkillData>("extra_skill")!!
        assertEquals(AIChatActivity::class.java.name, intent.component!!.className)
        assertEquals(skill.title, row.findViewById<TextView>(R.id.tv_skill_list_item_title).text.toString())
        assertEquals(skill.intro, row.findViewById<TextView>(R.id.tv_skill_list_item_detail).text.toString())
        assertTrue(rv.adapter!!.itemCount > 1)
    }

    @Test
    fun skillChatShowsWelcomeAndAsksWithItsFunctionId() {
        val (activity, skill) = openChat()
        assertEquals(skill.title, activity.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(skill.welcomeWords, activity.findViewById<TextView>(R.id.tv_ai_tip).text.toString())
        val rv = activity.findViewById<View>(R.id.rv_chat_history)
        // Suggested questions render after a delay. The wait is for as many ChatQuestionItemView
        // rows as the skill's moreQuestion list has, and their texts must then match that list in
        // order.
        advance { rv.all<ChatQuestionItemView>().size == skill.moreQuestion!!.size }
        assertEquals(skill.moreQuestion, rv.all<ChatQuestionItemView>().map { it.text })

        rv.all<ChatQuestionItemView>()[0].performClick()
        // Tapping the first suggestion must send a request containing that question, and its
        // answer must finish showing before the typed question is asked.
        advance { BackendStub.requests("/chat/ask_question").any { it.contains(skill.moreQuestion!![0]) } }
        advance { lastAnswerShown(activity, skill.functionId) }

        val body = askTyped(activity, "技能里打字提问")
        // The function id is matched with its quotes, as a string value inside the request body.
        assertTrue(body.contains("技能里打字提问") && body.contains("\"${skill.functionId}\""))
        advance { lastAnswerShown(activity, skill.functionId) }
        // The skill chat's history is its own: the free chat holds none of its questions.
        val dm = DataManager.getInstance(activity)
        // Records are stored per chat type: the skill's functionId holds the typed question, and
        // FREE_CHAT.id does not.
        assertTrue(dm.getChatRecords(skill.functionId, 0, 500).any { it.content == "技能里打字提问" })
        assertTrue(dm.getChatRecords(ChatFunction.FREE_CHAT.id, 0, 500).none { it.content == "技能里打字提问" })
    }

    @Test
    fun feedbackAndReportCarryTheSkillAndBackCloses() {
        val (activity, skill) = openChat()
        askTyped(activity, "请给我讲一个关于技能的长长的故事吧")
        advance { lastAnswerShown(activity, skill.functionId) }
        val rv = activity.findViewById<View>(R.id.rv_chat_history)
        // The stand-in keeps every request of the run: wait for this test's own.
        val feedbacks = BackendStub.requests("/chat/feedback").size
        val reports = BackendStub.requests("/report/chat_appeal").size
        // last { } picks the like button of the newest message, which is the answer just shown.
        rv.all<View>().last { it.id == R.id.iv_like }.performClick()
        advance { BackendStub.requests("/chat/feedback").size > feedbacks }
        assertTrue(BackendStub.requests("/chat/feedback").last().contains("\"${skill.functionId}\""))

        rv.all<View>().last { it.id == R.id.iv_report }.performClick()
        // The report confirmation comes up as a dialog. Its positive button is waited for before
        // it is pressed, and the report request that follows must carry the skill's functionId.
        advance { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.dlg_action_positive) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dlg_action_positive).performClick()
        advance { BackendStub.requests("/report/chat_appeal").size > reports }
        assertTrue(BackendStub.requests("/report/chat_appeal").last().contains("\"${skill.functionId}\""))

        activity.findViewById<View>(R.id.iv_back).performClick()
        assertTrue(activity.isFinishing)
    }
}
