/*
 * The chat screen: it shows the conversation that AIChatViewModel builds, takes typed or recorded
 * questions, and turns session state changes into toasts, dialogs and further polling. View
 * listeners call static companion handlers with the fragment passed in, and those handlers run
 * their code on the fragment. aiChatDataItemList feeds the adapter, chatSession drives error
 * handling and the polling loop, and canSend switches the input controls. The adapter's typing
 * callbacks turn canSend off and back on through the view model, so input stays locked while an
 * answer is typed out. The root content height is also resized when the soft keyboard opens or
 * closes.
 */
package com.cf.chateva.module.chat

import android.Manifest
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import android.annotation.SuppressLint
import com.baojin.framework.extensions.getDp
import com.cf.baojin.login.LoginAPI
import com.cf.baojin.ocpa.OCPAWrapper
import com.cf.baojin.pay.PayWrapper
import com.cf.chateva.R
import com.cf.chateva.base.BaseFragment
import com.cf.chateva.bean.ChatRecord
import com.cf.chateva.bean.ChatSessionState
import com.cf.chateva.bean.ChatSource
import com.cf.chateva.bean.request.ChatFunction
import com.cf.chateva.bean.request.FeedBackRequest
import com.cf.chateva.bean.response.ChatExample
import com.cf.chateva.databinding.FragmentChatWithAiBinding
import com.cf.chateva.dialog.ChatFeedbackDialog
import com.cf.chateva.dialog.CommonDialog
import com.cf.chateva.dialog.PermissionExplainDialog
import com.cf.chateva.global.AppInfo
import com.cf.chateva.global.ChatCfg
import com.cf.chateva.imageloader.loadPic
import com.cf.chateva.module.account.AccountProxy
import com.cf.chateva.module.chat.adapter.AIChatAdapter
import com.cf.chateva.module.chat.listener.AIChatItemListener
import com.cf.chateva.module.login.LoginSdkWrapper
import com.cf.chateva.module.voiceinput.widget.RecordButton
import com.cf.chateva.network.ErrorCode
import com.cf.chateva.network.NetworkApi
import com.cf.chateva.rpt.DataRptCommonParam
import com.cf.chateva.rpt.DataRptWrapper
import com.cf.chateva.rpt.PayCallBackProxy
import com.cf.chateva.util.ClipboardUtil
import com.cf.chateva.util.DialogUtils
import com.cf.chateva.util.Logger
import com.cf.chateva.util.NetUtil
import com.cf.chateva.util.StatusBarUtil
import com.cf.chateva.util.ToastUtil
import com.cf.chateva.util.hideSoftInput
import com.cf.chateva.util.showSoftInput
import com.cf.chateva.widget.GradientRoundBackgroundDrawable
import com.cf.chateva.widget.text.OperateWindow
import com.permissionx.guolindev.PermissionMediator
import com.permissionx.guolindev.request.ExplainScope
import com.youth.banner.itemdecoration.MarginDecoration
import kotlinx.coroutines.launch
import com.permissionx.guolindev.PermissionX as PermissionCheck

/**
 * Inside the class, the companion's TAG of the same value is the one that calls resolve to.
 */
private const val TAG = "AIChatFragment"

class AIChatFragment : BaseFragment<FragmentChatWithAiBinding>(), AIChatItemListener {
    /**
     * Each handler gets the fragment as a parameter and uses run on it, so the body can reach the
     * fragment's private members and methods directly.
     */
    companion object {
        private const val TAG = "AIChatFragment"

        /**
         * Hides both the AI tip text and its close button; nothing shown here makes them visible
         * again until initView runs for a new view.
         */
        @JvmStatic
        fun hideAiTip(fragment: AIChatFragment, view: View) {
            fragment.run {
                viewBinding.ivCloseTip.visibility = View.GONE
                viewBinding.tvAiTip.visibility = View.GONE
            }
        }

        @JvmStatic
        fun hideKeyboardOnClick(fragment: AIChatFragment, view: View) {
            fragment.run {
                hideSoftInput()
            }
        }

        /**
         * The click is reported before the pay web view opens. A null OAID is passed as an empty
         * string, and the same spid and functionId feed both the report pay source and the OCPA
         * client extra.
         */
        @JvmStatic
        fun openSubscribePage(fragment: AIChatFragment, view: View) {
            fragment.run {
                DataRptWrapper.reportHomepageAct(
                    DataRptWrapper.HomeAct.CLICK_SUBSCRIBE
                )
                PayWrapper.getInstance().startPayWebView(
                    fragmentActivity,
                    AppInfo.PAYWEB_URL,
                    fragmentActivity.getString(R.string.main_title),
                    true,
                    OCPAWrapper.getOAID(fragmentActivity) ?: "",
                    PayCallBackProxy.getInstance()
                        .makeRptPaySource(
                            DataRptCommonParam.spid,
                            DataRptCommonParam.functionId
                        ),
                    PayCallBackProxy.getInstance().makeOcpaPayClientExtra(
                        DataRptCommonParam.spid,
                        DataRptCommonParam.functionId
                    )
                )
            }
        }

        /**
         * Runs on every global layout pass of the activity window; handleGlobalLayoutChange
         * returns early unless the visible bottom edge has moved.
         */
        @JvmStatic
        fun onGlobalLayoutChanged(fragment: AIChatFragment) {
            fragment.run {
                handleGlobalLayoutChange()
            }
        }

        @JvmStatic
        fun showSendAgainTip(fragment: AIChatFragment, view: View) {
            fragment.run {
                ToastUtil.singleShow(getString(R.string.send_again_after_response))
            }
        }

        /**
         * Tracks whether a finger is on the chat list, so that scrollToListEnd does not jump the
         * list while the user is touching or scrolling it.
         */
        @JvmStatic
        fun onRecyclerTouch(fragment: AIChatFragment, view: View, event: MotionEvent): Boolean = fragment.run {
            // Masking with ACTION_MASK removes the pointer index bits, so multi-touch events
            // compare equal to the plain action codes.
            when (event.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_DOWN -> {
                    chatMessageTouch = true
                    hideSoftInput()
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    chatMessageTouch = false
                }
            }
            // Returning false leaves the event to the RecyclerView, so normal scrolling still
            // works.
            false
        }

        /**
         * canSend is a StateFlow read synchronously. It is false from the moment a question is
         * sent until an error, a timeout or the end of the typing animation sets it back.
         */
        @JvmStatic
        fun sendTextOnClick(fragment: AIChatFragment, view: View) {
            fragment.run {
                if (viewModel.canSend.value) {
                    sendTextMessage()
                } else {
                    ToastUtil.singleShow(R.string.please_wait_for_reply_to_be_completed)
                }
            }
        }

        @JvmStatic
        fun toggleInputTypeOnClick(fragment: AIChatFragment, view: View) {
            fragment.run {
                if (viewModel.canSend.value) {
                    toggleInputType()
                } else {
                    ToastUtil.singleShow(R.string.please_wait_for_reply_to_be_completed)
                }
            }
        }

        /**
         * With beforeRequest true, the custom dialog lists the denied permissions before the
         * system prompt; after a denial, a plain reason dialog is shown with an empty permission
         * list.
         */
        @JvmStatic
        fun onPermissionExplain(fragment: AIChatFragment, scope: ExplainScope, deniedList: List<String>, beforeRequest: Boolean) {
            fragment.run {
                if (beforeRequest) {
                    scope.showRequestReasonDialog(
                        PermissionExplainDialog(
                            fragmentActivity,
                            deniedList,
                            getString(R.string.talk_function_need_record_and_storage_permission),
                            "确定",
                            null
                        )
                    )
                } else {
                    scope.showRequestReasonDialog(
                        listOf(),
                        getString(R.string.talk_function_permission_tip),
                        "确定"
                    )
                }
            }
        }

        /**
         * Only a partial or full denial gives feedback; a grant does nothing further here, and
         * recording does not start on its own.
         */
        @JvmStatic
        fun onPermissionResult(fragment: AIChatFragment, allGranted: Boolean, grantedList: List<String>, deniedList: List<String>) {
            fragment.run {
                if (!allGranted) {
                    ToastUtil.singleShow(getString(R.string.talk_function_permission_tip))
                }
            }
        }

        /**
         * Passes the value to the callback unchanged, on the calling thread.
         */
        @JvmStatic
        fun dispatchChatRecords(value: Any?, callback: (Any?) -> Unit) {
            callback(value)
        }

        /**
         * Same as dispatchChatRecords: the value goes straight to the callback.
         */
        @JvmStatic
        fun dispatchChatSession(value: Any?, callback: (Any?) -> Unit) {
            callback(value)
        }
    }

    override val pageName: String
        get() = "ai_chat"

    /**
     * The view model is scoped to this fragment, so it survives view recreation and keeps its list
     * and session state.
     */
    private val viewModel: AIChatViewModel by viewModels()

    /**
     * Set in initView, which onViewCreated runs before initEvent registers the observers that use
     * it; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var chatHistoryAdapter: AIChatAdapter

    enum class InputType {
        KEYBOARD,
        AUDIO
    }

    override fun getInflater(): (LayoutInflater, ViewGroup?, Boolean) -> FragmentChatWithAiBinding
        = FragmentChatWithAiBinding::inflate

    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL on the chat list.
     */
    private var chatMessageTouch = false
    /**
     * Set to true on each text or audio send; this class never sets it back to false.
     */
    var sendOnceMessage: Boolean = false

    /**
     * The bottom of the visible window frame at the last change. It starts at 0, so the first real
     * layout always goes through the resize branch.
     */
    private var previousBottom = 0

    /**
     * Starts as AUDIO. toggleInputType flips it and swaps the visible controls, and toggleSendBtn
     * reads it to choose which control to update.
     */
    private var inputType: InputType = InputType.AUDIO

    /**
     * True between onResume and onPause; the record button asks for it through isHostActive.
     */
    var mResumed = false

    /**
     * Created on first use, either a long press or onHiddenChanged(true). COPY puts the record's
     * content on the clipboard; DELETE asks the view model to remove the record.
     */
    private val operateWindow: OperateWindow by lazy {
        OperateWindow(fragmentActivity).apply {
            setItemClickListener(object : OperateWindow.OnOperatorItemClickListener {

                override fun onClick(
                    window: OperateWindow,
                    action: OperateWindow.Action,
                    chatRecord: ChatRecord?
                ) {
                    when (action) {
                        OperateWindow.Action.COPY -> {
                            ClipboardUtil.copyToClipboard(
                                fragmentActivity,
                                chatRecord?.content
                            )
                            ToastUtil.singleShow(getString(R.string.copy_success))
                        }

                        OperateWindow.Action.DELETE -> {
                            viewModel.deleteMessage(chatRecord)
                            ToastUtil.singleShow(getString(R.string.delete_success))
                        }

                        else -> {}
                    }
                    // The window is dismissed after every action, including ones neither branch
                    // handles.
                    window.dismiss()
                }
            })
        }
    }

    /**
     * Order matters: initView creates the adapter and listeners, initEvent then observes view
     * model data into that adapter, and only then does initData start loading.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initEvent()
        initData()
    }

    /**
     * onResume also calls this, so on first display loadData runs twice. Each run rebuilds the
     * list from scratch, including the network request for examples.
     */
    private fun initData() {
        Logger.d(TAG, "initData: ")
        viewModel.loadData()
    }

    /**
     * The tip shows again every time the view is created, with text from ChatCfg.
     */
    private fun initView() {
        viewBinding.ivCloseTip.visibility = View.VISIBLE
        viewBinding.tvAiTip.visibility = View.VISIBLE
        viewBinding.tvAiTip.text = ChatCfg.aiTipText
        viewBinding.ivCloseTip.setOnClickListener { hideAiTip(this, it) }

        // The input field gets a gradient rounded background with a 16 dp corner radius; the
        // record button gets the same in initVoiceInput.
        viewBinding.etInput.background = GradientRoundBackgroundDrawable(getDp(1)).apply {
            setColors(intArrayOf(0xFF83FF91.toInt(), 0xFF34E8FF.toInt()))
            borderRadius = getDp(16)
        }

        chatHistoryAdapter = AIChatAdapter()
        chatHistoryAdapter.setListener(this)

        viewBinding.viewHideKeyboard.setOnClickListener { hideKeyboardOnClick(this, it) }
        viewBinding.btnSubscribe.setOnClickListener { openSubscribePage(this, it) }
        viewBinding.rvChatHistory.layoutManager = LinearLayoutManager(context)
        viewBinding.rvChatHistory.adapter = chatHistoryAdapter
        viewBinding.rvChatHistory.addItemDecoration(MarginDecoration(getDp(10).toInt()))
        // The listener is on the whole window's decor view, so keyboard changes are caught
        // whichever view holds focus.
        fragmentActivity.window.decorView.viewTreeObserver.addOnGlobalLayoutListener { onGlobalLayoutChanged(this) }

        viewBinding.btnSendDisabled.setOnClickListener { showSendAgainTip(this, it) }

        handleRecyclerViewTouch()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun handleRecyclerViewTouch() {
        viewBinding.rvChatHistory.setOnTouchListener { v, event -> onRecyclerTouch(this, v, event) }
    }

    /**
     * A window that is already showing for another message is closed before it is rebound. The
     * chat list's top y in the window is passed to show, and true is returned to consume the long
     * press.
     */
    override fun onMessageLongClick(view: View, record: ChatRecord?): Boolean {
        if (operateWindow.isShowing) {
            operateWindow.dismiss()
        }
        operateWindow.setRecord(record)
        val location = intArrayOf(0, 0)
        viewBinding.rvChatHistory.getLocationInWindow(location)
        operateWindow.show(fragmentActivity, view, location[1])
        return true
    }

    /**
     * resendQuestion deletes the failed record and asks again, as audio when the record has a file
     * and duration, otherwise as text.
     */
    override fun onMessageWarningClick(view: View, record: ChatRecord?) {
        Logger.d(TAG, "onMessageWarningClick: ")
        if (record == null) {
            return
        }
        viewModel.resendQuestion(record)
    }

    /**
     * Example questions go through mockSendMessage with the canned answer, so no network request
     * is made; the click is still reported when sending is locked.
     */
    override fun onExampleClick(view: View, example: ChatExample) {
        DataRptWrapper.reportHomepageAct(
            DataRptWrapper.HomeAct.CLICK_EXAMPLE,
            example.title
        )
        if (viewModel.canSend.value) {
            viewModel.mockSendMessage(example.question, example.answer)
        } else {
            ToastUtil.singleShow(getString(R.string.send_again_after_response))
        }
    }

    private fun initEvent() {
        initVoiceInput()
        // The submitList callback runs once the diff has been applied, so the scroll uses the new
        // item count. Lists with no chat records, only header, examples and footer, do not scroll.
        viewModel.aiChatDataItemList.observe(viewLifecycleOwner) {
            chatHistoryAdapter.submitList(it) {
                if (it.chatRecordCount > 0) {
                    scrollToListEnd()
                }
            }
        }
        // Polling results come back through this observer: each RES_WAITING posted by the view
        // model starts one more pollResponse. RES_FAILED and RES_TIMEOUT from polling fall into
        // the else branch and are only logged.
        viewModel.chatSession.observe(viewLifecycleOwner) {
            when (it.status) {
                ChatSessionState.REQ_NONE -> {
                    Logger.d(TAG, "chatSession: state = ${it.status}")
                }

                ChatSessionState.REQ_WAITING -> {
                    Logger.d(TAG, "chatSession: state = ${it.status}")
                }

                ChatSessionState.REQ_FAILED -> {
                    // The question row is redrawn by id so it picks up the FAILED state that
                    // updateLastMessageFailedState set on the record in place.
                    chatHistoryAdapter.notifyItemChangeByChatMessageId(it.aiQuestionMessageId)
                    when (it.errorCode) {
                        ErrorCode.NEED_VIP -> {
                            CommonDialog.showVipHintPopupDialog(
                                this@AIChatFragment,
                                fragmentActivity
                            )
                        }

                        // The view model also uses this code for failures that are not a
                        // NetworkException. handleSendError always fills errorMsg, so on that path
                        // the error toast is shown whenever the network counts as usable.
                        601 -> { // NETWORK_UNAVAILABLE
                            if (NetUtil.isNetworkUsable(fragmentActivity)) {
                                it.errorMsg?.let {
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
                            DataRptWrapper.reportEvaIntroAct(
                                DataRptWrapper.EvaIntroAct.LOGIN_OFFLINE
                            )
                            ToastUtil.singleShow(R.string.invalidate_account)
                        }

                        ErrorCode.NEED_DEVICE_BIND -> {
                            // no toast for this code
                        }

                        ErrorCode.NEED_LOGIN -> {
                            ToastUtil.singleShow(R.string.need_login_tip)
                        }

                        else -> {
                            ToastUtil.singleShow(R.string.unknown_error)
                        }
                    }
                }

                ChatSessionState.RES_WAITING -> {
                    // A negative question id means the question record was never stored
                    // (addMessage falls back to autoDecrementID). A null questionId is what mock
                    // sessions use. Either way, no poll is made.
                    if ((it.aiQuestionMessageId >= 0) && it.questionId != null) {
                        viewModel.pollResponse()
                    }
                }

                ChatSessionState.RES_SUCCESS -> {
                    Logger.d(TAG, "chatSession: state = ${it.status}")
                }

                else -> {
                    Logger.d(TAG, "chatSession: state = ${it.status}")
                }
            }
        }
        // This collects until the fragment's lifecycle is destroyed. A StateFlow delivers its
        // current value first, so the controls are set as soon as collection starts.
        lifecycleScope.launch {
            viewModel.canSend.collect {
                toggleSendBtn(it)
            }
        }
    }

    /**
     * Logged-out users always see the subscribe button. Logged-in users see it unless the account
     * reports VIP, in which case it becomes INVISIBLE and keeps its layout space.
     */
    private fun loadVipInfo() {
        lifecycleScope.launch {
            if (!LoginAPI.isLogin()) {
                viewBinding.btnSubscribe.visibility = View.VISIBLE
                return@launch
            }
            if (AccountProxy.getInstance().getNetWorkVipState()) {
                viewBinding.btnSubscribe.visibility = View.INVISIBLE
            } else {
                viewBinding.btnSubscribe.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The send is reported before the blank check, so blank attempts are counted too.
     */
    private fun sendTextMessage() {
        DataRptWrapper.reportHomepageAct(
            DataRptWrapper.HomeAct.SEND_CUSTOM
        )
        val content = viewBinding.etInput.text.toString()
        if (viewBinding.etInput.text.isBlank()) {
            ToastUtil.singleShow(getString(R.string.can_not_send_blank_msg))
            return
        }
        // When logged out, the login screen opens and the typed text stays in the field; the field
        // is cleared only when the question is actually asked.
        if (!LoginAPI.isLogin()) {
            Logger.d(TAG, "initEvent: no user was login")
            LoginSdkWrapper.startLoginActivity()
        } else {
            sendOnceMessage = true
            viewBinding.etInput.text.clear()
            viewModel.askTextQuestion(content)
        }
    }

    /**
     * A null path returns before reporting. Unlike text, there is no login check on this path.
     */
    private fun sendAudioMessage(filePath: String?, duration: Int) {
        if (filePath == null) {
            return
        }
        DataRptWrapper.reportHomepageAct(
            DataRptWrapper.HomeAct.SEND_CUSTOM
        )
        sendOnceMessage = true
        viewModel.askAudioQuestion(filePath, duration)
    }

    /**
     * Switching to KEYBOARD shows the text field and send button, focuses the field and opens the
     * keyboard, and the icon changes to the audio one for switching back. Switching to AUDIO does
     * the reverse and closes the keyboard.
     */
    private fun toggleInputType() {
        if (inputType == InputType.AUDIO) {
            DataRptWrapper.reportHomepageAct(
                DataRptWrapper.HomeAct.DISABLE_PLAY_AUDIO
            )
            inputType = InputType.KEYBOARD
            R.drawable.btn_icon_audio_input.loadPic(viewBinding.ivInputType, null)
            viewBinding.etInput.visibility = View.VISIBLE
            viewBinding.btnSend.visibility = View.VISIBLE
            viewBinding.btnRecord.visibility = View.INVISIBLE
            viewBinding.etInput.requestFocus()
            fragmentActivity.showSoftInput(viewBinding.etInput)
        } else {
            DataRptWrapper.reportHomepageAct(
                DataRptWrapper.HomeAct.ENABLE_PLAY_AUDIO
            )
            inputType = InputType.AUDIO
            R.drawable.btn_icon_keyboard.loadPic(viewBinding.ivInputType, null)
            viewBinding.etInput.visibility = View.INVISIBLE
            viewBinding.btnSend.visibility = View.INVISIBLE
            viewBinding.btnRecord.visibility = View.VISIBLE
            hideSoftInput()
        }
    }

    private fun initVoiceInput() {
        viewBinding.btnSend.setOnClickListener { sendTextOnClick(this, it) }
        viewBinding.ivInputType.setOnClickListener { toggleInputTypeOnClick(this, it) }
        viewBinding.btnRecord.setDisableToastText(getString(R.string.send_again_after_response))
        // Returns true only when both RECORD_AUDIO and WRITE_EXTERNAL_STORAGE are already granted.
        // Otherwise it starts the PermissionX request and returns false, so this press does not
        // record.
        viewBinding.btnRecord.setCheckPermissionCallback {
            if (!(PermissionCheck.isGranted(requireContext(), Manifest.permission.RECORD_AUDIO)
                        && PermissionCheck.isGranted(
                    requireContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ))
            ) {
                PermissionMediator(fragmentActivity)
                    .permissions(
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                    .explainReasonBeforeRequest()
                    .onExplainRequestReason { scope, deniedList, beforeRequest -> onPermissionExplain(this@AIChatFragment, scope, deniedList, beforeRequest) }
                    .request { allGranted, grantedList, deniedList -> onPermissionResult(this@AIChatFragment, allGranted, grantedList, deniedList) }
                return@setCheckPermissionCallback false
            }
            return@setCheckPermissionCallback true
        }
        // A finished recording is sent with its path and duration; a null path is dropped in
        // sendAudioMessage.
        viewBinding.btnRecord.setOnRecordListener(object : RecordButton.OnRecordListener {
            override fun onStartRecord() {}
            override fun isHostActive(): Boolean {
                return mResumed
            }

            override fun onFinishedRecord(audioPath: String?, time: Int) {
                sendAudioMessage(audioPath, time)
            }

            override fun onCancel() {}

        })
        viewBinding.btnRecord.background = GradientRoundBackgroundDrawable(getDp(1)).apply {
            setColors(intArrayOf(0xFF83FF91.toInt(), 0xFF34E8FF.toInt()))
            borderRadius = getDp(16)
        }
    }

    /**
     * Both the text field and the record button are always enabled or disabled. In keyboard mode
     * the real and disabled send buttons swap visibility; in audio mode the record button's label
     * changes instead.
     */
    internal fun toggleSendBtn(enable: Boolean) {
        Logger.d(TAG, "toggleSendBtn: $enable")
        viewBinding.etInput.isEnabled = enable
        viewBinding.btnRecord.isEnabled = enable
        if (inputType == InputType.KEYBOARD) {
            if (enable) {
                viewBinding.btnSendDisabled.visibility = View.INVISIBLE
                viewBinding.btnSend.visibility = View.VISIBLE
            } else {
                viewBinding.btnSendDisabled.visibility = View.VISIBLE
                viewBinding.btnSend.visibility = View.INVISIBLE
            }
        } else {
            if (enable) {
                viewBinding.btnRecord.setText(R.string.pressed_talk)
            } else {
                viewBinding.btnRecord.text = getString(R.string.please_wait_for_reply_to_be_completed)
            }
        }
    }

    /**
     * Skipped while a finger is on the list. The scroll is posted so it runs after pending layout,
     * and the last position is the footer row, since the list always has one.
     */
    private fun scrollToListEnd() {
        if (!chatMessageTouch) {
            viewBinding.rvChatHistory.post {
                viewBinding.rvChatHistory.scrollToPosition(chatHistoryAdapter.itemCount - 1)
            }
        }
    }

    /**
     * Resizes the activity's root content when the visible window bottom moves. Example: screen
     * height 2400, visible bottom 1400, so the keyboard is 1000 px; that exceeds 600, so height =
     * 1400 + tab host height. When the bottom returns to 2400, the keyboard counts as 0 and the
     * height becomes 2400 minus the status bar height.
     */
    private fun handleGlobalLayoutChange() {
        val rect = Rect()
        fragmentActivity.window.decorView.getWindowVisibleDisplayFrame(rect)

        val currentBottom = rect.bottom

        val rootContent =
            (fragmentActivity.findViewById<View>(android.R.id.content) as FrameLayout).getChildAt(0)
        val bottomView = fragmentActivity.findViewById<View>(R.id.fragment_tab_host)
        // Comparing with previousBottom stops repeated layout passes from resizing again, since
        // requestLayout itself causes another global layout.
        if (currentBottom != previousBottom) {
            val rootView: View = rootContent.rootView
            val screenHeight = rootView.height
            val keyboardHeight = screenHeight - currentBottom
            // the soft keyboard counts as shown when it covers more than a quarter of the screen
            if (keyboardHeight > screenHeight / 4) {
                // A missing fragment_tab_host view adds 0.
                rootContent.layoutParams.height =
                    screenHeight - keyboardHeight + (bottomView?.height ?: 0)
                scrollToListEnd()
            } else {
                rootContent.layoutParams.height =
                    screenHeight - StatusBarUtil.getStatusBarHeight(fragmentActivity)
            }
            rootContent.requestLayout()
            previousBottom = currentBottom
        }
    }

    /**
     * The companion handlers, the touch handler and toggleInputType all use this to close the
     * keyboard for the input field.
     */
    fun hideSoftInput() {
        fragmentActivity.hideSoftInput(viewBinding.etInput)
    }

    /**
     * Sending stays locked while an answer is being typed out.
     */
    override fun onTypedAnimatorStart() {
        Logger.d(TAG, "onTypedAnimatorStart: ")
        viewModel.enableSend(false)
    }

    override fun needScrollToEnd(view: View) {
        scrollToListEnd()
    }

    /**
     * For the real, non-mock last AI answer, the row is redrawn after typing so the adapter checks
     * typeEffect again and can show the operator buttons. Scrolling and unlocking happen for every
     * record.
     */
    override fun onTypedAnimatorEnd(record: ChatRecord?) {
        if (record?.isLastMessage == true && record.from == ChatSource.AI.ordinal && !record.isMock) {
            viewBinding.rvChatHistory.post {
                chatHistoryAdapter.notifyItemChangeByChatMessageId(record.id)
            }
        }
        scrollToListEnd()
        viewModel.enableSend(true)
    }

    /**
     * Reloads the data on every resume; mResumed becomes true only after that work has started.
     */
    override fun onResume() {
        super.onResume()
        initData()
        loadVipInfo()
        mResumed = true
    }

    override fun onPause() {
        super.onPause()
        mResumed = false
    }

    /**
     * Hiding closes the operate window. Showing again refreshes the VIP state and reloads the
     * records from storage while keeping the example cards.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        Logger.d(TAG, "onHiddenChanged: $hidden")
        if (hidden) {
            operateWindow.dismiss()
        } else {
            loadVipInfo()
            viewModel.refreshChatHistory()
        }
    }

    /**
     * The work runs in a coroutine and true is returned at once. The like or unlike is reported
     * even for a null record, and a missing question_id stops it before any network call.
     */
    override fun onLikeClick(view: View, record: ChatRecord?, isLike: Boolean): Boolean {
        lifecycleScope.launch {
            DataRptWrapper.reportChatFeedback(
                act = if (isLike) DataRptWrapper.ChatFeedbackAct.LIKE
                else DataRptWrapper.ChatFeedbackAct.UNLIKE,
                "",
                modelId = record?.modelId ?: 0
            )
            val questionId = record?.question_id ?: return@launch
            val functionId = ChatFunction.FREE_CHAT.id
            val opType = if (isLike) 10 else 1
            val feedbackRequest = FeedBackRequest(functionId, questionId, opType)
            val feedbackRes = NetworkApi.feedbackForChat(feedbackRequest)
            // If the first feedback request fails, the toast shows the exception message and the
            // record's like flag is left unchanged.
            feedbackRes.exceptionOrNull()?.let { e ->
                ToastUtil.singleShow(e.message ?: getString(R.string.unknown_error))
                return@launch
            }
            if (record == null) {
                return@launch
            }
            // The flag is set on the record itself, and the row is redrawn by id.
            record.like = isLike
            chatHistoryAdapter.notifyItemChangeByChatMessageId(record.id)
            // Only an unlike goes on to the labelled feedback dialog.
            if (isLike) {
                return@launch
            }
            val dialog = ChatFeedbackDialog(fragmentActivity)
            val labels = ChatCfg.getChatLabels()
            dialog.setLabels(labels)
            // The second request repeats the same question id and opType and adds the chosen
            // labels and text. It runs on the dialog's own scope, and the dialog closes after the
            // response, whether or not it succeeded.
            dialog.setOnSubmitListener { selectedLabels, content ->
                DataRptWrapper.reportChatFeedback(
                    DataRptWrapper.ChatFeedbackAct.SUBMIT,
                    "",
                    selectedLabels,
                    content,
                    record?.modelId ?: 0
                )
                dialog.lifecycleScope.launch {
                    val request = FeedBackRequest(
                        ChatFunction.FREE_CHAT.id,
                        questionId,
                        opType,
                        selectedLabels,
                        content
                    )
                    val res = NetworkApi.feedbackForChat(request)
                    res.exceptionOrNull()?.let { e ->
                        ToastUtil.singleShow(e.message ?: getString(R.string.unknown_error))
                    } ?: run {
                        ToastUtil.singleShow("反馈成功")
                    }
                    dialog.dismiss()
                }
            }
            dialog.setOnCloseListener {
                DataRptWrapper.reportChatFeedback(
                    act = DataRptWrapper.ChatFeedbackAct.CLOSE,
                    "",
                    modelId = record?.modelId ?: 0
                )
            }
            dialog.show()
        }
        return true
    }

    /**
     * The show is reported before the dialog opens. With a null context, nothing beyond the
     * reports happens; a null record reports an empty content.
     */
    override fun onReportClick(view: View, record: ChatRecord?) {
        DataRptWrapper.reportHomepageAct(
            DataRptWrapper.HomeAct.CLICK_RECORD_REPORT
        )
        DataRptWrapper.reportRecordReport(
            DataRptWrapper.RecordReportAct.SHOW,
            DataRptWrapper.RecordReportFrom.MAIN
        )
        val reportContent = record?.content ?: ""
        context?.let {
            DialogUtils.showConfirmDialog(it) { dialog, confirm ->
                if (confirm) {
                    DataRptWrapper.reportRecordReport(
                        DataRptWrapper.RecordReportAct.CONFIRM,
                        DataRptWrapper.RecordReportFrom.MAIN
                    )
                    // The dialog closes only on success; after a failure it stays open so the user
                    // can confirm again.
                    lifecycleScope.launch {
                        NetworkApi.reportAnswer("dh2d", reportContent)
                            .onSuccess {
                                ToastUtil.singleShow("反馈成功")
                                dialog.dismiss()
                            }
                            .onFailure { e ->
                                ToastUtil.singleShow(
                                    e.message ?: getString(R.string.unknown_error)
                                )
                            }
                    }
                } else {
                    DataRptWrapper.reportRecordReport(
                        DataRptWrapper.RecordReportAct.CANCEL,
                        DataRptWrapper.RecordReportFrom.MAIN
                    )
                    dialog.dismiss()
                }
            }
        }
    }
}
