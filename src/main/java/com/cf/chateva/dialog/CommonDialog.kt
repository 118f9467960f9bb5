/*
 * Builds the app's dialogs on top of CommonBaseDialog: a title-less CommonDialog plus builders
 * that supply its content. TipOrLogoBuilder, CustomBuilder and MessageBuilder extend the generic
 * DialogBuilder and only override onCreateContent, leaving placement of that view to the base
 * builder. VipDialogBuilder instead owns one lazily created CommonDialog, inflates its own binding
 * in create(), and routes both buttons through companion handlers that report analytics before
 * acting. The outer companion wires the VIP action to open the pay web view and shows that dialog
 * from a lifecycle scope.
 */
package com.cf.chateva.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatDialog
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.baojin.framework.extensions.dp
import com.cf.baojin.ocpa.OCPAWrapper
import com.cf.baojin.pay.PayWrapper
import com.cf.chateva.R
import com.cf.chateva.bean.request.ChatFunction
import com.cf.chateva.databinding.DialogVipBinding
import com.cf.chateva.global.AppInfo
import com.cf.chateva.rpt.DataRptCommonParam
import com.cf.chateva.rpt.DataRptWrapper
import com.cf.chateva.rpt.PayCallBackProxy
import kotlinx.coroutines.launch

private const val TAG = "CommonDialog"

/**
 * The init block runs after the base constructor on every instance, so these defaults hold until a
 * builder changes them, as buildVipDialog does through VipDialogBuilder's setters.
 */
class CommonDialog(context: Context) : CommonBaseDialog(context, R.style.DlgUI_Dialog) {

    init {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }

    class TipOrLogoBuilder(val context: Context) :
        DialogBuilder<TipOrLogoBuilder>(context) {

        init {
            setStyle(DlgStyle.TIPMODE)
        }

        private var mMessage: CharSequence? = null

        public override fun onCreateContent(commonDialog: CommonDialog, context: Context): View? {

            // Returning null when the message is null or empty means this builder supplies no
            // content view, unlike MessageBuilder, which always inflates one.
            if (mMessage.isNullOrEmpty()) return null
            val content =
                LayoutInflater.from(context).inflate(R.layout.dialog_content_message, null, false)
            content.findViewById<TextView>(R.id.dlg_content_message).apply {
                // Left alignment is set here only; MessageBuilder keeps whatever gravity the
                // shared layout declares.
                gravity = Gravity.LEFT
                text = mMessage
            }
            return content
        }

        fun setMessage(message: CharSequence): TipOrLogoBuilder {
            this.mMessage = message
            return this
        }

        /**
         * The resource is resolved immediately with the builder's context, so the stored message
         * is fixed at call time.
         */
        fun setMessage(@StringRes messageId: Int): TipOrLogoBuilder {
            this.mMessage = context.getString(messageId)
            return this
        }
    }

    class CustomBuilder(val context: Context) : DialogBuilder<CustomBuilder>(context) {


        private var customContentView: View? = null

        /**
         * The stored view is returned as is on each call; since an Android View can have only one
         * parent, one such view should back only one shown dialog.
         */
        public override fun onCreateContent(commonDialog: CommonDialog, context: Context): View? =
            customContentView

        fun setContentView(@LayoutRes layoutId: Int): CustomBuilder {
            // With a null root and attachToRoot false, the layout's own root layout params are not
            // applied; the view is sized by whatever attaches it.
            customContentView =
                LayoutInflater.from(context)
                    .inflate(layoutId, null, false)
            return this
        }

        fun setContentView(contentView: View): CustomBuilder {
            customContentView = contentView
            return this
        }
    }

    class MessageBuilder(context: Context) : DialogBuilder<MessageBuilder>(context) {

        private var mMessage: CharSequence? = null


        @SuppressLint("InflateParams")
        public override fun onCreateContent(commonDialog: CommonDialog, context: Context): View? {
            val content =
                LayoutInflater.from(context).inflate(R.layout.dialog_content_message, null, false)
            // If setMessage was never called, mMessage is null and TextView shows it as empty
            // text.
            content.findViewById<TextView>(R.id.dlg_content_message).text = mMessage
            return content
        }

        fun setMessage(message: CharSequence): MessageBuilder {
            this.mMessage = message
            return this
        }
    }

    class VipDialogBuilder(
        private val context: Context
    ) {
        /**
         * Lazy creation means the first setter call (cancelable, canceledOnTouchOutside) creates
         * the dialog, and create(), onActiveNowClick and onCloseClick all work on this same
         * instance.
         */
        private val dialog: CommonDialog by lazy { CommonDialog(context) }

        // Only forwarded to the dialog; the stored value keeps its initial state
        var cancelable: Boolean = true
            set(value) {
                dialog.setCancelable(value)
            }
        var canceledOnTouchOutside: Boolean = true
            set(value) {
                dialog.setCanceledOnTouchOutside(value)
            }
        var money:String = ""
        var closeListener:(()->Unit)?=null
        var action:AwesomeDialogAction? = null

        fun create(): CommonDialog {
            val binding = DialogVipBinding.inflate(LayoutInflater.from(context))
            binding.dlgTitle.text = context.getString(R.string.vip_dialog_title)
            val vipContent = context.getString(R.string.vip_dialog_content)
            val styledContent = SpannableString(vipContent)
            // The first occurrence of the price in the localized text is colored; for example,
            // content "Only 9.9 yuan" with money "9.9" gives moneyIndex 5 and a span over 5 to 8.
            val moneyIndex = styledContent.indexOf(money)
            styledContent.setSpan(ForegroundColorSpan(Color.parseColor("#FFB340")), moneyIndex, moneyIndex + money.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            binding.dlgContentMessage.text = styledContent
            binding.dlgActionOk.text = action?.mActionText
            val width = context.resources.getDimensionPixelSize(R.dimen.vip_dialog_width)
            val height = context.resources.getDimensionPixelSize(R.dimen.vip_dialog_height)
            val layoutParams = ViewGroup.MarginLayoutParams(width, height)
            // Combined with Gravity.TOP on the window, this margin, converted from dp to pixels,
            // sets the card's distance from the top edge.
            layoutParams.topMargin = 180.dp.toInt()
            dialog.window?.setGravity(Gravity.TOP)
            // Passing explicit params sizes the root to the fixed dimension resources rather than
            // the layout's own sizes.
            dialog.setContentView(binding.root, layoutParams)
            // The handlers receive the builder so they reach its dialog, action and closeListener.
            binding.dlgActionOk.setOnClickListener { onActiveNowClick(this, it) }
            binding.dlgActionClose.setOnClickListener { onCloseClick(this, it) }
            return dialog
        }

        companion object {
            @JvmStatic
            fun onActiveNowClick(builder: VipDialogBuilder, view: View) = with(builder) {
                DataRptWrapper.reportVipUpdate(DataRptWrapper.VipUpdateAct.CLICK_ACTIVE_NOW)
                action?.mActionListener?.invoke(dialog)
            }
            @JvmStatic
            fun onCloseClick(builder: VipDialogBuilder, view: View) = with(builder) {
                DataRptWrapper.reportVipUpdate(DataRptWrapper.VipUpdateAct.CLOSE_VIP)
                closeListener?.invoke()
                dialog.dismiss()
            }
        }

    }

    companion object {

        /**
         * Both cancel paths are turned off, so back presses and outside touches leave the VIP
         * dialog open; its two buttons close it.
         */
        private fun buildVipDialog(context: Context, price:String, closeListener: (()->Unit)?=null): CommonDialog {
            val builder = VipDialogBuilder(context)
            builder.cancelable = false
            builder.canceledOnTouchOutside = false
            builder.money = price
            builder.closeListener = closeListener
            builder.action = AwesomeDialogAction(context.getString(R.string.activate_now)).apply {

                // The listener receives the dialog as it; payment and callback params fall back to
                // the FREE_CHAT id when DataRptCommonParam.functionId is null, and the OAID falls
                // back when getOAID returns null.
                mActionListener = {
                    PayWrapper.instance.startPayWebView(
                        context = context,
                        url = AppInfo.PAYWEB_URL,
                        webName = context.getString(R.string.main_title),
                        openFloatWindow = true,
                        oaid = OCPAWrapper.getOAID(context)?:"",
                        payParams = PayCallBackProxy.getInstance().makeRptPaySource(DataRptCommonParam.spid, DataRptCommonParam.functionId?: ChatFunction.FREE_CHAT.id),
                        callBackJson = PayCallBackProxy.getInstance().makeOcpaPayClientExtra(DataRptCommonParam.spid, DataRptCommonParam.functionId?: ChatFunction.FREE_CHAT.id)
                    )
                    it.dismiss()
                }
            }
            return builder.create()
        }

        /**
         * 只有一个option的弹框
         */
        fun buildSingleConfirmDialog(
            context: Context, title: String,
            contentText: CharSequence, btnText: String, clickListener: DialogInterface.OnClickListener
        ): Dialog {
            // A bare 14sp TextView is used as the custom content, so the dialog body is just this
            // text.
            val textView = TextView(context).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                text = contentText
            }
            return CustomBuilder(context)
                .setTitle(title)
                .setContentView(textView)
                .setCanceledOnTouchOutside(true)
                .setCancelable(true)
                .setStyle(DlgStyle.LOGIN_AGREE)
                .addAction(
                    str = btnText,
                    type = ActionType.POSITIVE,
                    listener = { dialog: AppCompatDialog -> clickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE) },
                ).setTopMargin(180.dp.toInt())
                .create()

        }

        fun showVipHintPopupDialog(
            owner: LifecycleOwner,
            context: Context,
            closeListener: (() -> Unit)?=null
        ) {
            // Running in the owner's lifecycleScope ties the work to that owner, so it is
            // cancelled if the owner is destroyed first.
            owner.lifecycleScope.launch {
                buildVipDialog(context, "", closeListener).show()
                // The show event is reported only after show() has returned.
                DataRptWrapper.reportVipUpdate(DataRptWrapper.VipUpdateAct.SHOW_VIP_UPDATE)
            }
        }

    }

}
