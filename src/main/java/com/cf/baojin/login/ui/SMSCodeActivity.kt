/*
 * Lets the user log in with a phone number and an SMS code; RichAuthHelp's other-way button starts
 * it, and an intent extra can prefill the number. One screen switches between two steps. In the
 * phone step layoutPhone and the protocol row are visible and the main button sends a code; in the
 * code step layoutCode is visible and the button logs in. The handlers read layoutPhone's
 * visibility to tell which step is active. Sending a code needs consent through the checkbox or a
 * dialog, then starts a 60-second Timer countdown that decides whether a return to the same number
 * needs a new request. Each outcome is reported through LoginAppProxy's callback, and a successful
 * login finishes the activity.
 */
package com.cf.baojin.login.ui

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.constraintlayout.widget.ConstraintLayout

import com.cf.baojin.login.LoginAPI
import com.cf.baojin.login.R
import com.cf.baojin.login.base.BaseActivity
import com.cf.baojin.login.observer.UserCallback
import com.cf.baojin.login.proxy.LoginAppProxy
import com.cf.baojin.login.proxy.interfaces.ILoginCallBack
import com.cf.baojin.login.proxy.interfaces.ILoginPrivacyDlgCallback
import com.cf.baojin.login.util.AppUtil
import com.cf.baojin.login.util.PrivacyAgreement
import com.cf.baojin.login.util.hideSoftInput
import com.cf.baojin.login.util.showSoftInput
import com.cf.baojin.login.util.ToastUtil

import java.util.Timer
import java.util.TimerTask

private const val TAG = "SMSCodeActivity"

class SMSCodeActivity : BaseActivity() {

    private lateinit var rootView: View
    private lateinit var buttonOk: LinearLayout
    private lateinit var btnReturn: ImageView // cancel btn
    private lateinit var sendCodeAgain: Button
    lateinit var codeCountDown: TextView
    private lateinit var cbAgreeProtocol: CheckBox // 用户协议check
    private lateinit var textViewProtocol: TextView // 用户隐私协议
    private lateinit var buttonOkText: TextView
    private lateinit var editTextPhone: EditText
    private lateinit var editTextCode: EditText
    private lateinit var ivClearText: ImageView
    private lateinit var ivClearPhone: ImageView
    private lateinit var layoutPhone: ConstraintLayout
    private lateinit var layoutCode: ConstraintLayout
    private lateinit var textPhone: TextView
    private lateinit var tipsCodeError: TextView
    /**
     * Ticks the resend countdown on its own thread; it is replaced each time a code is sent and
     * cancelled in onDestroy.
     */
    @JvmField
    var timer: Timer? = null
    /**
     * Seconds left before a resend. It equals SECOND_OF_CAPTCHA_COUNTDOWN when no countdown runs,
     * which sendSMSCode reads as no recent code. The Timer thread writes it and the main thread
     * reads it.
     */
    @JvmField
    var countDown = SECOND_OF_CAPTCHA_COUNTDOWN
    /**
     * Number the last code was sent to; it is set only after a successful send.
     */
    private var lastPhoneNumber = ""
    /**
     * Number from the start intent, or empty; showLoginUI writes it into the phone field each time
     * it runs.
     */
    private var initPhoneNumber = ""

    override fun getPageName(): String {
        return LoginAppProxy.LoginPageName
    }

    /**
     * initView must come first because the other steps touch the lateinit views, and parseParam
     * must run before showLoginUI, which reads initPhoneNumber.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getContentLayoutId())
        parseParam()

        initView()
        showLoginUI()
        initEvent()
    }

    /**
     * Cancels the countdown so the Timer thread stops ticking once the activity is gone, and
     * resets countDown and the protocol text.
     */
    override fun onDestroy() {
        super.onDestroy()
        textViewProtocol.text = null
        countDown = SECOND_OF_CAPTCHA_COUNTDOWN
        timer?.cancel()
    }

    /**
     * Back in the code step returns to the phone step; only the phone step finishes the activity.
     * The back key is always consumed.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (layoutPhone.visibility == View.VISIBLE) {
                finish()
            } else {
                showLoginUI()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Reports a page show on every resume, including a return from the background. It focuses the
     * phone field if that field is visible and the code field otherwise.
     */
    override fun onResume() {
        super.onResume()
        LoginAppProxy.callBack.reportLoginAct(ILoginCallBack.LoginPageAct.SMS_PAGE_SHOW)
        if (editTextPhone.visibility == View.VISIBLE) {
            editTextPhone.requestFocus()
        } else {
            editTextCode.requestFocus()
        }
    }

    override fun swipeBackEnable(): Boolean {
        return false
    }

    private fun getContentLayoutId():Int {
        return LoginAppProxy.smsLoginView
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initEvent() {
        // Touching the background hides the keyboard for the current step's field; returning false
        // leaves the touch unconsumed.
        rootView.setOnTouchListener { _,_ ->
            val edit = if (layoutPhone.visibility == View.VISIBLE) editTextPhone else editTextCode
            hideSoftInput(this, edit)
            false
        }

        // The protocol text holds spans built by PrivacyAgreement. LinkMovementMethod makes them
        // respond to taps, and the transparent highlight hides the press color.
        val protocolString = getString(R.string.login_protocol_content)
        textViewProtocol.text = PrivacyAgreement.getPrivacyUserAgreement(this, protocolString)
        textViewProtocol.movementMethod = LinkMovementMethod.getInstance()
        textViewProtocol.highlightColor = resources.getColor(android.R.color.transparent)
        buttonOk.setOnClickListener { onOkClick(this, it) }
        btnReturn.setOnClickListener { onReturnClick(this, it) }
        sendCodeAgain.setOnClickListener { onResendClick(this, it) }
        cbAgreeProtocol.setOnClickListener { onProtocolClick(this, it) }

        // Each watcher checks only for emptiness to enable the shared main button; the length
        // rules are enforced later, in sendSMSCode and loginPhoneCode.
        editTextPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (s != null && s.isNotEmpty()) {
                    ivClearPhone.visibility = View.VISIBLE
                    updateBtnState(true)
                } else {
                    ivClearPhone.visibility = View.GONE
                    updateBtnState(false)
                }
            }
        })

        editTextCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (s != null && s.isNotEmpty()) {
                    ivClearText.visibility = View.VISIBLE
                    updateBtnState(true)
                } else {
                    ivClearText.visibility = View.GONE
                    updateBtnState(false)
                }
            }
        })

        ivClearText.setOnClickListener { clearCodeText(this, it) }
        ivClearPhone.setOnClickListener { clearPhoneText(this, it) }
    }

    private fun initView() {
        // The root is the first child of the content frame, that is, the top of the layout set in
        // onCreate; it takes the touch listener and setBackground.
        rootView = findViewById<ViewGroup>(android.R.id.content).getChildAt(0)

        editTextPhone = findViewById(R.id.editTextPhone)
        editTextCode = findViewById(R.id.editTextCode)
        textViewProtocol = findViewById(R.id.textView_protocol)
        buttonOk = findViewById(R.id.buttonOk)
        layoutPhone = findViewById(R.id.layout_phone)
        btnReturn = findViewById(R.id.btnReturn)
        sendCodeAgain = findViewById(R.id.send_code_again)
        cbAgreeProtocol = findViewById(R.id.cb_agree_protocol)
        ivClearPhone = findViewById(R.id.iv_clear_phone)
        ivClearText = findViewById(R.id.iv_clear_text)
        layoutCode = findViewById(R.id.layout_code)
        buttonOkText = findViewById(R.id.buttonOk_text)
        codeCountDown = findViewById(R.id.code_count_down)
        textPhone = findViewById(R.id.text_phone)
        tipsCodeError = findViewById(R.id.tips_code_error)
    }

    // phone code login
    private fun loginPhoneCode() {
        // Validates before any request: the phone text must have exactly 11 characters and the
        // code at least 4. Each failed check shows a toast and reports a failure without calling
        // the server; for example, a 10-character number stops at the first check.
        val mobileText = editTextPhone.text.toString()
        val codeText = editTextCode.text.toString()

        // Hides the previous error tip before a new attempt.
        tipsCodeError.visibility = View.INVISIBLE
        if (mobileText.length != 11) {
            val body = R.string.login_phone_error
            ToastUtil.show(body)
            with(LoginAppProxy) {
                callBack.reportLoginResult(
                    ILoginCallBack.LoginType.SMS,
                    ILoginCallBack.LoginResult.FAILURE, getString(body), loginFrom)
            }
            return
        }

        if (codeText.length < 4) {
            val body = R.string.login_code_error
            ToastUtil.show(body)
            with(LoginAppProxy) {
                callBack.reportLoginResult(
                    ILoginCallBack.LoginType.SMS,
                    ILoginCallBack.LoginResult.FAILURE, getString(body), loginFrom)
            }
            return
        }

        val callback = object : UserCallback {
            // Failures appear in the inline tip under the code field, not as a toast. Unknown
            // codes fall back to the generic code-error text, the server's errMsg is never shown,
            // and the mapped text is what gets reported.
            override fun onFail(errCode: Int, errMsg: String?) {
                tipsCodeError.visibility = View.VISIBLE

                val tipMsg = when (errCode) {
                    LoginAPI.ErrorCode.SEND_CODE_OVERTIME -> getString(R.string.login_code_overtime)
                    LoginAPI.ErrorCode.SEND_CODE_ERROR -> getString(R.string.login_code_error)
                    LoginAPI.ErrorCode.ACCOUNT_BIND_DEVICE_ERR -> getString(R.string.bind_err_phone)
                    LoginAPI.ErrorCode.ACCOUNT_BIND_PHONE_ERR -> getString(R.string.bind_err_phone)
                    LoginAPI.ErrorCode.ACCOUNT_BIND_PHONE_ERR_NEW -> getString(R.string.bind_err_phone_new)
                    else -> getString(R.string.login_code_error)
                }
                tipsCodeError.text = tipMsg
                with(LoginAppProxy) {
                    callBack.reportLoginResult(
                        ILoginCallBack.LoginType.SMS,
                        ILoginCallBack.LoginResult.FAILURE,
                        tipMsg,
                        loginFrom
                    )
                }
            }

            override fun onSuccess() {
                Log.d("SMSCodeActivity", "手机验证码登录成功")
                with(LoginAppProxy) {
                    callBack.reportLoginResult(
                        ILoginCallBack.LoginType.SMS,
                        ILoginCallBack.LoginResult.SUCCESS,
                        null,
                        loginFrom
                    )
                }
                // Finishing returns to whatever started this activity; no result is set.
                finish()
            }
        }
        with(LoginAppProxy) {
            LoginAPI.loginPhoneCode(
                mobileText,
                codeText,
                callback,
                ocpaTransParam,
                isFromAccountBind
            )
        }
    }

    private fun parseParam() {
        // A missing extra becomes an empty string, which showLoginUI treats as no prefill.
        initPhoneNumber = intent.getStringExtra(PHONE_NUM_PARAM) ?: ""
    }

    /**
     * Consent comes first: without the checkbox the agreement dialog opens, and accepting it
     * checks the box and calls this method again. With consent, the number is validated and copied
     * into the code step's header. The request is skipped only while a countdown runs, meaning
     * countDown is below 60, for the same number. Example: after going back 20 seconds in and
     * keeping the number, the code step reopens with about 40s still counting. A changed number or
     * an expired countdown sends a new request.
     */
    private fun sendSMSCode() {
        if (cbAgreeProtocol.isChecked) {
            AppUtil.agreePrivacyAgreement()
            val mobileText = editTextPhone.text.toString()
            if (mobileText.length != 11) {
                ToastUtil.singleShow(R.string.login_phone_error)
                return
            }

            textPhone.text = mobileText

            if (countDown < SECOND_OF_CAPTCHA_COUNTDOWN && mobileText == lastPhoneNumber) {
                Log.d("SMSCodeActivity", "sendSMSCode: not need send captcha")
                showCodeUI()
            } else {
                Log.d("SMSCodeActivity", "sendSMSCode: send captcha")

                // Failure stays on the phone step with a toast. Only success records the number,
                // resets the shown count, switches steps and starts the timer, in that order.
                LoginAPI.sendSMSCode(mobileText, object : UserCallback {
                    override fun onFail(errCode: Int, errMsg: String?) {
                        if (errCode == LoginAPI.ErrorCode.SEND_CODE_OFTEN) {
                            ToastUtil.singleShow(R.string.login_code_often)
                        } else {
                            ToastUtil.singleShow(R.string.login_send_code_fail)
                        }
                    }

                    override fun onSuccess() {
                        lastPhoneNumber = mobileText
                        codeCountDown.text = "${SECOND_OF_CAPTCHA_COUNTDOWN}s"
                        showCodeUI()
                        startCaptchaCountdown()
                    }
                }, LoginAppProxy.isFromAccountBind)
            }
        } else {
            showProtocolDialog()
        }
    }

    private fun setBackground(bg: Drawable?) {
        rootView.background = bg
    }

    /**
     * These styling helpers look up a view by id and parse the color with Color.parseColor, which
     * throws IllegalArgumentException for a string it cannot parse.
     */
    private fun setCheckBoxColor(id: Int, color: String) {
        findViewById<AppCompatCheckBox>(id).setTextColor(Color.parseColor(color))
    }

    private fun setEditTextViewColor(id: Int, color: String) {
        findViewById<EditText>(id).setTextColor(Color.parseColor(color))
    }

    private fun setImgViewColorTint(id: Int, color: String) {
        val colorStateList = ColorStateList.valueOf(Color.parseColor(color))
        findViewById<ImageView>(id).imageTintList = colorStateList
    }

    private fun setImgViewDrawable(id: Int, bg: Drawable?) {
        findViewById<ImageView>(id).setImageDrawable(bg)
    }

    private fun setTextViewBold(id: Int, bold: Boolean) {
        with(findViewById<TextView>(id)) {
            if (bold) {
                setTypeface(Typeface.DEFAULT_BOLD)
            } else {
                setTypeface(Typeface.DEFAULT)
            }
        }
    }

    private fun setTextViewColor(id: Int, color: String) {
        findViewById<TextView>(id).setTextColor(Color.parseColor(color))
    }

    /**
     * Switches to the code step: it hides the phone and protocol rows, shows the countdown, hides
     * resend, then focuses the code field and opens the keyboard. The button state follows any
     * code text already entered.
     */
    private fun showCodeUI() {
        updateBtnState(editTextCode.text.isNotEmpty())
        buttonOkText.setText(R.string.login_ok)
        layoutPhone.visibility = View.INVISIBLE
        layoutCode.visibility = View.VISIBLE
        codeCountDown.visibility = View.VISIBLE
        cbAgreeProtocol.visibility = View.INVISIBLE
        textViewProtocol.visibility = View.INVISIBLE
        sendCodeAgain.visibility = View.GONE
        editTextCode.requestFocus()
        showSoftInput(this, editTextCode)
    }

    /**
     * Returns to the phone step without stopping the countdown, so a later send to the same number
     * can reuse it. A non-empty initial number overwrites the field each time this runs, including
     * on a return from the code step.
     */
    private fun showLoginUI() {
        updateBtnState(editTextPhone.text.isNotEmpty())
        layoutPhone.visibility = View.VISIBLE
        layoutCode.visibility = View.INVISIBLE
        cbAgreeProtocol.visibility = View.VISIBLE
        textViewProtocol.visibility = View.VISIBLE
        buttonOkText.setText(R.string.login_send_code)
        if (initPhoneNumber.isNotEmpty()) {
            editTextPhone.setText(initPhoneNumber)
            updateBtnState(true)
        }
    }

    /**
     * Reports the dialog, then lets the host app's callback show it. Acceptance calls sendSMSCode
     * again with the box checked, so the code request starts before DIALOG_AGREE is reported.
     */
    private fun showProtocolDialog() {
        with(LoginAppProxy) {
            callBack.reportLoginAct(ILoginCallBack.LoginPageAct.SHOW_PROTOCOL_DIALOG)
            callBack.showLoginAgreementDialog(this@SMSCodeActivity, object : ILoginPrivacyDlgCallback {
                override fun onResult(bAccept: Boolean) {
                    if (bAccept) {
                        cbAgreeProtocol.isChecked = true
                        AppUtil.agreePrivacyAgreement()

                        sendSMSCode()
                        callBack.reportLoginAct(ILoginCallBack.LoginPageAct.DIALOG_AGREE)
                    } else {
                        callBack.reportLoginAct(ILoginCallBack.LoginPageAct.DIALOG_REFUSE)
                    }
                }
            })
        }
    }

    /**
     * Restarts from 60 and cancels any earlier Timer. The task fires at once and then every 1000
     * ms on the Timer thread, decrementing before it posts the UI refresh. So the first value
     * shown is 59, and 0 comes about 59 seconds later, when the timer cancels itself.
     */
    private fun startCaptchaCountdown() {
        countDown = SECOND_OF_CAPTCHA_COUNTDOWN
        timer?.cancel()
        timer = Timer()
        timer!!.schedule(object : TimerTask() {
            override fun run() {
                --countDown
                if (countDown <= 0) {
                    timer?.cancel()
                }
                runOnUiThread { refreshCountDown(this@SMSCodeActivity) }
            }
        }, 0, 1000)
    }

    /**
     * The disabled state also shows as 25% opacity.
     */
    private fun updateBtnState(isEnable: Boolean) {
        buttonOk.isEnabled = isEnable
        buttonOk.alpha = if (isEnable) 1.0f else 0.25f
    }

    companion object {
        /**
         * Countdown length in seconds, also the idle value of countDown.
         */
        const val SECOND_OF_CAPTCHA_COUNTDOWN = 60
        /**
         * Intent extra key for a phone number to prefill.
         */
        const val PHONE_NUM_PARAM = "phoneNumParam"

        /**
         * Picks the action from the active step, a code send in the phone step and a login in the
         * code step, and reports the action first.
         */
        @JvmStatic
        fun onOkClick(activity:SMSCodeActivity, view:View) {
            if(activity.layoutPhone.visibility == View.VISIBLE) {
                LoginAppProxy.callBack.reportLoginAct(ILoginCallBack.LoginPageAct.SMS_SEND_CAPTCHA)
                activity.sendSMSCode()
            } else {
                LoginAppProxy.callBack.reportLoginAct(ILoginCallBack.LoginPageAct.SMS_LOGIN)
                activity.loginPhoneCode()
            }
        }

        @JvmStatic
        fun clearPhoneText(activity:SMSCodeActivity, view:View) {
            activity.editTextPhone.text.clear()
        }

        @JvmStatic
        fun clearCodeText(activity:SMSCodeActivity, view:View) {
            activity.editTextCode.text.clear()
        }

        /**
         * Resetting countDown to 60 defeats sendSMSCode's same-number check, so a new code is
         * requested whenever the consent and number checks pass.
         */
        @JvmStatic
        fun onResendClick(activity:SMSCodeActivity, view:View) {
            activity.sendCodeAgain.visibility = View.GONE
            activity.countDown = SECOND_OF_CAPTCHA_COUNTDOWN
            activity.sendSMSCode()
        }

        /**
         * Uses the same step logic as the back key.
         */
        @JvmStatic
        fun onReturnClick(activity:SMSCodeActivity, view:View) {
            if (activity.layoutPhone.visibility == View.VISIBLE) {
                activity.finish()
            } else {
                activity.showLoginUI()
            }
        }

        /**
         * Reports only the checking of the box, not the unchecking; sendSMSCode reads the checked
         * state itself.
         */
        @JvmStatic
        fun onProtocolClick(activity:SMSCodeActivity, view:View) {
            if(activity.cbAgreeProtocol.isChecked) {
                LoginAppProxy.callBack.reportLoginAct(ILoginCallBack.LoginPageAct.AGREE_PROTOCOL)
            }
        }

        /**
         * Runs on the UI thread after each tick. At 0 it swaps the countdown for the resend button
         * and sets countDown back to 60, which marks the countdown as idle for sendSMSCode.
         */
        @JvmStatic
        private fun refreshCountDown(activity:SMSCodeActivity) {
            activity.codeCountDown.text = "${activity.countDown}s"
            if (activity.countDown <= 0) {
                activity.codeCountDown.visibility = View.GONE
                activity.sendCodeAgain.visibility = View.VISIBLE
                activity.countDown = SECOND_OF_CAPTCHA_COUNTDOWN
            }
        }
    }

}
