/*
 * A form field for free text or a signed number. fillData configures the hint, keyboard type, an
 * optional length cap and a number range from a FormInput. It then installs a TextWatcher that
 * updates a character counter and, in number mode, rewrites the entry. inputType and maxNumber are
 * written by fillData and read later by that watcher, so they must be set before the user types.
 */
package com.cf.chateva.widget.form

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.cf.chateva.bean.FormInput
import com.cf.chateva.databinding.ViewFormTextInputBinding
import com.cf.chateva.util.ToastUtil

class TextInputFormView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = -1
) : ConstraintLayout(
    context,
    attr,
    defStyleAttr
), FormInputWidget {
    private val viewBinding: ViewFormTextInputBinding =
        ViewFormTextInputBinding.inflate(LayoutInflater.from(context), this)

    override var fieldName: String = ""
    override var requiredValue: Boolean = false
    override var inputLabel: String = ""
    override var value: String?
        get() = viewBinding.etTextInput.text.toString()
        set(value) {
            viewBinding.etTextInput.setText(value)
        }

    /**
     * Only the value "number" turns on the watcher's rewriting.
     */
    private var inputType: String = "text"
    /**
     * The MAX_VALUE default means no clamping happens unless numberRange supplies an upper bound.
     */
    private var maxNumber: Int = Int.MAX_VALUE
    private var minNumber: Int = Int.MIN_VALUE


    @SuppressLint("SetTextI18n")
    fun fillData(data: FormInput) {
        fieldName = data.field
        requiredValue = data.required ?: false
        inputLabel = data.name
        viewBinding.layoutTitle.tvTitle.text = data.name
        viewBinding.etTextInput.hint = data.placeholder
        // "number" allows digits with an optional leading minus sign; any other value, including
        // null, gives a multi-line text keyboard.
        viewBinding.etTextInput.inputType = when (data.inputType) {
            "number" -> InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED
            else -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE or InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE
        }
        data.maxLength?.run {
            val maxLength = this.toInt()
            // Appends to the existing filters rather than replacing them, so filters already on
            // the EditText keep working.
            viewBinding.etTextInput.filters = viewBinding.etTextInput.filters.toMutableList().apply {
                add(InputFilter.LengthFilter(maxLength))
            }.toTypedArray()
        }
        if (data.numberRange != null) {
            // For example, "1-100" gives minNumber 1 and maxNumber 100. A part that is not an
            // integer keeps its default, and fewer than two parts leave both defaults.
            val range = data.numberRange.split("-")
            if (range.size >= 2) {
                range[0].toIntOrNull()?.apply {
                    minNumber = this
                }
                range[1].toIntOrNull()?.apply {
                    maxNumber = this
                }
            }
            viewBinding.tvInputWordNum.text = "建议不超过$maxNumber"
            // The hint stays hidden until the watcher sees non-empty text; when maxLength is set,
            // the watcher replaces it with a count.
            viewBinding.tvInputWordNum.visibility = View.INVISIBLE
        }

        inputType = data.inputType ?: "text"
        viewBinding.layoutTitle.tvRequired.isVisible = data.required == true


        viewBinding.etTextInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                s?.apply {
                    val length = this.length
                    data.maxLength?.run {
                        // With 12 characters and maxLength 50, this shows "12/50".
                        viewBinding.tvInputWordNum.text = length.toString() + "/" + this
                    }
                    if (length == 0) {
                        viewBinding.tvInputWordNum.visibility = View.INVISIBLE
                    } else {
                        viewBinding.tvInputWordNum.visibility = View.VISIBLE
                    }
                }
                if (inputType == "number" && s != null) {
                    var newText: String? = null
                    // Text that does not parse as an Int, such as an empty field, a lone "-" or a
                    // number beyond Int range, is left as typed.
                    s.toString().toIntOrNull()?.run {
                        newText = when {
                            // With maxNumber 100, typing "150" shows a toast and replaces the text
                            // with "100".
                            this > maxNumber -> {
                                ToastUtil.singleShow("最大可输入数字为$maxNumber")
                                maxNumber.toString()
                            }

                            // Non-canonical forms are normalised: "007" becomes "7" and "-0"
                            // becomes "0".
                            this.toString() != s.toString() -> {
                                this.toString()
                            }

                            else -> {
                                null
                            }
                        }
                        // setText fires afterTextChanged again. The replacement is already
                        // canonical and not above maxNumber, so the second pass yields null and
                        // stops. setSelection moves the cursor to the end.
                        newText?.let {
                            viewBinding.etTextInput.setText(it)
                            viewBinding.etTextInput.setSelection(it.length)
                        }
                    }
                }
            }
        })
    }
}
