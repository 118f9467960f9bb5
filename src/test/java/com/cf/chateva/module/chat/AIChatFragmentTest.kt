/*
 * Exercises the free-chat fragment in a bare FragmentActivity against BackendStub, with a phone
 * session and an emptied message store before each test. A question goes from the input box
 * through the view model to /chat/ask_question and shows as a waiting record. Its answer comes by
 * polling on the moving looper clock, is typed out and is stored in DataManager under the
 * free-chat id. The helpers compare three views of one conversation: adapter records, stored
 * records and the row views laid out now. Other tests cover history, copy and delete, example
 * cards, feedback, reports, failures, the free limit, voice, the satisfaction dialog and
 * TypeAnimator.
 */
package com.cf.chateva.module.chat

import android.Manifest
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.util.Base64
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import com.cf.chateva.R
import com.cf.chateva.bean.ChatMessageState
import com.cf.chateva.bean.ChatRecord
import com.cf.chateva.bean.ChatSource
import com.cf.chateva.bean.local.DataManager
import com.cf.chateva.bean.request.ChatFunction
import com.cf.chateva.bean.response.ChatExample
import com.cf.chateva.dialog.ChatFeedbackDialog
import com.cf.chateva.global.AppInfo
import com.cf.chateva.module.chat.animator.TypeAnimator
import com.cf.chateva.module.webview.WebViewActivity
import com.cf.chateva.module.voiceinput.widget.DubajiChatMessageItemView
import com.cf.chateva.module.voiceinput.widget.RecordButton
import com.cf.chateva.network.NetworkApi
import com.cf.chateva.testing.AppConsent
import com.cf.chateva.testing.Sessions
import com.cf.chateva.testing.touch
import com.cf.stub.server.BackendStub
import com.google.gson.JsonParser
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AIChatFragmentTest {

    /**
     * Set by open, or directly in typingGoesOnForGrownContent; a helper used before that throws,
     * as both are lateinit.
     */
    private lateinit var activity: FragmentActivity
    private lateinit var fragment: AIChatFragment

    @Before
    fun setUp() {
        // Gives the app a device id before any chat code reads it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "chat-test")
        BackendStub.start()
        // down is shared state on the stub; it is reset here so a failed test that left it true
        // does not cut the next test off.
        BackendStub.down = false
        Sessions.phone()
        // Clears messages kept from earlier tests, which would otherwise appear in the list and in
        // stored().
        DataManager.getInstance(RuntimeEnvironment.getApplication()).deleteAllMsg()
    }

    private fun open() {
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        fragment = AIChatFragment()
        // commitNow attaches the fragment synchronously, so its views exist when the wait below
        // starts.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // Both start-up loads (view created, resumed) are done, so neither posts a list read before a send.
        val loads = ViewModelProvider(fragment)[AIChatViewModel::class.java].viewModelScope.coroutineContext.job
        // Waits until the list shows something and the view model's job has no running children
        // left.
        waitFor { fragment.chatHistoryAdapter.itemCount > 0 && loads.children.none() }
    }

    /** Runs the main looper with its clock moving (polls and typing are delayed) until [cond]. */
    private fun waitFor(cond: () -> Boolean) = Sessions.waitWithClock(cond = cond)

    private fun <T : View> view(id: Int): T = activity.findViewById(id)
    /**
     * Keeps only ChatRecord items; example cards and other entries are dropped.
     */
    private fun records() = fragment.chatHistoryAdapter.currentList.filterIsInstance<ChatRecord>()
    /**
     * Reads up to 500 free-chat records from offset 0; the tests take the first as the question
     * and the last as the answer.
     */
    private fun stored() = DataManager.getInstance(activity).getChatRecords(ChatFunction.FREE_CHAT.id, 0, 500)
    /**
     * All recorded ask bodies; tests compare the size before and after a send to tell whether the
     * request was made.
     */
    private fun asked() = BackendStub.requests("/chat/ask_question")
    /**
     * Only rows laid out now; a record scrolled off screen is missing here, which is why
     * scrolledTo exists.
     */
    private fun rows(): List<DubajiChatMessageItemView> = view<RecyclerView>(R.id.rv_chat_history).let { rv ->
        (0 until rv.childCount).mapNotNull { rv.getChildAt(it) as? DubajiChatMessageItemView }
    }
    private fun row(content: String) = rows().first { it.getMessage()?.content == content }
    private fun scrolledTo(record: ChatRecord): DubajiChatMessageItemView {
        // indexOfFirst counts every adapter item, examples included, so the index is a valid
        // RecyclerView position.
        view<RecyclerView>(R.id.rv_chat_history).scrollToPosition(fragment.chatHistoryAdapter.currentList.indexOfFirst { (it as? ChatRecord)?.content == record.content })
        waitFor { rows().any { it.getMessage()?.content == record.content } }
        return row(record.content)
    }

    /** The answer is in, typed out, and sending is allowed again. */
    private fun answered() = records().lastOrNull()?.let {
        // True only when the last record is an AI answer in NORMAL state that has stopped typing
        // and the input box is enabled again; with no records it is false.
        it.from == ChatSource.AI.ordinal && it.state == ChatMessageState.NORMAL && !it.typeEffect
    } == true && view<EditText>(R.id.et_input).isEnabled

    private fun send(text: String) {
        // The input may be in voice mode; the type toggle switches to the text box first.
        if (!view<EditText>(R.id.et_input).isShown) view<View>(R.id.iv_input_type).performClick()
        view<EditText>(R.id.et_input).setText(text)
        view<View>(R.id.btn_send).performClick()
    }

    @Test
    fun sendShowsQuestionThenPolledAnswerAndStoresBoth() {
        open()
        val before = asked().size
        send("今天适合去爬山吗")
        // While the answer is awaited, the disabled send button shows and the input is off;
        // asked()[before] is the body of this send.
        waitFor { records().any { it.state == ChatMessageState.WAITING } }
        assertEquals(View.VISIBLE, view<View>(R.id.btn_send_disabled).visibility)
        assertFalse(view<EditText>(R.id.et_input).isEnabled)
        assertTrue(asked()[before].contains("今天适合去爬山吗"))
        waitFor { answered() }
        // The destructuring needs at least two stored records: the question, then the answer.
        val (question, answer) = stored()
        assertEquals("今天适合去爬山吗" to ChatSource.SELF.ordinal, question.content to question.from)
        assertEquals(records().last().content, answer.content)
        assertTrue(records().none { it.state == ChatMessageState.WAITING })
        assertEquals(answer.content, row(answer.content).viewBinding.tvChatAiSide.text.toString())
    }

    @Test
    fun blankQuestionOnlyToastsAndLoggedOutSendOpensLogin() {
        open()
        val before = asked().size
        send("   ")
        waitFor { true }
        assertEquals(activity.getString(R.string.can_not_send_blank_msg), ShadowToast.getTextOfLatestToast())
        // Once logged out, the send opens the one-key login page instead, with no ask request and
        // no record added.
        Sessions.logout()
        send("你好")
        Sessions.oneKeyPage()
        assertEquals(before, asked().size)
        assertTrue(records().isEmpty())
    }

    @Test
    fun historyShowsStoredConversationAndLongPressCopiesAndDeletes() {
        val dm = DataManager.getInstance(RuntimeEnvironment.getApplication())
        val type = ChatFunction.FREE_CHAT.id
        // Stored before opening, so the two rows come from the start-up load and not from a send.
        dm.addMsg(type, ChatSource.SELF.ordinal, "历史问题")
        dm.addMsg(type, ChatSource.AI.ordinal, "历史回答")
        open()
        waitFor { rows().size == 2 }
        assertEquals(listOf("历史问题", "历史回答"), records().map { it.content })

        // A long press opens a popup window; its copy item puts the question's text on the
        // clipboard.
        row("历史问题").viewBinding.mySideContainer.performLongClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.tv_operate_copy).performClick()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("历史问题", clipboard.primaryClip!!.getItemAt(0).text.toString())

        // The delete item removes the answer from both the list and the store.
        row("历史回答").viewBinding.tvChatAiSide.performLongClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.tv_operate_delete).performClick()
        waitFor { rows().size == 1 }
        assertEquals(listOf("历史问题"), stored().map { it.content })
    }

    @Test
    fun exampleCardAddsItsQuestionAndPresetAnswerWithoutServer() {
        open()
        waitFor { fragment.chatHistoryAdapter.currentList.any { it is ChatExample } }
        val example = fragment.chatHistoryAdapter.currentList.filterIsInstance<ChatExample>().first()
        val rv = view<RecyclerView>(R.id.rv_chat_history)
        val card = (0 until rv.childCount).map { rv.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_example_title)?.text == example.title }
        val before = asked().size
        // Tapping the card stores the example's question and preset answer while the ask count
        // stays the same, so the server was not asked.
        card.performClick()
        waitFor { answered() }
        assertEquals(listOf(example.question, example.answer), stored().map { it.content })
        assertEquals(before, asked().size)
    }

    @Test
    fun likeDislikeAndReportReachTheServer() {
        open()
        send("帮我想一个周末出游的计划")
        waitFor { answered() }
        val first = records().last()
        send("再推荐几本适合入门的历史书")
        waitFor { answered() }
        val second = records().last()
        // The older answer is rated with its own question's id.
        val like = scrolledTo(first).viewBinding.ivLike
        assertTrue(like.isShown)
        like.performClick()
        waitFor { row(first.content).viewBinding.ivLike.isSelected }
        val liked = BackendStub.requests("/chat/feedback").last()
        assertTrue(liked.contains("\"op_type\":10") && liked.contains(first.question_id!!))

        scrolledTo(second).viewBinding.ivUnlike.performClick()
        // A dislike opens the feedback dialog; the wait checks both its type and that it is
        // showing.
        waitFor { ShadowDialog.getLatestDialog() is ChatFeedbackDialog && ShadowDialog.getLatestDialog().isShowing }
        val dialog = ShadowDialog.getLatestDialog()
        val label = dialog.findViewById<ViewGroup>(R.id.ll_feedback_labels).getChildAt(0) as CheckBox
        label.isChecked = true
        dialog.findViewById<EditText>(R.id.et_feedback_content).setText("回答太笼统")
        dialog.findViewById<View>(R.id.tv_feedback_submit).performClick()
        waitFor { !dialog.isShowing }
        val disliked = BackendStub.requests("/chat/feedback").last()
        // The comma after 1 keeps this from matching the op_type 10 of the earlier like.
        assertTrue(disliked.contains("\"op_type\":1,") && disliked.contains(second.question_id!!))
        assertTrue(disliked.contains(label.text.toString()) && disliked.contains("回答太笼统"))
        assertTrue(row(second.content).viewBinding.ivUnlike.isSelected)

        // Tapping report only opens a confirm dialog; no report request goes out until its
        // positive button is touched.
        val reports = BackendStub.requests("/report/chat_appeal").size
        row(second.content).viewBinding.ivReport.performClick()
        val confirm = ShadowDialog.getLatestDialog()
        assertEquals(reports, BackendStub.requests("/report/chat_appeal").size)
        touch(confirmOf(confirm))
        waitFor { BackendStub.requests("/report/chat_appeal").size > reports }
        // The report body must carry at least the first ten characters of the answer.
        assertTrue(BackendStub.requests("/report/chat_appeal").last().contains(second.content.take(10)))
    }

    @Test
    fun pastTheFreeQuestionsTheVipPopupOpensThePayPage() {
        Sessions.phone("13800138009") // a user of its own, whose free questions this test uses up
        AppConsent.agree() // the pay SDK starts with the app, which refreshes this user
        open()
        // The free count is read from stubs/data/config.json, so the test follows whatever number
        // that file holds.
        val free = JsonParser.parseString(File("stubs/data/config.json").readText()).asJsonObject
            .getAsJsonObject("free_uses").get("questions").asInt
        // Direct API calls use up every free question, so the UI send is the first one past the
        // limit; getOrThrow fails the test if any call fails.
        repeat(free) { runBlocking { NetworkApi.askQuestion(ChatFunction.FREE_CHAT.id, "免费的问题", null) }.getOrThrow() }
        send("用完免费次数以后呢")
        // The popup's OK button must start the web view on the pay URL.
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.dlg_action_ok)?.isShown == true }
        touch(ShadowDialog.getLatestDialog().findViewById(R.id.dlg_action_ok))
        val pay = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(AppInfo.PAYWEB_URL, pay.getStringExtra(WebViewActivity.WEBVIEW_URL))
    }

    /** The confirm button of DialogUtils' report dialog. */
    private fun confirmOf(dialog: android.app.Dialog): View = dialog.findViewById(R.id.dlg_action_positive)

    @Test
    fun failedSendShowsFailedMarkAndTapResends() {
        open()
        // With the stub down the send fails, and the record turns FAILED in the list and in the
        // store, with a failed mark on its row.
        BackendStub.down = true
        send("网络不好的时候会怎样")
        waitFor { records().lastOrNull()?.state == ChatMessageState.FAILED }
        waitFor { row("网络不好的时候会怎样").viewBinding.ivFailed.isShown }
        val failed = row("网络不好的时候会怎样").viewBinding.ivFailed
        assertEquals(ChatMessageState.FAILED, stored().single().state)
        BackendStub.down = false
        // Tapping the mark resends the same record: afterwards exactly two records are stored,
        // both NORMAL, and the first is still the original question.
        failed.performClick()
        waitFor { answered() }
        assertEquals(listOf(ChatMessageState.NORMAL, ChatMessageState.NORMAL), stored().map { it.state })
        assertEquals("网络不好的时候会怎样", stored().first().content)
    }

    @Test
    fun failedPollEndsWithTheDefaultAnswer() {
        open()
        val before = asked().size
        send("轮询失败会怎样")
        // The stub goes down only after the ask succeeded and a waiting record exists, so it is
        // the polling that fails.
        waitFor { asked().size > before && records().any { it.state == ChatMessageState.WAITING } }
        BackendStub.down = true
        waitFor { answered() }
        BackendStub.down = false
        // A failed poll still ends in an answer, with DEFAULT_ANSWER as its content.
        assertEquals(AIChatViewModel.DEFAULT_ANSWER, stored().last().content)
    }

    @Test
    fun recordedVoiceIsSentAsBase64AndTranscriptAndAnswerShow() {
        // A device grants only what the manifest declares.
        val app = RuntimeEnvironment.getApplication()
        // Both permissions must be in the manifest, since a device only grants declared ones.
        val declared = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions!!.toList()
        assertTrue(declared.containsAll(listOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)))
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        open()
        val button = view<RecordButton>(R.id.btn_record)
        val t = SystemClock.uptimeMillis()
        // ACTION_DOWN starts recording and creates outputFile; 8000 known bytes, 0 to 255
        // repeating, are written into it so the upload can be compared.
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        val audio = ByteArray(8000) { it.toByte() }
        button.outputFile!!.writeBytes(audio)
        // Two seconds of looper time pass between down and up, which is why the row later shows
        // 2″.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        button.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5f, 5f, 0))
        waitFor { answered() }
        // The request's question_base64 must be exactly those bytes in Base64 without line breaks.
        assertEquals(Base64.encodeToString(audio, Base64.NO_WRAP), JsonParser.parseString(asked().last()).asJsonObject["question_base64"].asString)
        val question = stored().first()
        // The stored question keeps the recording's path, and its content is the transcript shown
        // under the bubble.
        assertEquals(listOf(button.outputFile!!.absolutePath), question.audioFiles)
        val shown = row(question.content).viewBinding
        assertTrue(question.content.isNotEmpty() && shown.tvAudioText.isShown)
        assertEquals(question.content, shown.tvAudioText.text.toString())
        assertEquals("2″", shown.tvChatMySide.text.toString())
        assertTrue(rows().any { it.viewBinding.tvChatAiSide.text.toString() == stored().last().content })
    }


    @Test
    fun backOnChatTabAfterAMessageShowsTheSatisfactionDialog() {
        val main = Robolectric.buildActivity(com.cf.chateva.module.main.MainActivity::class.java).setup().get()
        waitFor { main.supportFragmentManager.fragments.any { it is AIChatFragment } }
        val chat = main.supportFragmentManager.fragments.filterIsInstance<AIChatFragment>().first()
        // With a message sent, back shows the satisfaction dialog and leaves the activity
        // unfinished.
        chat.sendOnceMessage = true
        main.onBackPressed()
        waitFor { ShadowDialog.getLatestDialog() is com.cf.chateva.module.satisfied.SatisfiedDialog }
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertFalse(main.isFinishing)
    }

    /** An answer that grew is typed on to its new end; a record typed with no view ends quietly. */
    @Test
    fun typingGoesOnForGrownContent() {
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val text = TextView(activity)
        activity.setContentView(text)
        val record = ChatRecord(1, ChatSource.AI.ordinal, "abc")
        val typer = TypeAnimator()
        typer.setTextView(text, record)
        typer.startAnimation()
        waitFor { !typer.isRunning() }
        assertEquals("abc", text.text.toString())
        // Growing the record and starting again types on, from abc to abcdef.
        record.content = "abcdef"
        typer.startAnimation()
        waitFor { !typer.isRunning() }
        assertEquals("abcdef", text.text.toString())

        // With no view, the animator must still stop; otherwise the wait would never end.
        typer.setTextView(null, ChatRecord(2, ChatSource.AI.ordinal, "xy"))
        typer.startAnimation()
        waitFor { !typer.isRunning() }
    }
}
