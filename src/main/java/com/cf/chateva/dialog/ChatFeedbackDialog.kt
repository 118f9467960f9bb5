package com.cf.chateva.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import androidx.appcompat.app.AppCompatDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.cf.chateva.databinding.DialogChatFeedbackBinding
import com.cf.chateva.global.UserInfo

/**
 * "Not satisfied" feedback on an answer: pick labels, write a text, submit. Its lifecycle ends
 * when it is dismissed, so work started in its lifecycleScope ends with it.
 */
class ChatFeedbackDialog(context: Context) : AppCompatDialog(context), LifecycleOwner {

    private val lifecycleRegistry = LifecycleRegistry(this)
    private val binding = DialogChatFeedbackBinding.inflate(layoutInflater)
    private var labels: List<String> = emptyList()
    private var onSubmitListener: ((List<String>, String) -> Unit)? = null
    private var onCloseListener: (() -> Unit)? = null

    init {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        setOnDismissListener { lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY) }
    }

    override fun getLifecycle(): Lifecycle = lifecycleRegistry

    fun setLabels(labels: List<String>) {
        this.labels = labels
    }

    fun setOnSubmitListener(listener: (List<String>, String) -> Unit) {
        onSubmitListener = listener
    }

    fun setOnCloseListener(listener: () -> Unit) {
        onCloseListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        labels.forEach { label ->
            binding.llFeedbackLabels.addView(CheckBox(context).apply { text = label })
        }
        binding.ivFeedbackClose.setOnClickListener { onCloseClick(this, it) }
        binding.tvFeedbackSubmit.setOnClickListener { onSubmitClick(this, it) }
    }

    companion object {
        @JvmStatic
        fun onCloseClick(dialog: ChatFeedbackDialog, view: View) {
            dialog.onCloseListener?.invoke()
            dialog.dismiss()
        }

        @JvmStatic
        fun onSubmitClick(dialog: ChatFeedbackDialog, view: View) {
            val selected = (0 until dialog.binding.llFeedbackLabels.childCount)
                .map { dialog.binding.llFeedbackLabels.getChildAt(it) as CheckBox }
                .filter { it.isChecked }
                .map { it.text.toString() }
            UserInfo.setChatFeedbackTime()
            dialog.onSubmitListener?.invoke(selected, dialog.binding.etFeedbackContent.text.toString())
        }
    }
}
