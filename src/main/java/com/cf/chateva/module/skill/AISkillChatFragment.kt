/*
 * The fragment sets the skill's chatType and recommend question on the view model, then calls
 * loadData. From then on data flows back through two LiveData observers and one flow: the item
 * list goes to AIChatAdapter, session changes drive error toasts and polling, and canSend gates
 * typed and preset questions. The typewriter callbacks block sending while a reply animates. Input
 * switches between a hold-to-talk RecordButton and a text field, tracked by keyboardInput.
 */
package com.cf.chateva.module.skill

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.cf.baojin.login.LoginAPI
import com.cf.baojin.ocpa.OCPAWrapper
import com.cf.baojin.pay.PayWrapper
import com.cf.chateva.R
import com.cf.chateva.base.BaseFragment
import com.cf.chateva.bean.ChatRecommendQuestion
import com.cf.chateva.bean.ChatRecord
import com.cf.chateva.bean.ChatSession
import com.cf.chateva.bean.ChatSessionState
import com.cf.chateva.bean.ChatSource
import com.cf.chateva.bean.response.ChatExample
import com.cf.chateva.bean.response.SkillData
import com.cf.chateva.databinding.FragmentChatWithAiBinding
import com.cf.chateva.dialog.CommonDialog
import com.cf.chateva.global.AppInfo
import com.cf.chateva.imageloader.loadPic
import com.cf.chateva.module.chat.AIChatViewModel
import com.cf.chateva.module.chat.adapter.AIChatAdapter
import com.cf.chateva.module.chat.listener.AIChatItemListener
import com.cf.chateva.module.login.LoginSdkWrapper
import com.cf.chateva.module.voiceinput.widget.RecordButton
import com.cf.chateva.network.ErrorCode
import com.cf.chateva.rpt.DataRptCommonParam
import com.cf.chateva.rpt.DataRptWrapper
import com.cf.chateva.rpt.DataRptWrapper.SkillAct
import com.cf.chateva.rpt.PayCallBackProxy
import com.cf.chateva.util.DialogUtils
import com.cf.chateva.util.ToastUtil
import com.cf.chateva.util.hideSoftInput
import com.cf.chateva.util.showSoftInput
import com.cf.chateva.widget.text.OperateWindow
import com.permissionx.guolindev.PermissionMediator
import com.permissionx.guolindev.PermissionX
import kotlinx.coroutines.launch

/**
 * Private to this file, so other files in the package can declare their own TAG without a clash.
 */
private const val TAG = "AISkillChatFragment"

/**
 * The chat of one skill (hosted by AIChatActivity): the free chat's view model and adapter, with the
 * skill's functionId as chatType, its welcome words, title and "more questions".
 */
class AISkillChatFragment : BaseFragment<FragmentChatWithAiBinding>(), AIChatItemListener {
    /**
     * Static handlers that take the fragment as an argument; the view listeners set in
     * onViewCreated call them.
     */
    companion object {
        const val EXTRA_SKILL = "extra_skill"

        @JvmStatic
        fun onListTouch(fragment: AISkillChatFragment, view: View, event: MotionEvent): Boolean {
            // The infix and binds before ==, so the action is masked first. Returning false lets
            // the RecyclerView still scroll on the same touch.
            if (event.action and MotionEvent.ACTION_MASK == MotionEvent.ACTION_DOWN) {
                fragment.hideSoftInput()
            }
            return false
        }

        @JvmStatic
        fun hideInputOnClick(fragment: AISkillChatFragment, view: View) {
            fragment.hideSoftInput()
        }

        @JvmStatic
        fun invokeSessionObserver(obj: Any?, callback: (Any?) -> Unit) {
            // Only forwards the value; the session observer casts it to ChatSession, so a null or
            // any other type throws there.
            callback(obj)
        }

        @JvmStatic
        fun onBackClick(fragment: AISkillChatFragment, view: View) {
            DataRptWrapper.reportSkillCenterAct(SkillAct.BACK_CENTER, fragment.skillData.title)
            FinishActivityAction(fragment).invoke()
        }

        @JvmStatic
        fun onSubscribeClick(fragment: AISkillChatFragment, view: View) {
            DataRptWrapper.reportSkillCenterAct(SkillAct.CLICK_SUBSCRIBE, fragment.skillData.title)
            val activity = fragment.fragmentActivity
            // A null OAID is passed as an empty string. Both pay extras come from
            // DataRptCommonParam's spid and functionId, not from this skill's data.
            PayWrapper.getInstance().startPayWebView(
                activity,
                AppInfo.PAYWEB_URL,
                activity.getString(R.string.main_title),
                true,
                OCPAWrapper.getOAID(activity) ?: "",
                PayCallBackProxy.getInstance()
                    .makeRptPaySource(DataRptCommonParam.spid, DataRptCommonParam.functionId),
                PayCallBackProxy.getInstance()
                    .makeOcpaPayClientExtra(DataRptCommonParam.spid, DataRptCommonParam.functionId)
            )
        }

        @JvmStatic
        fun onInputTypeClick(fragment: AISkillChatFragment, view: View) {
            // The input mode can only change while a send is allowed, never during a pending
            // reply.
            if (fragment.viewModel.canSend.value) {
                fragment.toggleInputType()
            } else {
                ToastUtil.singleShow(R.string.please_wait_for_reply_to_be_completed)
            }
        }

        @JvmStatic
        fun onPermissionResult(
            fragment: AISkillChatFragment, allGranted: Boolean,
            grantedList: List<String>, deniedList: List<String>
        ) {
            // Denial only toasts. The press that asked has already returned without recording, so
            // the user presses again after granting.
            if (!allGranted) {
                ToastUtil.singleShow(fragment.getString(R.string.talk_function_permission_tip))
            }
        }
    }

    override val pageName: String
        get() = "ai_skill_chat"

    override fun getInflater(): (LayoutInflater, ViewGroup?, Boolean) -> FragmentChatWithAiBinding =
        ChatWithAiBindingInflater

    /**
     * Throws on first access if no skill was stored. For example, an intent without the extra
     * makes AIChatActivity store null, and the !! fails.
     */
    val skillData: SkillData by lazy { requireArguments().getParcelable<SkillData>(EXTRA_SKILL)!! }

    val viewModel: AIChatViewModel by viewModels(OwnerFragmentProvider(this))

    lateinit var chatHistoryAdapter: AIChatAdapter

    /**
     * Starts false, the hold-to-talk mode; toggleSendBtn reads it to choose which buttons to
     * change.
     */
    private var keyboardInput = false

    /**
     * Built on the first long press only.
     */
    private val operateWindow: OperateWindow by lazy {
        OperateWindow(fragmentActivity).apply { setItemClickListener(OperateItemClickListener(this@AISkillChatFragment)) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both values must be set before the adapter copies recommendQuestion and before loadData
        // runs. A skill without more questions leaves recommendQuestion null.
        viewModel.chatType = skillData.functionId
        viewModel.recommendQuestion = skillData.moreQuestion?.let { ChatRecommendQuestion(it) }
        with(viewBinding) {
            tvTitle.text = skillData.title
            ivBack.visibility = View.VISIBLE
            ivBack.setOnClickListener { onBackClick(this@AISkillChatFragment, it) }
            tvAiTip.text = skillData.welcomeWords
            // The tip row shows only for a skill with welcome words.
            val tipVisibility = if (skillData.welcomeWords.isNullOrEmpty()) View.GONE else View.VISIBLE
            tvAiTip.visibility = tipVisibility
            ivCloseTip.visibility = tipVisibility
            // Closing only hides the two views; nothing is stored, so the tip returns when the
            // view is rebuilt.
            ivCloseTip.setOnClickListener {
                ivCloseTip.visibility = View.GONE
                tvAiTip.visibility = View.GONE
            }
            chatHistoryAdapter = AIChatAdapter()
            chatHistoryAdapter.setListener(this@AISkillChatFragment)
            chatHistoryAdapter.recommendQuestion = viewModel.recommendQuestion
            rvChatHistory.layoutManager = LinearLayoutManager(context)
            rvChatHistory.adapter = chatHistoryAdapter
            rvChatHistory.setOnTouchListener { v, event -> onListTouch(this@AISkillChatFragment, v, event) }
            viewHideKeyboard.setOnClickListener { hideInputOnClick(this@AISkillChatFragment, it) }
            btnSubscribe.setOnClickListener { onSubscribeClick(this@AISkillChatFragment, it) }
            ivInputType.setOnClickListener { onInputTypeClick(this@AISkillChatFragment, it) }
            // Shown in keyboard mode while sends are blocked, so a tap explains the wait instead
            // of sending.
            btnSendDisabled.setOnClickListener { ToastUtil.singleShow(getString(R.string.send_again_after_response)) }
            btnSend.setOnClickListener {
                if (viewModel.canSend.value) sendTextMessage()
                else ToastUtil.singleShow(R.string.please_wait_for_reply_to_be_completed)
            }
            // RecordButton toasts this text when pressed while disabled, the state toggleSendBtn
            // sets when sending is blocked.
            btnRecord.setDisableToastText(getString(R.string.send_again_after_response))
            btnRecord.setCheckPermissionCallback(CheckPermissionCallbackAction(this@AISkillChatFragment))
            btnRecord.setOnRecordListener(object : RecordButton.OnRecordListener {
                override fun onStartRecord() {}
                // A press while the fragment is not resumed is refused and records nothing.
                override fun isHostActive(): Boolean = isResumed
                override fun onFinishedRecord(audioPath: String?, time: Int) {
                    // A null path sends and reports nothing. This path calls askAudioQuestion
                    // directly, without askQuestion's login check.
                    if (audioPath == null) return
                    DataRptWrapper.reportSkillCenterAct(SkillAct.SEND_CUSTOM, skillData.title)
                    viewModel.askAudioQuestion(audioPath, time)
                }

                override fun onCancel() {}
            })
        }
        viewModel.aiChatDataItemList.observe(viewLifecycleOwner) {
            // The "more questions" are stored once as the skill chat's recommend row.
            if (!it.hasRecords && !skillData.moreQuestion.isNullOrEmpty()) {
                viewModel.addMoreQuestion()
            }
            // The scroll runs in submitList's commit callback, after the new list is applied.
            chatHistoryAdapter.submitList(it) { scrollToListEnd() }
        }
        viewModel.chatSession.observe(viewLifecycleOwner) { invokeSessionObserver(it) { s -> onSession(s as ChatSession) } }
        // Collected in the view lifecycle's scope, so it stops with the view and starts again in
        // the next onViewCreated.
        viewLifecycleOwner.lifecycleScope.launch { viewModel.canSend.collect(SendBtnToggleCollector(this@AISkillChatFragment)) }
        // No header and no examples, which is why onExampleClick is empty.
        viewModel.loadData(hasHeader = false, loadExample = false)
    }

    private fun onSession(session: ChatSession) {
        when (session.status) {
            ChatSessionState.REQ_FAILED -> {
                // The failed question's row is redrawn before the error shows. A null errorMsg
                // falls back to the unknown-error text.
                chatHistoryAdapter.notifyItemChangeByChatMessageId(session.aiQuestionMessageId)
                // Past the free limit the VIP popup shows, as in the free chat.
                if (session.errorCode == ErrorCode.NEED_VIP) CommonDialog.showVipHintPopupDialog(this, fragmentActivity)
                else ToastUtil.singleShow(session.errorMsg ?: getString(R.string.unknown_error))
            }

            ChatSessionState.RES_WAITING -> {
                // Polls only with a question message id of 0 or more and a questionId. For
                // example, id -1 or a null questionId leaves the session waiting with no poll.
                // Other states are ignored.
                if (session.aiQuestionMessageId >= 0 && session.questionId != null) viewModel.pollResponse()
            }

            else -> {}
        }
    }

    private fun sendTextMessage() {
        // Reported before the blank check, so a rejected send is still counted.
        DataRptWrapper.reportSkillCenterAct(SkillAct.SEND_CUSTOM, skillData.title)
        val content = viewBinding.etInput.text.toString()
        // Whitespace-only text such as three spaces is blank: a toast shows and the field keeps
        // its text.
        if (content.isBlank()) {
            ToastUtil.singleShow(getString(R.string.can_not_send_blank_msg))
            return
        }
        askQuestion(content)
        // Cleared even when askQuestion opened the login screen instead, so the typed text is lost
        // then.
        viewBinding.etInput.text.clear()
    }

    private fun askQuestion(question: String) {
        // Without login the question is dropped, not queued.
        if (!LoginAPI.isLogin()) {
            LoginSdkWrapper.startLoginActivity(fragmentActivity)
        } else {
            viewModel.askTextQuestion(question)
        }
    }

    /** A tapped recommended question is asked as if typed. */
    override fun onQuestionClick(view: View, question: String) {
        // Reported before the canSend check, so refused taps are counted too.
        DataRptWrapper.reportSkillCenterAct(SkillAct.CLICK_PRESET, skillData.title, question)
        if (viewModel.canSend.value) {
            askQuestion(question)
        } else {
            ToastUtil.singleShow(R.string.please_wait_for_reply_to_be_completed)
        }
    }

    private fun toggleInputType() {
        keyboardInput = !keyboardInput
        with(viewBinding) {
            if (keyboardInput) {
                DataRptWrapper.reportSkillCenterAct(SkillAct.DISABLE_PLAY_AUDIO, skillData.title)
                // INVISIBLE rather than GONE keeps each hidden control's space, so the input row
                // does not shift.
                R.drawable.btn_icon_audio_input.loadPic(ivInputType, null)
                etInput.visibility = View.VISIBLE
                btnSend.visibility = View.VISIBLE
                btnRecord.visibility = View.INVISIBLE
                // Focus comes first so the soft keyboard opens for the text field.
                etInput.requestFocus()
                fragmentActivity.showSoftInput(etInput)
            } else {
                DataRptWrapper.reportSkillCenterAct(SkillAct.ENABLE_PLAY_AUDIO, skillData.title)
                R.drawable.btn_icon_keyboard.loadPic(ivInputType, null)
                etInput.visibility = View.INVISIBLE
                btnSend.visibility = View.INVISIBLE
                btnRecord.visibility = View.VISIBLE
                hideSoftInput()
            }
        }
    }

    /** Asks for the recording permissions when missing; this press then does not record. */
    fun checkPermissionCallback(): Boolean {
        val ctx = requireContext()
        // Both permissions must be granted. If either is missing, both are requested, and false
        // makes RecordButton skip this press.
        if (PermissionX.isGranted(ctx, Manifest.permission.RECORD_AUDIO) &&
            PermissionX.isGranted(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ) {
            return true
        }
        PermissionMediator(fragmentActivity)
            .permissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .request { allGranted, grantedList, deniedList ->
                onPermissionResult(this, allGranted, grantedList, deniedList)
            }
        return false
    }

    /**
     * Disables both inputs. In keyboard mode it swaps the send button for its disabled twin; in
     * voice mode only the record button's label changes.
     */
    fun toggleSendBtn(enable: Boolean) {
        with(viewBinding) {
            etInput.isEnabled = enable
            btnRecord.isEnabled = enable
            if (keyboardInput) {
                btnSendDisabled.visibility = if (enable) View.INVISIBLE else View.VISIBLE
                btnSend.visibility = if (enable) View.VISIBLE else View.INVISIBLE
            } else if (enable) {
                btnRecord.setText(R.string.pressed_talk)
            } else {
                btnRecord.text = getString(R.string.please_wait_for_reply_to_be_completed)
            }
        }
    }

    private fun scrollToListEnd() {
        // Posted so the scroll runs after the list lays out the new items, targeting the last
        // index, itemCount minus one.
        viewBinding.rvChatHistory.post {
            viewBinding.rvChatHistory.scrollToPosition(chatHistoryAdapter.itemCount - 1)
        }
    }

    fun hideSoftInput() {
        fragmentActivity.hideSoftInput(viewBinding.etInput)
    }

    override fun onMessageLongClick(view: View, record: ChatRecord?): Boolean {
        operateWindow.setRecord(record)
        val location = intArrayOf(0, 0)
        viewBinding.rvChatHistory.getLocationInWindow(location)
        // location[1] is the list's top in window coordinates, passed with the pressed view;
        // returning true consumes the long press.
        operateWindow.show(fragmentActivity, view, location[1])
        return true
    }

    override fun onMessageWarningClick(view: View, record: ChatRecord?) {
        // Null records are ignored; otherwise the view model resends the question.
        record?.let { viewModel.resendQuestion(it) }
    }

    /** The skill chat loads no examples. */
    override fun onExampleClick(view: View, example: ChatExample) {}

    override fun onTypedAnimatorStart() {
        // Sending stays blocked while a reply types out, until onTypedAnimatorEnd reopens it.
        viewModel.enableSend(false)
    }

    override fun onTypedAnimatorEnd(record: ChatRecord?) {
        // Only the last message that comes from the AI and is not a mock gets its row redrawn,
        // posted after the current layout pass. Scrolling and reopening sending happen for any
        // record, null included.
        if (record?.isLastMessage == true && record.from == ChatSource.AI.ordinal && !record.isMock) {
            viewBinding.rvChatHistory.post { chatHistoryAdapter.notifyItemChangeByChatMessageId(record.id) }
        }
        scrollToListEnd()
        viewModel.enableSend(true)
    }

    override fun needScrollToEnd(view: View) {
        scrollToListEnd()
    }

    override fun onLikeClick(view: View, record: ChatRecord?, isLike: Boolean): Boolean {
        // Runs in the fragment's own lifecycle scope, not the view's, and returns true before the
        // like is handled.
        lifecycleScope.launch { handleLikeClick(isLike, record) }
        return true
    }

    override fun onReportClick(view: View, record: ChatRecord?) {
        DataRptWrapper.reportSkillCenterAct(SkillAct.CLICK_RECORD_REPORT, skillData.title)
        DataRptWrapper.reportRecordReport(DataRptWrapper.RecordReportAct.SHOW, DataRptWrapper.RecordReportFrom.SKILL)
        // A null record reports empty content.
        val reportContent = record?.content ?: ""
        DialogUtils.showConfirmDialog(fragmentActivity) { dialog, confirm ->
            if (confirm) {
                DataRptWrapper.reportRecordReport(DataRptWrapper.RecordReportAct.CONFIRM, DataRptWrapper.RecordReportFrom.SKILL)
                lifecycleScope.launch { sendReportAnswer(reportContent, dialog) }
            } else {
                DataRptWrapper.reportRecordReport(DataRptWrapper.RecordReportAct.CANCEL, DataRptWrapper.RecordReportFrom.SKILL)
                dialog.dismiss()
            }
        }
    }
}
