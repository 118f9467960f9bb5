/*
 * Compound view that inflates view_eva_display_on_skill into itself and binds it. It sets an
 * optional title image from the titleImage attribute and fills the message text from a string
 * resource.
 */
package com.cf.chateva.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.cf.chateva.R
import com.cf.chateva.databinding.ViewEvaDisplayOnSkillBinding
import com.cf.chateva.R.styleable

class EvaAvatarDisplayOnSkillView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) :ConstraintLayout(context,attrs,defStyleAttr){
    constructor(context: Context) : this(context,null,0)
    constructor(context: Context,attrs: AttributeSet?) : this(context,attrs,0)
    /**
     * Assigning hintText updates the message TextView. The initial value is stored without calling
     * the setter, so nothing touches viewBinding before init assigns it.
     */
    private var hintText:String = ""
        private set(value) {
            viewBinding.tvEvaMessage.text = value
            field = value
        }
    private val viewBinding:ViewEvaDisplayOnSkillBinding
    init {
        // Inflating with this as root attaches the layout, so bind(this) can find its views under
        // this view.
        LayoutInflater.from(context).inflate(R.layout.view_eva_display_on_skill,this)
        viewBinding = ViewEvaDisplayOnSkillBinding.bind(
            this)
        val typedArray = context.obtainStyledAttributes(attrs,
            styleable.EvaAvatarDisplayOnSkillView
        ,defStyleAttr,0)
        if(typedArray.hasValue(styleable.EvaAvatarDisplayOnSkillView_titleImage)){
            // This runs only when the attribute is present, so the -1 fallback matters only for a
            // value that is not a resource reference.
            val drawableId = typedArray.getResourceId(styleable.EvaAvatarDisplayOnSkillView_titleImage,-1)
            viewBinding.ivSkillCenterTitle.setImageResource(drawableId)
        }
        // The text is written directly and not through hintText, so hintText keeps its initial
        // value.
        viewBinding.tvEvaMessage.text = context.getString(R.string.skill_intro_dialog_content)
        typedArray.recycle()
    }
}
