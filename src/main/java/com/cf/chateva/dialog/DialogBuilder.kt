/*
 * Builds a CommonDialog from chained setters that record title, logo, top background, actions,
 * style, cancel flags and top margin. create then inflates a layout picked by style and fills it
 * step by step. Subclasses supply the body through onCreateContent and may override the open
 * hooks. Setters only store state, so they must run before create or show. create stores the
 * dialog in mCommonDialog, which the action and close click handlers read when clicked, so the
 * field always points to the most recently created dialog.
 */
package com.cf.chateva.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.core.view.isVisible
import com.cf.chateva.R
import com.cf.chateva.imageloader.ImgLoader

/**
 * T is meant to be the subclass itself, so each setter can return this cast to T and keep chained
 * calls typed. The cast is unchecked, so this holds only when a subclass declares T as its own
 * type.
 */
abstract class DialogBuilder<T> constructor(private val mContext: Context) {
    /**
     * Kept in insertion order. onCreateActions maps each entry onto one of three fixed buttons by
     * its type.
     */
    private val mActions = mutableListOf<AwesomeDialogAction>()
    private var mTitle: String? = null
    private var mLogoImgUrl: String? = null
    private var mLogoView: View?=null
    private var mTopBackground: Int? = null
    private var mCloseHandle: ((AppCompatDialog) -> Unit)? = null
    private var mDlgStyle = DlgStyle.NORMAL
    private var mCancelable = true
    private var mCanceledOnTouchOutside = true
    private var mTopMargin = 0
    private var mCommonDialog: CommonDialog? = null


    abstract fun onCreateContent(commonDialog: CommonDialog, context: Context): View?

    open fun addAction(str: CharSequence?, listener: ((AppCompatDialog) -> Unit)?): T {
        // Actions added without a type become NEUTRAL.
        return addAction(str, ActionType.NEUTRAL, listener)
    }

    open fun addAction(strResId: Int, listener: ((AppCompatDialog) -> Unit)?): T {
        return addAction(mContext.resources.getString(strResId), listener)
    }

    /**
     * Sets no weight, so the action keeps AwesomeDialogAction's own default rather than the 1.0f
     * of the overload below. A three-argument call resolves here, not to that overload.
     */
    open fun addAction(str: CharSequence?, type: ActionType, listener: ((AppCompatDialog) -> Unit)?): T {
        val action = AwesomeDialogAction(str).type(type).listener(listener)
        mActions.add(action)
        return this as T
    }

    open fun addAction(
        str: CharSequence?,
        type: ActionType,
        weight: Float = 1.0f,
        listener: ((AppCompatDialog) -> Unit)?
    ): T {
        val action = AwesomeDialogAction(str).type(type).listener(listener).weight(weight)
        mActions.add(action)
        return this as T
    }

    open fun addAction(strResId: Int, type: ActionType, weight: Float, listener: ((AppCompatDialog) -> Unit)?): T {
        val action =
            AwesomeDialogAction(mContext.resources.getString(strResId)).type(type).listener(listener).weight(weight)
        mActions.add(action)
        return this as T
    }

    /**
     * A null action is ignored and the builder is still returned.
     */
    open fun addAction(action: AwesomeDialogAction?): T {
        action?.also {
            mActions.add(it)
        }
        return this as T
    }


    @SuppressLint("InflateParams")
    open fun create(): CommonDialog {
        val dialog = CommonDialog(mContext)
        // Assigned before onCreateActions and onSetCloseVisible run, because their click handlers
        // read this field; the action handler reads it with a non-null assertion.
        mCommonDialog = dialog
        // Inflated without a parent because setContentView later makes the dialog window its host.
        // NORMAL falls to the default branch.
        val rootView = LayoutInflater.from(mContext).inflate(
            when(mDlgStyle){
                DlgStyle.TIPMODE -> R.layout.dialog_content1
                DlgStyle.LOGIN_AGREE -> R.layout.dialog_content_login
                DlgStyle.WELCOME -> R.layout.dialog_content_welcome
                DlgStyle.LOGIN_BIND_MSG -> R.layout.dialog_login_bind
                else -> R.layout.dialog_content
            } , null, false)

        // The chosen layout must contain dlg_content, dlg_actions with its three buttons, and
        // dlg_top_bg, because those lookups are used without null checks. The title and close
        // lookups tolerate a missing view.
        onCreateLogoView(rootView)
        onCreateTitle(rootView)
        onCreateActions(rootView)
        onCreateTopBackground(rootView)
        onSetCloseVisible(rootView)

        val dContent = rootView.findViewById<FrameLayout>(R.id.dlg_content)
        val content = onCreateContent(dialog, mContext)
        // A null body leaves the content container's visibility as the layout defines it.
        if (content != null) {
            dContent.isVisible = true
            dContent.addView(content)
        }
        val lay = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Margin and gravity are applied before setContentView so the params passed to it carry
        // the top margin.
        onSetLayoutMargin(lay, dialog)
        dialog.setContentView(rootView, lay)
        dialog.setCancelable(mCancelable)
        dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside)
        return dialog
    }


    private fun onCreateLogoView(rootView: View) {
        // A non-empty URL takes precedence, and mLogoView is then never added even if it was set.
        if (!mLogoImgUrl.isNullOrEmpty()) {
            val imageView = rootView.findViewById<ImageView>(R.id.logo_img)
            imageView.let { logo ->
                ImgLoader.loadPic(mLogoImgUrl, logo)
            }

        } else {
            if (mLogoView!=null) {
                val logoRoot = rootView.findViewById<FrameLayout>(R.id.logo_root)
                val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)
                logoRoot.addView(mLogoView,params)
            }

        }
    }

    open fun onCreateActions(parent: View) {
        val dActions = parent.findViewById<LinearLayout>(R.id.dlg_actions)
        val negative = dActions.findViewById<TextView>(R.id.dlg_action_negative)
        val neutral = dActions.findViewById<TextView>(R.id.dlg_action_neutral)
        val positive = dActions.findViewById<TextView>(R.id.dlg_action_positive)
        negative.isVisible = false
        neutral.isVisible = false
        positive.isVisible = false

        // A button is shown only if an action of its type was added. Two actions of the same type
        // share one button, so the later one overwrites its text, weight and click handler.
        if (mActions.size > 0) {
            dActions.isVisible = true
            mActions.forEach { action ->
                val btn = when (action.mActionType) {
                    ActionType.POSITIVE -> positive
                    ActionType.NEGATIVE -> negative
                    ActionType.NEUTRAL -> neutral
                }
                val params = btn.layoutParams as LinearLayout.LayoutParams
                params.weight = action.mWeight
                // A copy is assigned back so that setLayoutParams applies the changed weight.
                btn.layoutParams = LinearLayout.LayoutParams(params)
                btn.isVisible = true
                btn.text = action.mActionText
                // The listener runs first, then deliverResult gets the action type; neither step
                // dismisses the dialog here.
                btn.setOnClickListener {
                    action.mActionListener?.invoke(mCommonDialog!!)
                    deliverResult(action.mActionType)
                }
            }
        } else {
            dActions.isVisible = false
        }
    }

    /**
     * Empty hook for subclasses, called after an action's listener on each button click.
     */
    open fun deliverResult(actionType: ActionType) {

    }

    open fun onCreateTitle(parent: View) {
        // Returns early when the layout has no dlg_title view.
        val tv = parent.findViewById<TextView>(R.id.dlg_title) ?: return
        if (mTitle.isNullOrEmpty()) {
            tv.isVisible = false
        } else {
            tv.text = mTitle
        }
    }

    open fun setTitle(title: String?): T {
        // A null or empty title is ignored and keeps any earlier title. A non-empty one gets the
        // tool_fixellipsize string appended before it is stored.
        if (!title.isNullOrEmpty()) {
            mTitle = StringBuilder(title).append(mContext.getString(R.string.tool_fixellipsize)).toString()
        }
        return this as T
    }

    open fun setTitle(resId: Int): T {
        return setTitle(mContext.resources.getString(resId))
    }


    open fun setLogoImgUrl(url: String): T {
        this.mLogoImgUrl = url
        return this as T
    }

    open fun setLogoView(view: View): T {
        this.mLogoView = view
        return this as T
    }

    open fun onCreateTopBackground(parent: View) {
        val imageView = parent.findViewById<ImageView>(R.id.dlg_top_bg)
        if (mTopBackground == null) {
            imageView.visibility = View.GONE
        } else {
            imageView.visibility = View.VISIBLE
            imageView.setImageResource(mTopBackground!!)
        }
    }

    open fun setTopBackground(image: Int?): T {
        // Null is ignored, so this method cannot clear a background once it is set.
        if (image != null) {
            mTopBackground = image
        }
        return this as T
    }

    open fun setCloseListener(listener: (AppCompatDialog) -> Unit): T {
        mCloseHandle = listener
        return this as T
    }

    open fun onSetCloseVisible(parent: View) {
        val close = parent.findViewById<ImageView>(R.id.dlg_action_close) ?: return
        // The close icon follows mCancelable, so a non-cancelable dialog has no close icon.
        if (mCancelable) {
            close.isVisible = true
            close.setOnClickListener {
                onCloseClick(this, it)
            }
        } else {
            close.isVisible = false
        }
    }

    companion object {
        @JvmStatic
        fun onCloseClick(builder: DialogBuilder<*>, view: View) {
            // Dismisses first, then passes the dialog to the close handler. mCloseHandle is
            // invoked only here, so back-press or outside-touch cancellation does not call it.
            builder.mCommonDialog?.dismiss()
            builder.mCloseHandle?.invoke(builder.mCommonDialog!!)
        }
    }

    open fun setStyle(style: DlgStyle): T {
        mDlgStyle = style
        return this as T
    }

    open fun setCancelable(cancelable: Boolean): T {
        mCancelable = cancelable
        return this as T
    }

    open fun setCanceledOnTouchOutside(canceledOnTouchOutside: Boolean): T {
        mCanceledOnTouchOutside = canceledOnTouchOutside
        return this as T
    }

    open fun setTopMargin(topMargin: Int): T {
        mTopMargin = topMargin
        return this as T
    }

    /**
     * Builds a fresh dialog on every call, which replaces mCommonDialog.
     */
    open fun show() {
        val dialog = create()
        dialog.show()
    }

    open fun onSetLayoutMargin(parent: ViewGroup.MarginLayoutParams, dialog: CommonDialog?) {
        // Zero means centered. A value such as 120 sets topMargin to 120 pixels and pins the
        // window to the top.
        if (mTopMargin != 0) {
            parent.topMargin = mTopMargin
            dialog?.window?.setGravity(Gravity.TOP)
        } else {
            dialog?.window?.setGravity(Gravity.CENTER)
        }
    }
}
