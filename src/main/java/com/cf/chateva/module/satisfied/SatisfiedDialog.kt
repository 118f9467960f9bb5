/*
 * Survey dialog whose view binding is inflated at construction. onCreate shows the binding, routes
 * each button to a companion handler and stamps the popup time in UserInfo. The two choice labels
 * act as a radio pair through their selected state, and submit reads that state to pick the
 * reported type, then toasts and dismisses. onDismiss invokes callBack only when this dialog is
 * registered as a dismiss listener, which onCreate does not do.
 */
package com.cf.chateva.module.satisfied

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatDialog
import com.cf.chateva.R
import com.cf.chateva.databinding.DialogSatisfiedBinding
import com.cf.chateva.global.UserInfo
import com.cf.chateva.rpt.DataRptWrapper
import com.cf.chateva.util.ToastUtil

/**
 * "Are you satisfied with Eva?" survey: satisfied / not satisfied, an optional text and contact.
 * callBack runs when the dialog goes away.
 */
class SatisfiedDialog(context: Context) : AppCompatDialog(context), DialogInterface.OnDismissListener {

    companion object {
        @JvmStatic
        fun onSatisfiedClick(dialog: SatisfiedDialog, view: View) {
            // Selecting one choice clears the other, so at most one is selected when submit reads
            // them.
            dialog.binding.tvSatisfied.isSelected = true
            dialog.binding.tvUnsatisfied.isSelected = false
        }

        @JvmStatic
        fun onUnsatisfiedClick(dialog: SatisfiedDialog, view: View) {
            dialog.binding.tvSatisfied.isSelected = false
            dialog.binding.tvUnsatisfied.isSelected = true
        }

        @JvmStatic
        fun onCloseClick(dialog: SatisfiedDialog, view: View) {
            dialog.dismiss()
        }

        /** Submit: reports the choice with the text and contact, then closes. */
        @JvmStatic
        fun onSubmitClick(dialog: SatisfiedDialog, view: View) {
            val binding = dialog.binding
            // Satisfied is checked first. With neither selected the tip toasts, and the dialog
            // stays open with nothing reported.
            val type = when {
                binding.tvSatisfied.isSelected -> DataRptWrapper.satisfiedType.satisfied
                binding.tvUnsatisfied.isSelected -> DataRptWrapper.satisfiedType.unsatisfied
                else -> {
                    ToastUtil.singleShow(R.string.satisfied_choose_tip)
                    return
                }
            }
            DataRptWrapper.reportSatisfied(
                type.id,
                binding.etSatisfiedFeedback.text.toString(),
                binding.etSatisfiedContact.text.toString()
            )
            ToastUtil.singleShow(R.string.satisfied_thanks)
            dialog.dismiss()
        }
    }

    var callBack: (() -> Unit)? = null

    private val binding = DialogSatisfiedBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.tvSatisfied.setOnClickListener { onSatisfiedClick(this, it) }
        binding.tvUnsatisfied.setOnClickListener { onUnsatisfiedClick(this, it) }
        binding.ivSatisfiedClose.setOnClickListener { onCloseClick(this, it) }
        binding.tvSatisfiedSubmit.setOnClickListener { onSubmitClick(this, it) }
        // onCreate runs once per dialog, on its first show, so the time is stamped when the survey
        // first appears.
        UserInfo.setPopupSatisfiedTime()
    }

    override fun onDismiss(dialog: DialogInterface?) {
        callBack?.invoke()
    }
}
