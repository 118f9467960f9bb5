/*
 * Generates an article for a scene and plays it back with a typing effect. The scene id, title,
 * label and string arguments come from the intent, and viewModel.generatorDoc starts the request.
 * Results arrive through viewModel.docResult. While poll.needPoll is true, each chunk is appended
 * to docContent and the view model is asked to poll again, and a main-thread handler reveals one
 * more character every 60 ms. Once the text is fully shown and no poll is pending, a completion
 * message after 1000 ms calls finishGenerated(true), which reveals copy, regenerate, the word
 * count and, when feedback is open, the like/unlike row. startGenerate resets all of this, so
 * regeneration reuses the same path.
 */
package com.cf.chateva.module.creator

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.cf.android.commonlib.network.exception.NetworkException
import com.cf.chateva.R
import com.cf.chateva.base.BaseActivity
import com.cf.chateva.bean.request.FeedBackRequest
import com.cf.chateva.bean.response.DocGenerateState
import com.cf.chateva.databinding.ActivityCreatorResultBinding
import com.cf.chateva.dialog.ChatFeedbackDialog
import com.cf.chateva.dialog.CommonDialog
import com.cf.chateva.global.ChatCfg
import com.cf.chateva.module.creator.viewmodel.AICreatorResultViewModel
import com.cf.chateva.network.ErrorCode
import com.cf.chateva.network.NetworkApi
import com.cf.chateva.rpt.DataRptCommonParam
import com.cf.chateva.rpt.DataRptWrapper
import com.cf.chateva.util.ClipboardUtil
import com.cf.chateva.util.DialogUtils
import com.cf.chateva.util.NetUtil
import com.cf.chateva.util.ToastUtil
import com.cf.chateva.util.showSatisfiedDialog
import com.cf.chateva.widget.NavigationView
import kotlinx.coroutines.launch

class CreatorResultActivity : BaseActivity<ActivityCreatorResultBinding>() {
    private var sceneId: String? = null

    private var title: String? = null
    private var label: String? = null
    private var param: Map<String, String>? = null

    private val viewModel: AICreatorResultViewModel by viewModels()

    /**
     * Mirrors the latest response's poll flag. While it is true, the typing handler pauses when it
     * catches up instead of scheduling completion.
     */
    private var needPoll = false
    /**
     * Set only from responses that still need polling. favoriteDoc sends no feedback while this is
     * null.
     */
    private var docId: String? = null
    private var docModelId = 0
    /**
     * Accumulated article text. Every response chunk is appended, and startGenerate clears it.
     */
    private var docContent = ""
    /**
     * Number of characters already shown. It ends at docContent.length + 1, which is how the
     * handler detects that typing has caught up.
     */
    private var typeLength = 0

    /**
     * Null until the server accepts a rating for this generation. Then it holds true for a like
     * and false for a dislike.
     */
    private var isLike: Boolean? = null

    /**
     * Bundle.getString returns null for non-String values, so such keys are skipped. param stays
     * null when no bundle was passed, and startGenerate needs it non-null, which start guarantees.
     */
    private fun initData() {
        sceneId = intent.getStringExtra(EXTRA_SCENE_ID)
        title = intent.getStringExtra(EXTRA_TITLE)
        label = intent.getStringExtra(EXTRA_LABEL)
        val param = intent.getBundleExtra(EXTRA_ARG)
        param?.let { bundle ->
            val map = mutableMapOf<String, String>()
            bundle.keySet().forEach { key ->
                val value = bundle.getString(key)
                if (value != null) {
                    map[key] = value
                }
            }
            this.param = map.toMap()
        }
    }

    private fun initView() {
        // title!! requires the title extra, which start always supplies.
        viewBinding.navigationBar.setParameter(
            NavigationView.ParameterBuilder()
                .setShowBack(true)
                .setShowTitle(true, Gravity.CENTER)
                .setTitle(title!!)
        )
        // The back icon and the system back button both go through showSatisfiedDialog before the
        // page closes.
        viewBinding.navigationBar.setBackIconListener {
            showSatisfiedDialog {
                finish()
            }
        }
        viewBinding.tvLabel.text = label
        viewBinding.tvLike.setOnClickListener(::clickFavorite)
        viewBinding.tvUnlike.setOnClickListener(::clickFavorite)

        viewBinding.tvReport.setOnClickListener(::clickReport)
        viewModel.docResult.observe(this) { result ->
            result.onSuccess {
                // Updated before branching so the typing handler decides between pausing and
                // completing on the newest flag.
                needPoll = it.poll.needPoll
                if (it.poll.needPoll) {
                    docId = it.doc.id
                    docModelId = it.doc.modelId
                    docContent += it.doc.docContent
                    // An empty chunk does not start typing; the page keeps waiting for the next
                    // poll.
                    if (docContent.isNotEmpty()) {
                        startTypeAnimator()
                    }
                    // Each poll continues from answerOffset after the server-given delay, feeding
                    // the same observer again.
                    viewModel.pollDoc(it.doc.id, it.answerOffset, it.poll.delay)
                } else if (it.doc.status == DocGenerateState.SUCCESS.value) {
                    // Elapsed time since the view model recorded startTimestamp, in uptime
                    // milliseconds.
                    val elapsed = SystemClock.uptimeMillis() - viewModel.startTimestamp
                    DataRptWrapper.reportQuestionAnswer(DataRptWrapper.QuestionFrom.ARTICLE, it.doc.docWordCount, false, elapsed, it.doc.modelId)
                    docContent += it.doc.docContent
                    startTypeAnimator()
                } else {
                    ToastUtil.singleShow("生成失败")
                    finishGenerated(false)
                }
            }
            result.onFailure { e ->
                when (e) {
                    is NetworkException -> {
                        when (e.code) {
                            // Offers the VIP hint and leaves the page when closed
                            ErrorCode.NEED_VIP -> {
                                CommonDialog.showVipHintPopupDialog(this, this) {
                                    finish()
                                }
                            }
                            // Shows the network-error toast only when the network is usable and
                            // the exception carries a message, and the no-network toast otherwise.
                            ErrorCode.VALUE_IS_NULL -> {
                                if (NetUtil.isNetworkUsable(this)) {
                                    if (e.message != null) {
                                        ToastUtil.singleShow(R.string.load_more_network_error)
                                    }
                                } else {
                                    ToastUtil.singleShow(R.string.load_more_no_network)
                                }
                            }
                            ErrorCode.SERVER_ERROR -> {
                                ToastUtil.singleShow(R.string.server_error)
                            }

                            ErrorCode.OFFLINE_TOKEN -> {
                                DataRptWrapper.reportEvaIntroAct(DataRptWrapper.EvaIntroAct.LOGIN_OFFLINE)
                                ToastUtil.singleShow(R.string.invalidate_account)
                            }
                            // Leaves the page with no transition animation. finishGenerated(false)
                            // below still runs afterwards.
                            ErrorCode.NEED_LOGIN,
                            ErrorCode.INVALID_TOKEN
                             -> {
                                ToastUtil.singleShow(R.string.need_login_tip)
                                finish()
                                overridePendingTransition(0, 0)
                            }

                            // No message is shown for this code
                            ErrorCode.NEED_DEVICE_BIND -> {

                            }

                            ErrorCode.FORBID_WORDS -> {
                                ToastUtil.singleShow(R.string.forbid_words)
                            }
                            else -> {
                                ToastUtil.singleShow(R.string.unknown_error)
                            }

                        }
                    }
                    else -> {
                        ToastUtil.singleShow("生成失败")
                    }
                }
                // Every failure, whatever its code, ends generation as failed and cancels any
                // typing in progress.
                finishGenerated(false)
            }
        }
        startGenerate()
        viewBinding.tvRegenerate.setOnClickListener(::onRegenerateClick)
        viewBinding.tvCopy.setOnClickListener(::onCopyClick)
        // Whenever the text view's bottom edge moves, for example as typing adds a line, the
        // scroll view jumps to the end so the newest text stays visible.
        viewBinding.tvDocContent.addOnLayoutChangeListener { _, _, _, _, bottom, _, _, _, oldBottom ->
            if (bottom != oldBottom) {
                viewBinding.svContent.fullScroll(View.FOCUS_DOWN)
            }
        }
    }

    companion object {
        private const val MSG_TYPE_A_WORD = 0
        private const val MSG_TYPE_COMPLETE = 1

        private const val EXTRA_SCENE_ID = "extra_scene_id"
        private const val EXTRA_TITLE = "extra_title"
        private const val EXTRA_LABEL = "extra_label"
        private const val EXTRA_ARG = "extra_arg"

        @JvmStatic
        fun start(context: Context, sceneId: String, title: String, label: String, arg: Map<String, String>) {
            val intent = Intent(context, CreatorResultActivity::class.java)
            intent.putExtra(EXTRA_SCENE_ID, sceneId)
            intent.putExtra(EXTRA_TITLE, title)
            intent.putExtra(EXTRA_LABEL, label)
            val bundle = Bundle()
            arg.iterator().forEach {
                bundle.putString(it.key, it.value)
            }
            intent.putExtra(EXTRA_ARG, bundle)
            context.startActivity(intent)
        }

        /**
         * Static forwarders that let code holding only an activity reference reach the private
         * click handlers.
         */
        @JvmStatic
        fun onFavoriteClick(activity: CreatorResultActivity, v: View) = activity.clickFavorite(v)

        @JvmStatic
        fun onReportClick(activity: CreatorResultActivity, v: View) = activity.clickReport(v)

        @JvmStatic
        fun onCopyClick(activity: CreatorResultActivity, v: View) = activity.onCopyClick(v)

        @JvmStatic
        fun onRegenerateClick(activity: CreatorResultActivity, v: View) = activity.onRegenerateClick(v)

        /**
         * Passes value straight to callback and returns its result.
         */
        @JvmStatic
        fun forwardToFunction(value: Any?, callback: (Any?) -> Unit) = callback(value)
    }

    override fun getInflater(): (LayoutInflater) -> ActivityCreatorResultBinding = ActivityCreatorResultBinding::inflate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops queued typing and completion messages so none of them touches views after
        // destruction.
        viewBinding.generateProgress.stopProgress()
        typeAnimatorHandler.removeCallbacksAndMessages(null)
    }

    override fun onBackPressed() {
        showSatisfiedDialog {
            super.onBackPressed()
        }
    }

    /**
     * Allows one rating per generation. The clicked view decides the rating: tvLike means like and
     * anything else means dislike.
     */
    private fun clickFavorite(v: View) {
        if (isLike != null) {
            ToastUtil.singleShow("你已经评价过本次生成的文章了")
            return
        }
        favoriteDoc(v == viewBinding.tvLike)
    }

    /**
     * On confirm it submits the text currently shown in tvDocContent. The dialog closes only on
     * success, so a failed submission can be retried from the same dialog.
     */
    private fun clickReport(v: View) {
        DataRptWrapper.reportCreatorAct(DataRptWrapper.CreatorAct.CLICK_RECORD_REPORT, title ?: "")
        DataRptWrapper.reportRecordReport(DataRptWrapper.RecordReportAct.SHOW, DataRptWrapper.RecordReportFrom.CREATOR)
        DialogUtils.showConfirmDialog(this) { dialog, confirmed ->
            if (confirmed) {
                DataRptWrapper.reportRecordReport(DataRptWrapper.RecordReportAct.CONFIRM, DataRptWrapper.RecordReportFrom.CREATOR)
                lifecycleScope.launch {
                    val result = NetworkApi.reportAnswer(DataRptCommonParam.functionId, viewBinding.tvDocContent.text.toString())
                    result.onSuccess {
                        ToastUtil.singleShow("反馈成功")
                        dialog.dismiss()
                    }
                    result.onFailure {
                        ToastUtil.singleShow(it.message ?: getString(R.string.unknown_error))
                    }
                }
            } else {
                DataRptWrapper.reportRecordReport(DataRptWrapper.RecordReportAct.CANCEL, DataRptWrapper.RecordReportFrom.CREATOR)
                dialog.dismiss()
            }
        }
    }

    /**
     * The like/unlike event is reported before the docId check. Likes send score 10 and dislikes
     * score 1. Only a successful response records isLike, so a failed request leaves rating open.
     */
    private fun favoriteDoc(like: Boolean) {
        lifecycleScope.launch {
            DataRptWrapper.reportChatFeedback(if (like) DataRptWrapper.ChatFeedbackAct.LIKE else DataRptWrapper.ChatFeedbackAct.UNLIKE, title ?: "", modelId = docModelId)
            val id = docId ?: return@launch
            val request = FeedBackRequest(DataRptCommonParam.functionId, id, if (like) 10 else 1)
            val result = NetworkApi.feedbackForChat(request)
            result.onSuccess {
                isLike = like
                refreshFavorite()
                if (!like){
                    // A dislike opens a follow-up dialog. Submitting there resends the same
                    // request copied with the chosen labels and review text, inside the dialog's
                    // own lifecycleScope.
                    val dialog = ChatFeedbackDialog(this@CreatorResultActivity)
                    dialog.setLabels(ChatCfg.getChatLabels())
                    dialog.setOnSubmitListener { labels, txt ->
                        DataRptWrapper.reportChatFeedback(DataRptWrapper.ChatFeedbackAct.SUBMIT, title ?: "", labels, txt, docModelId)
                        dialog.lifecycleScope.launch {
                            val detailedRequest = request.copy(labels = labels, review = txt)
                            val result = NetworkApi.feedbackForChat(detailedRequest)
                            result.onSuccess {
                                ToastUtil.singleShow("反馈成功")
                                dialog.dismiss()
                            }
                            result.onFailure {
                                ToastUtil.singleShow(it.message ?: getString(R.string.unknown_error))
                            }
                        }
                    }
                    dialog.setOnCloseListener {
                        DataRptWrapper.reportChatFeedback(DataRptWrapper.ChatFeedbackAct.CLOSE, title?: "", modelId = docModelId)
                    }
                    dialog.show()
                }
            }
            result.onFailure {
                ToastUtil.singleShow(it.message ?: getString(R.string.unknown_error))
            }
        }
    }

    /**
     * Runs on the main looper. Each MSG_TYPE_A_WORD shows typeLength characters, then reschedules
     * itself. For example, with 3 characters it shows 0, 1, 2 and 3 characters, and at typeLength
     * 4 it stops. If polling continues, nothing is rescheduled; a later chunk taking the length to
     * 5 restarts the loop, which shows 4 and then 5 characters.
     */
    private val typeAnimatorHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_TYPE_COMPLETE -> finishGenerated(true)
                MSG_TYPE_A_WORD -> {
                    if (typeLength > docContent.length) {
                        // While polling is pending, the loop simply stops, and startTypeAnimator
                        // restarts it when new text arrives.
                        if (!needPoll){
                            sendEmptyMessageDelayed(MSG_TYPE_COMPLETE, 1000)
                        }
                    } else {
                        updateContent()
                        typeLength++
                        sendEmptyMessageDelayed(MSG_TYPE_A_WORD, 60)
                    }
                }
            }
        }
    }
    /**
     * The word count uses docContent's length, so on failure it counts whatever text had arrived.
     */
    private fun finishGenerated(success: Boolean){
        // A failed article stops its typing, which would otherwise end in a successful completion.
        if (!success) typeAnimatorHandler.removeCallbacksAndMessages(null)
        viewBinding.tvTextNum.text = "共${docContent.length}字"
        viewBinding.tvGenerating.visibility = View.GONE
        viewBinding.generateProgress.visibility = View.GONE
        viewBinding.generateProgress.stopProgress()
        viewBinding.tvCopy.visibility = View.VISIBLE
        viewBinding.tvTextNum.visibility = View.VISIBLE
        viewBinding.tvRegenerate.visibility = View.VISIBLE
        // The rating row appears only after a successful generation and only when the feedback
        // switch is "open". refreshFavorite shows the current rating state.
        if (success && ChatCfg.feedbackSwitch == "open"){
            refreshFavorite()
            viewBinding.llRate.visibility = View.VISIBLE
        }
    }

    private fun refreshFavorite() {
        viewBinding.tvLike.isSelected = false
        viewBinding.tvUnlike.isSelected = false
        // Both buttons are cleared first. When rated, tvLike is selected for a like and tvUnlike for a
        // dislike.
        isLike?.let {
            viewBinding.tvLike.isSelected = it
            viewBinding.tvUnlike.isSelected = !it
        }
    }
    /**
     * Shows the progress state and hides the result actions. Rating is reset only when feedback is
     * open. sceneId, title and param must be non-null here.
     */
    private fun startGenerate() {
        viewBinding.tvGenerating.visibility = View.VISIBLE
        viewBinding.generateProgress.visibility = View.VISIBLE
        viewBinding.generateProgress.startProgress()
        viewBinding.tvRegenerate.visibility = View.GONE
        viewBinding.tvTextNum.visibility = View.INVISIBLE
        viewBinding.tvCopy.visibility = View.INVISIBLE
        if (ChatCfg.feedbackSwitch == "open"){
            viewBinding.llRate.visibility = View.INVISIBLE
            isLike = null
        }
        docContent = ""
        typeLength = 0
        // Typing and completion left from the previous article must not run into this one.
        typeAnimatorHandler.removeCallbacksAndMessages(null)
        viewModel.generatorDoc(sceneId!!, title!!, param!!)
    }

    /**
     * New text cancels a pending completion. The hasMessages check keeps a single typing loop,
     * because a running loop always has its next MSG_TYPE_A_WORD queued.
     */
    private fun startTypeAnimator() {
        typeAnimatorHandler.removeMessages(MSG_TYPE_COMPLETE)
        if (!typeAnimatorHandler.hasMessages(MSG_TYPE_A_WORD)) {
            typeAnimatorHandler.sendEmptyMessage(MSG_TYPE_A_WORD)
        }
    }

    private fun updateContent() {
        // Called only when typeLength is at most docContent.length, so this shows the first
        // typeLength characters.
        viewBinding.tvDocContent.text = docContent.substring(0, typeLength.coerceAtMost(docContent.length))
    }

    private fun onCopyClick(v: View) {
        val content = getString(R.string.copy_success)
        // Copies the text currently displayed, which may be shorter than docContent while typing.
        ClipboardUtil.copyToClipboard(this, viewBinding.tvDocContent.text.toString())
        ToastUtil.singleShow(content)
    }

    private fun onRegenerateClick(v: View) {
        // Reports the regenerate event, then reruns the whole generation from a reset state.
        DataRptWrapper.reportCreatorAct(DataRptWrapper.CreatorAct.GENERATE_AGAIN, title!!)
        startGenerate()
    }

}
