/*
 * Shows a non-cancelable warning dialog whose positive button stays disabled during a ten-second
 * countdown. onCreate sets the lazily inflated binding as content, adds a body TextView and styles
 * the title and buttons. onShow fills that body from contentText and, if needCountdown is true,
 * starts a timer that relabels the positive button and then enables it. Clicks go through the
 * companion functions to the stored actions, and onDismiss cancels the timer. Set contentText and
 * needCountdown before calling show, since only onShow reads them.
 */
package com.cf.chateva.dialog

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.baojin.framework.extensions.dp
import com.cf.chateva.R
import com.cf.chateva.databinding.DialogContentBinding
import com.cf.chateva.util.Logger

private const val TAG = "ConfirmCountdownDialog"

//带倒计时确认按钮的警告弹窗
class ConfirmCountdownDialog(context: Context) :
    CommonBaseDialog(context, R.style.DlgUI_Dialog) {
    private val viewBinding by lazy {
        DialogContentBinding.inflate(LayoutInflater.from(context), null, false)
    }

    /**
     * Called with this dialog on a positive click. The dialog does not dismiss itself, so the
     * action must do that if needed; null makes the click do nothing.
     */
    private var positiveAction: ((dialog: AppCompatDialog) -> Unit)? = null
    fun setPositiveAction(action: ((dialog: AppCompatDialog) -> Unit)?) {
        positiveAction = action
    }

    /**
     * Shared by both the close and negative buttons.
     */
    private var negativeAction: ((dialog: AppCompatDialog) -> Unit)? = null
    fun setNegativeAction(action: ((dialog: AppCompatDialog) -> Unit)?) {
        negativeAction = action
    }

    /**
     * Number shown by the next tick; reset to 10 on each show.
     */
    private var countdownSecond = 0
    private var countDownTimer: CountDownTimer? = null
    private var lastPositiveClick: Long = 0
    var needCountdown: Boolean = true
    var contentText: CharSequence? = null

    init {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        // With both cancel paths off, the dialog closes only through what the actions do.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        // Registers this dialog's own onShow and onDismiss overrides as the listeners.
        setOnShowListener(this)
        setOnDismissListener(this)
    }


    private fun initContentView() {
        // Appended to dlgContent, where updateContentText later looks it up as child 0.
        TextView(context).also {
            it.layoutParams =
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            it.textSize = 14f
            it.setTextColor(0xbf0a4652.toInt())
            it.setLineSpacing(8.dp, 1f)
            viewBinding.dlgContent.addView(it)
        }
    }

    private fun initEvent() {
        viewBinding.dlgActionClose.setOnClickListener {
            onCloseClick(this, it)
        }

        viewBinding.dlgActionPositive.setOnClickListener {
            onPositiveClick(this, it)
        }


        viewBinding.dlgActionNegative.setOnClickListener {
            onNegativeClick(this, it)
        }
    }


    companion object {
        @JvmStatic
        fun onPositiveClick(dialog: ConfirmCountdownDialog, view: View) {
            SystemClock.uptimeMillis()
            dialog.lastPositiveClick
            dialog.positiveAction?.invoke(dialog)
        }

        @JvmStatic
        fun onCloseClick(dialog: ConfirmCountdownDialog, view: View) {
            dialog.negativeAction?.invoke(dialog)
        }

        @JvmStatic
        fun onNegativeClick(dialog: ConfirmCountdownDialog, view: View) {
            dialog.negativeAction?.invoke(dialog)
        }
    }

    private fun initView() {
        viewBinding.dlgTitle.text = context.getString(R.string.account_log_warning_dialog_title)
        viewBinding.dlgTitle.setTextColor(Color.RED)
        viewBinding.dlgTitle.textSize = 22f
        viewBinding.dlgActionClose.visibility = View.VISIBLE
        viewBinding.dlgActionNeutral.visibility = View.GONE

        viewBinding.dlgActionNegative.setBackgroundResource(R.drawable.dialog_bg_common_button)
        viewBinding.dlgActionNegative.setTextColor(0xbf094551.toInt())
        viewBinding.dlgActionNegative.text = context.getString(R.string.cancel)
        viewBinding.dlgActionPositive.setBackgroundResource(R.drawable.dialog_bg_common_button)
        viewBinding.dlgActionPositive.setTextColor(0xbf094551.toInt())
        viewBinding.dlgActionPositive.text = context.getString(R.string.confirm)

    }

    private fun updateContentText() {
        // Relies on the view from initContentView being the first child. If child 0 is not a
        // TextView, the as? cast gives null and the text is left unchanged.
        val text = viewBinding.dlgContent.getChildAt(0) as? TextView
        text?.text = contentText
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(viewBinding.root)
        // Must run before onShow calls updateContentText, so the body view already exists.
        initContentView()
        initView()
        initEvent()
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        // Stops a running countdown when the dialog closes, so ticks no longer touch its button.
        // Nulling the field lets the next show create a fresh timer.
        countDownTimer?.cancel()
        countDownTimer = null
    }

    override fun onShow(dialog: DialogInterface?) {
        Logger.d(TAG, "onShow: ")
        super.onShow(dialog)
        // Applied on every show, so a change to contentText appears the next time the dialog is
        // shown.
        updateContentText()
        if (needCountdown) {
            viewBinding.dlgActionPositive.isEnabled = false
            countdownSecond = 10
            countDownTimer = object : CountDownTimer(10000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    Logger.d(TAG, "onShow: $millisUntilFinished")
                    // Uses the value before decrementing, so the first tick shows 10 and the next
                    // shows 9.
                    viewBinding.dlgActionPositive.text = context.getString(R.string.confirm_countdown, countdownSecond)
                    countdownSecond--
                }

                override fun onFinish() {
                    // Restores the plain label and is the only place the button is re-enabled when
                    // the countdown runs.
                    viewBinding.dlgActionPositive.text = context.getString(R.string.confirm)
                    viewBinding.dlgActionPositive.isEnabled = true
                }

            }.also(CountDownTimer::start)
        }
    }


}
