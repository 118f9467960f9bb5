/*
 * Tests the creator tab, the scene form, the result screen with its streamed document, the poll
 * retry in AICreatorResultViewModel and the my-articles list, against BackendStub with a phone
 * session. Expected values come from the stub's JSON files or from fresh NetworkApi calls, so the
 * assertions follow the served data. pump runs the main looper on its clock until a condition
 * holds. polledDoc finds the last generated document through the doc_id of the last recorded poll.
 * The default time zone is saved when the test object is made and restored after each test, since
 * one test changes it.
 */
package com.cf.chateva.module.creator

import android.content.ClipboardManager
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.cf.chateva.R
import com.cf.chateva.bean.response.StreamGenerateDocResult
import com.cf.chateva.module.creator.viewmodel.AICreatorResultViewModel
import com.cf.chateva.network.NetworkApi
import com.cf.chateva.testing.Sessions
import com.cf.chateva.testing.touch
import com.cf.chateva.widget.form.FormInputWidget
import com.cf.chateva.widget.form.SelectFormView
import com.cf.chateva.widget.form.TextInputFormView
import com.cf.stub.server.BackendStub
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.text.SimpleDateFormat
import java.time.Duration
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.util.Locale
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class CreatorTest {
    /**
     * Form values for scene 1001; they feed generation and the result intent's Bundle and are
     * searched for in generated text and reports.
     */
    private val job = mapOf("job" to "测试工程师", "content" to "写了三百个用例", "period" to "周")

    /**
     * Captured when the test instance is made, before any test changes the zone.
     */
    private val zone = TimeZone.getDefault()

    @After
    fun restoreZone() = TimeZone.setDefault(zone)

    @Before
    fun setUp() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "creator-test")
        BackendStub.start()
        BackendStub.down = false
        Sessions.phone()
    }

    /** Runs the main looper on the fake clock (typing and poll delays) until [cond] holds. */
    private fun pump(cond: () -> Boolean) {
        // At most 3000 rounds of 100 ms, which is 300 s of looper time; the short real sleep lets
        // network threads post back. Throws if the condition never holds.
        repeat(3000) {
            if (cond()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }
        throw AssertionError("condition not met")
    }

    /**
     * Sends a real down and up 50 ms apart, 5 px inside the row, so the RecyclerView's own touch
     * handling sees a tap; findViewByPosition needs the row laid out.
     */
    private fun tap(rv: RecyclerView, position: Int) {
        val row = rv.layoutManager!!.findViewByPosition(position)!!
        val (x, y) = row.left + 5f to row.top + 5f
        val t = SystemClock.uptimeMillis()
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Collects texts depth-first; TextView subclasses count, and other leaf views add nothing.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** The document the result screen generated last: the id its last poll carried. */
    private fun polledDoc() = runBlocking {
        // Fails if no poll request has been recorded yet.
        val id = JsonParser.parseString(BackendStub.requests("/scene_doc/stream/poll_get").last()).asJsonObject.get("doc_id").asString
        NetworkApi.getDocDetail(id).getOrThrow().data!!.docDetail!!
    }

    private fun creatorTab(): FragmentActivity {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow attaches the fragment synchronously, so its views exist when creatorTab
        // returns.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, CreatorCenterFragment()).commitNow()
        return activity
    }

    /**
     * Built as the form would send it: scene id, title, label text, and the job values as a Bundle
     * under extra_arg.
     */
    private fun resultIntent() = Intent(RuntimeEnvironment.getApplication(), CreatorResultActivity::class.java)
        .putExtra("extra_scene_id", "1001").putExtra("extra_title", "工作总结").putExtra("extra_label", "岗位:测试工程师;")
        .putExtra("extra_arg", Bundle().apply { job.forEach { (k, v) -> putString(k, v) } })

    @Test
    fun creatorTabListsScenesAndOpensTheForm() {
        val activity = creatorTab()
        val rv = activity.findViewById<RecyclerView>(R.id.rv_skill_list_container)
        pump { rv.childCount > 0 }
        val scenes = JsonParser.parseString(File("stubs/data/scenes.json").readText()).asJsonObject
            .getAsJsonArray("scenes").map { it.asJsonObject }
        assertEquals(scenes.size, rv.adapter!!.itemCount)
        // The second row's first text must be its title from scenes.json.
        assertEquals(scenes[1].get("title").asString, texts(rv.getChildAt(1))[0])
        tap(rv, 1)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(CreatorFormActivity::class.java.name, intent.component!!.className)
        assertEquals(scenes[1].get("scene_id").asString, intent.getStringExtra("extra_scene_id"))
    }

    @Test
    fun loggedOutMyArticlesOpensLogin() {
        Sessions.logout()
        val activity = creatorTab()
        activity.findViewById<View>(R.id.tv_history_article).performClick()
        Sessions.oneKeyPage()
        // Logged out, the my-articles link opens the one-key login and no activity from this
        // screen.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun formFillsFromSampleRemindsOfRequiredFieldsAndSubmits() {
        val intent = Intent(RuntimeEnvironment.getApplication(), CreatorFormActivity::class.java)
            .putExtra("extra_scene_id", "1001")
        val activity = Robolectric.buildActivity(CreatorFormActivity::class.java, intent).setup().get()
        val container = activity.findViewById<ViewGroup>(R.id.ll_container)
        // Scene 1001's form has three widgets: two text inputs and one select with three choices.
        pump { container.childCount == 3 }
        val widgets = (0 until 3).map { container.getChildAt(it) }
        assertTrue(widgets[0] is TextInputFormView && widgets[1] is TextInputFormView && widgets[2] is SelectFormView)
        assertEquals(listOf("岗位", "工作内容", "总结周期"), widgets.map { (it as FormInputWidget).inputLabel })
        assertEquals(3, (widgets[2] as ViewGroup).findViewById<ViewGroup>(R.id.cg_select).childCount)

        // The sample link fills every widget with the scene's sample values.
        activity.findViewById<View>(R.id.tv_sample_name).performClick()
        assertEquals(listOf("产品经理", "上线了会员功能，完成两次用户访谈", "月"), widgets.map { (it as FormInputWidget).value })

        // With a required field empty, submit shows a reminder naming it and starts nothing; the
        // positive button only closes the dialog.
        widgets[0].findViewById<EditText>(R.id.et_text_input).setText("")
        activity.findViewById<View>(R.id.tv_commit_btn).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing && texts(dialog.window!!.decorView).any { it.contains("岗位") })
        assertNull(shadowOf(activity).nextStartedActivity)
        touch(dialog.findViewById(R.id.dlg_action_positive)) // 立即输入
        assertFalse(dialog.isShowing)

        // The first select option sets the period to 周, and the label keeps label:value; for each
        // field in form order.
        widgets[0].findViewById<EditText>(R.id.et_text_input).setText("测试工程师")
        ((widgets[2] as ViewGroup).findViewById<ViewGroup>(R.id.cg_select).getChildAt(0) as CheckedTextView).performClick()
        activity.findViewById<View>(R.id.tv_commit_btn).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(CreatorResultActivity::class.java.name, next.component!!.className)
        assertEquals("岗位:测试工程师;工作内容:上线了会员功能，完成两次用户访谈;总结周期:周;", next.getStringExtra("extra_label"))
        assertEquals("周", next.getBundleExtra("extra_arg")!!.getString("period"))
    }

    @Test
    fun resultTypesTheArticleThenCopiesRatesReportsAndRegenerates() {
        val activity = Robolectric.buildActivity(CreatorResultActivity::class.java, resultIntent()).setup().get()
        val text = activity.findViewById<TextView>(R.id.tv_doc_content)
        val count = activity.findViewById<TextView>(R.id.tv_text_num)
        // The word count becomes visible once the document has been typed out.
        pump { count.visibility == View.VISIBLE }
        val doc = polledDoc()
        assertEquals(doc.docContent, text.text.toString())
        // The text contains every input value, and more than one poll was made, so the document
        // arrived in parts.
        assertTrue(job.values.all { doc.docContent.contains(it) } && BackendStub.requests("/scene_doc/stream/poll_get").size > 1)
        assertEquals("共${doc.docContent.length}字", count.text.toString())

        activity.findViewById<View>(R.id.tv_copy).performClick()
        val clip = activity.getSystemService(ClipboardManager::class.java).primaryClip!!
        assertEquals(doc.docContent, clip.getItemAt(0).text.toString())

        // The like and the report each reach the backend; the report goes out only after its
        // confirm dialog, and its body holds the job content.
        activity.findViewById<View>(R.id.tv_like).performClick()
        pump { BackendStub.requests("/chat/feedback").any { it.contains(doc.id) } }
        activity.findViewById<View>(R.id.tv_report).performClick()
        touch(ShadowDialog.getLatestDialog().findViewById(R.id.dlg_action_positive))
        pump { BackendStub.requests("/report/chat_appeal").any { it.contains(job.getValue("content")) } }

        val generated = BackendStub.requests("/scene_doc/stream/generate").size
        // Regenerate hides the count at once, makes exactly one more generate request, and ends
        // with a different document shown.
        activity.findViewById<View>(R.id.tv_regenerate).performClick()
        assertEquals(View.INVISIBLE, count.visibility)
        pump { count.visibility == View.VISIBLE }
        assertEquals(generated + 1, BackendStub.requests("/scene_doc/stream/generate").size)
        val second = polledDoc()
        assertTrue(second.id != doc.id && text.text.toString() == second.docContent)
    }

    @Test
    fun failedPollIsRetriedAtTheSameOffsetAndPostsNothing() {
        // A view model with no screen; observeForever records every value it posts.
        val vm = AICreatorResultViewModel()
        val posted = mutableListOf<Result<StreamGenerateDocResult>?>()
        vm.docResult.observeForever { posted.add(it) }
        val first = runBlocking { NetworkApi.streamGenerateSceneDoc("1001", "工作总结", job) }.getOrThrow().data!!
        val polls = BackendStub.requests("/scene_doc/stream/poll_get").size
        // With the stub down, polling must keep retrying and post nothing: more than two extra
        // poll requests go out and the list stays empty.
        BackendStub.down = true
        vm.pollDoc(first.doc.id, first.answerOffset, 0)
        pump { BackendStub.requests("/scene_doc/stream/poll_get").size > polls + 2 }
        assertTrue(posted.isEmpty())
        BackendStub.down = false
        // Once the stub is up, exactly one result is posted: the full text from answerOffset on,
        // at most answerOffset characters long, so the failed tries did not move the offset.
        pump { posted.isNotEmpty() }
        val text = runBlocking { NetworkApi.getDocDetail(first.doc.id) }.getOrThrow().data!!.docDetail!!.docContent
        assertEquals(text.substring(first.answerOffset).take(first.answerOffset), posted.single()!!.getOrThrow().doc.docContent)
    }

    /**
     * The zone offset is (20 − UTC hour + 36) % 24 − 12, always from −12 to +11; at 05:00 UTC it
     * is (51 % 24) − 12 = −9, so local time is 20:00.
     */
    @Test
    fun myArticlesOpensDetailAndDeletesInManageMode() {
        // A zone where the articles are made at 20:xx, which a 12-hour clock would show as 08.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours((20 - ZonedDateTime.now(ZoneOffset.UTC).hour + 36) % 24 - 12)))
        // Two documents are generated through the API before the screen opens.
        runBlocking { repeat(2) { NetworkApi.streamGenerateSceneDoc("1001", "工作总结", job) } }
        val activity = Robolectric.buildActivity(CreatorHistoryArticleActivity::class.java).setup().get()
        val rv = activity.findViewById<RecyclerView>(R.id.rv_articles)
        val docs = runBlocking { NetworkApi.listSceneDoc(1, 20) }.getOrThrow().data!!.items
        pump { rv.adapter!!.itemCount == docs.size && rv.childCount > 0 }
        // The expected time uses the 24-hour HH pattern in the default zone, so a 20:xx time must
        // show as 20, not 08.
        val made = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(docs[0].createTime.toLong() * 1000)
        assertEquals(made, rv.getChildAt(0).findViewById<TextView>(R.id.tv_creator_datetime).text.toString())
        tap(rv, 0)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(docs[0].id, intent.getStringExtra("extra_doc_id"))

        val detail = Robolectric.buildActivity(CreatorArticleDetailActivity::class.java, intent).setup().get()
        val content = detail.findViewById<TextView>(R.id.tv_doc_content)
        pump { content.text.isNotEmpty() }
        assertEquals(docs[0].docContent, content.text.toString())
        assertEquals(docs[0].title, detail.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(made, detail.findViewById<TextView>(R.id.tv_creator_datetime).text.toString())
        assertEquals("${docs[0].docWordCount}字", detail.findViewById<TextView>(R.id.tv_text_num).text.toString())
        assertEquals("岗位:测试工程师;工作内容:写了三百个用例;总结周期:周;", detail.findViewById<TextView>(R.id.tv_input_param).text.toString())

        // tv_btn4 turns on manage mode, where a row tap selects the row instead of opening it.
        activity.findViewById<View>(R.id.tv_btn4).performClick()
        tap(rv, 0)
        // Deleting the selected first document leaves the others in the server's order.
        activity.findViewById<View>(R.id.tv_delete).performClick()
        pump { rv.adapter!!.itemCount == docs.size - 1 }
        val left = runBlocking { NetworkApi.listSceneDoc(1, 20) }.getOrThrow().data!!.items
        assertEquals(docs.drop(1).map { it.id }, left.map { it.id })

        // Select all, then delete, empties both the list (the no-data view shows) and the server's
        // list.
        activity.findViewById<View>(R.id.tv_select_all).performClick()
        activity.findViewById<View>(R.id.tv_delete).performClick()
        pump { activity.findViewById<View>(R.id.ll_no_data).visibility == View.VISIBLE }
        assertTrue(runBlocking { NetworkApi.listSceneDoc(1, 20) }.getOrThrow().data!!.items.isEmpty())
    }
}
