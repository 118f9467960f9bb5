/*
 * Shows a one-button dialog filled from an optional SingleBtnDialogBean. createDlg stores the bean
 * and returns the dialog for chaining. onCreate then reads the bean to fill the layout and wire
 * clicks, so the bean must be set before onCreate or only the close action works. Commit and
 * bottom-text clicks run the bean's callback, if any, then dismiss.
 */
package com.cf.chateva.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View

class SingleBtnDialog(val ctx:Context) : FullBaseDialog(ctx) {

    /**
     * Inflated on first access, so getContentView and onCreate share one view tree.
     */
    private val viewBinding by lazy {
        com.cf.chateva.databinding.SingleBtnDialogBinding.inflate(LayoutInflater.from(ctx))
    }

    var curData : SingleBtnDialogBean? = null


    fun createDlg(singleBtnDialogBean: SingleBtnDialogBean) : SingleBtnDialog{
        curData = singleBtnDialogBean
        return  this
    }

    companion object {
        @JvmStatic
        fun onCloseClick(dialog: SingleBtnDialog, view: View) {
            dialog.dismiss()
        }

        @JvmStatic
        fun onCommitClick(bean: SingleBtnDialogBean, dialog: SingleBtnDialog, view: View) {
            bean.btnCommitClickCallback?.invoke()
            dialog.dismiss()
        }
    }

    override fun getContentView(): View = viewBinding.root

    override fun onCreate() {
        setContentView(viewBinding.root)
        viewBinding.dlgActionClose.setOnClickListener {
            onCloseClick(this, it)
        }
        curData?.let {
            viewBinding.dlgTopImage.setImageResource(it.topImage)
            viewBinding.dlgTitle.text = it.title
            viewBinding.dlgCenterText.text = it.centerText
            viewBinding.tvBtnText.text = it.btnText
            // A blank bottom text hides the view, but its click listener below is still attached.
            if(it.bottomText.isBlank()) {
                viewBinding.tvBottom.visibility = View.GONE
            }else {
                viewBinding.tvBottom.text=  it.bottomText
            }

            viewBinding.tvCommitBtn.setOnClickListener { v ->
                onCommitClick(it, this, v)
            }

            viewBinding.tvBottom.setOnClickListener { _ ->

                it.bottomTxtClickCallback?.invoke()
                dismiss()
            }
        }
    }

}
