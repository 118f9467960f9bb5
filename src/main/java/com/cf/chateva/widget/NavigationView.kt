/*
 * Builds a top bar by inflating a layout with a back icon, two title text views, three image
 * buttons and one text button, and sends all of their clicks through a single onClick. Callers
 * describe the bar with ParameterBuilder, whose build() gives a Parameter. setParameter applies
 * that Parameter to the views and copies its callbacks into fields that the click handler reads.
 * The init block reads the title and showBack XML attributes and applies them through the same
 * path. setBtn4 and showBtn4 change the text button directly, without going through a Parameter.
 */
package com.cf.chateva.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import com.baojin.framework.extensions.getActivity
import com.baojin.framework.extensions.getDp
import com.baojin.framework.extensions.toVisibility
import com.cf.chateva.R
import com.cf.chateva.databinding.ViewNavigationBinding
import kotlin.jvm.JvmOverloads

private const val TAG = "NavigationView"

/**
 * 顶部导航栏：左侧返回按钮，标题文字，右侧按钮
 */
class NavigationView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs), View.OnClickListener {

    /**
     * Assigned in init before any other member reads it.
     */
    private lateinit var viewBinding: ViewNavigationBinding
    /**
     * Callbacks copied from the last Parameter that was applied; a null callback means a click on
     * the matching button does nothing.
     */
    private var btn1ClickCallback: (() -> Unit)? = null
    private var btn2ClickCallback: (() -> Unit)? = null
    private var btn3ClickCallback: (() -> Unit)? = null
    private var btn4ClickCallback: (() -> Unit)? = null

    init {
        // Inflated with attachToRoot false and then added by hand, so the returned view is the
        // inflated root, which is the view ViewNavigationBinding.bind receives.
        val view = LayoutInflater.from(context).inflate(R.layout.view_navigation, this, false)
        addView(view)
        viewBinding = ViewNavigationBinding.bind(view)
        with(viewBinding) {
            ivBack.setOnClickListener(this@NavigationView)
            ivBtn1.setOnClickListener(this@NavigationView)
            ivBtn2.setOnClickListener(this@NavigationView)
            ivBtn3.setOnClickListener(this@NavigationView)
            tvBtn4.setOnClickListener(this@NavigationView)
        }
        // attrs is null when the view is built in code; then the defaults apply, an empty title
        // and a visible back icon. The builder's own default for showBack is false, so the true
        // here only comes from this attribute read.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.NavigationView)
        val text = typedArray.getString(R.styleable.NavigationView_title) ?: ""
        val showBack = typedArray.getBoolean(R.styleable.NavigationView_showBack, true)
        typedArray.recycle()
        // The builder leaves showTitle true and gravity at Gravity.LEFT here, so an XML title
        // always lands in tvRightTitle.
        setParameter(ParameterBuilder().setTitle(text).setShowBack(showBack))
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            viewBinding.ivBack.id -> {
                // A set back callback replaces the default behaviour. Only when it is null is the
                // Activity found by getActivity finished, and nothing happens if none is found.
                backClickCallback?.invoke() ?: getActivity(context)?.finish()
            }
            viewBinding.ivBtn1.id -> {
                btn1ClickCallback?.invoke()
            }
            viewBinding.ivBtn2.id -> {
                btn2ClickCallback?.invoke()
            }
            viewBinding.ivBtn3.id -> {
                btn3ClickCallback?.invoke()
            }
            viewBinding.tvBtn4.id -> {
                btn4ClickCallback?.invoke()
            }
        }
    }

    /**
     * 设置返回按钮监听，如需要拦截返回按钮点击可使用此方法；传null为正常默认返回
     */
    private var backClickCallback: (() -> Unit)? = null
    /**
     * Stored apart from the Parameter fields, so a later setParameter call does not reset it.
     */
    fun setBackIconListener(backClickCallback: (() -> Unit)?) {
        this.backClickCallback = backClickCallback
    }

    fun setParameter(builder: ParameterBuilder) {
        val parameter = builder.build()
        with(viewBinding) {
            //返回按钮
            ivBack.visibility = parameter.showBack.toVisibility()

            //标题文字1
            if (parameter.titleGravity == Gravity.CENTER) {
                tvCenterTitle.visibility = parameter.showTitle.toVisibility()
                tvCenterTitle.text = parameter.title
            } else {//标题文字2
                tvRightTitle.visibility = parameter.showTitle.toVisibility()
                tvRightTitle.text = parameter.title
            }

            //右则按钮1
            btn1ClickCallback = parameter.btn1ClickCallback
            btn2ClickCallback = parameter.btn2ClickCallback
            btn3ClickCallback = parameter.btn3ClickCallback
            btn4ClickCallback = parameter.btn4ClickCallback
            if (btn1ClickCallback != null) {
                // The image id is applied as given; the builder's setBtn1 always supplies it
                // together with the callback.
                ivBtn1.setImageResource(parameter.btn1Image)
                ivBtn1.visibility = View.VISIBLE
            }

            //右则按钮2
            if (btn2ClickCallback != null) {
                ivBtn2.setImageResource(parameter.btn2Image)
                ivBtn2.visibility = View.VISIBLE
            }

            //右则按钮3
            if (btn3ClickCallback != null) {
                ivBtn3.setImageResource(parameter.btn3Image)
                ivBtn3.visibility = View.VISIBLE
            }

            //右则按钮4
            if (btn4ClickCallback != null) {
                val pic = AppCompatResources.getDrawable(context, parameter.btn4DrawableStartImage)
                if (pic != null) {
                    // The bounds are set by hand because setCompoundDrawables draws with the
                    // bounds as set, here 16dp square. If getDrawable returns null, the previous
                    // compound drawable stays in place.
                    pic.setBounds(0, 0, 16.getDp().toInt(), 16.getDp().toInt())
                    tvBtn4.setCompoundDrawables(pic, null, null, null)
                }
                tvBtn4.compoundDrawablePadding = 4.getDp().toInt()
                tvBtn4.text = parameter.btn4Text
                tvBtn4.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Hides with INVISIBLE rather than GONE, so the button keeps its space in the layout; its
     * callback is left unchanged.
     */
    fun showBtn4(show: Boolean) {
        viewBinding.tvBtn4.visibility = if (show) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Changes only the icon and text, never the callback. An id of 0 clears the icon instead of
     * loading a drawable, and the button is always made visible.
     */
    fun setBtn4(@DrawableRes leftImage: Int, text: String) {
        if (leftImage != 0) {
            AppCompatResources.getDrawable(context, leftImage)?.also { drawable ->
                drawable.setBounds(0, 0, 16.getDp().toInt(), 16.getDp().toInt())
                viewBinding.tvBtn4.setCompoundDrawables(drawable, null, null, null)
            }
        } else {
            viewBinding.tvBtn4.setCompoundDrawables(null, null, null, null)
        }
        viewBinding.tvBtn4.compoundDrawablePadding = 4.getDp().toInt()
        viewBinding.tvBtn4.text = text
        viewBinding.tvBtn4.visibility = View.VISIBLE
    }

    /**
     * Snapshot produced by ParameterBuilder.build. setParameter reads it once, so changing its
     * fields afterwards does not affect the views.
     */
    data class Parameter(
        var showBack: Boolean,
        var showTitle: Boolean,
        var title: String,
        var titleGravity: Int,
        var btn1ClickCallback: (() -> Unit)?,
        var btn2ClickCallback: (() -> Unit)?,
        var btn3ClickCallback: (() -> Unit)?,
        var btn4ClickCallback: (() -> Unit)?,
        @DrawableRes var btn1Image: Int,
        @DrawableRes var btn2Image: Int,
        @DrawableRes var btn3Image: Int,
        @DrawableRes var btn4DrawableStartImage: Int,
        var btn4Text: String
    )

    /**
     * By default the back icon is hidden and the title is shown at Gravity.LEFT. Every setter
     * returns the same builder, so ParameterBuilder().setTitle(t).setBtn2(icon) { } sets only the
     * title and the second button.
     */
    class ParameterBuilder {
        private var showBack = false
        private var showTitle = true
        private var title = ""
        private var titleGravity = Gravity.LEFT
        private var btn1ClickCallback: (() -> Unit)? = null
        private var btn2ClickCallback: (() -> Unit)? = null
        private var btn3ClickCallback: (() -> Unit)? = null
        private var btn4ClickCallback: (() -> Unit)? = null
        @DrawableRes
        private var btn4DrawableStartImage: Int = 0
        @DrawableRes
        private var btn1Image = 0
        @DrawableRes
        private var btn2Image = 0
        @DrawableRes
        private var btn3Image = 0
        private var btn4Text = ""

        //@mark->构建最终产物
        fun build() = Parameter(
            showBack,
            showTitle,
            title,
            titleGravity,
            btn1ClickCallback,
            btn2ClickCallback,
            btn3ClickCallback,
            btn4ClickCallback,
            btn1Image,
            btn2Image,
            btn3Image,
            btn4DrawableStartImage,
            btn4Text
        )

        //@mark->右侧1
        fun setBtn1(@DrawableRes image: Int, clickCallback: () -> Unit) = this.apply {
            this.btn1Image = image
            btn1ClickCallback = clickCallback
        }

        //@mark->右侧2
        fun setBtn2(@DrawableRes image: Int, clickCallback: () -> Unit) = this.apply {
            this.btn2Image = image
            btn2ClickCallback = clickCallback
        }

        //@mark->右侧3
        fun setBtn3(@DrawableRes image: Int, clickCallback: () -> Unit) = this.apply {
            this.btn3Image = image
            btn3ClickCallback = clickCallback
        }

        //@mark->右侧4 3+文字
        fun setBtn4(@DrawableRes leftImage: Int, text: String, clickCallback: () -> Unit) =
            this.apply {
                // These three fields are filled together. setParameter shows this button when
                // btn4ClickCallback is non-null, which holds once this setter has been called.
                btn4DrawableStartImage = leftImage
                btn4ClickCallback = clickCallback
                btn4Text = text
            }

        //@mark->返回按钮
        fun setShowBack(showBack: Boolean) = this.apply {
            this.showBack = showBack
        }

        //@mark->标题文字
        fun setTitle(title: String) = this.apply {
            this.title = title
        }

        //@mark->显示标题文字
        fun setShowTitle(showTitle: Boolean, gravity: Int = Gravity.LEFT) = this.apply {
            // gravity defaults to Gravity.LEFT, so calling setShowTitle(true) after
            // setShowTitle(false, Gravity.CENTER) sends the title back to tvRightTitle.
            this.showTitle = showTitle
            this.titleGravity = gravity
        }
    }
}
