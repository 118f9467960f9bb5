/*
 * Compares two images loaded from URLs by tying iv2's width and the slider's position to one pixel
 * value, set either by a one-pass animation or by the user's finger. setImageUrls loads iv1 first,
 * then shows the slider, animates it from a default width to the container width, and meanwhile
 * loads iv2 at iv1's intrinsic size. A touch on either image cancels the animation and drives
 * sliderMove directly. The shared animator field means each new animation or touch stops the one
 * before it.
 */
package com.cf.chateva.widget

import android.annotation.SuppressLint
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.cf.chateva.R
import com.cf.chateva.databinding.ViewSlideImageViewBinding
import com.cf.chateva.imageloader.ImgLoader
import com.cf.chateva.imageloader.RoundedCorners
import com.cf.chateva.imageloader.ScaleType

/**
 * A view with two images and a slider between them.
 * The slider is moved by touch or by an animation and reveals the second image over the first.
 */
class SlideImageView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), View.OnTouchListener {

    // View binding
    private val viewBinding = ViewSlideImageViewBinding.inflate(LayoutInflater.from(getContext()), this, true)

    // Overlay slider animation
    private var animator: ValueAnimator? = null

    /**
     * Registers the touch listener on both images as soon as the view is constructed.
     */
    init {
        init()
    }

    private fun cancelAnim() {
        animator?.apply {
            if (isRunning) {
                cancel()
            }
        }
    }

    /**
     * The lint check is suppressed because onTouch consumes events without calling performClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun init() {
        viewBinding.iv1.setOnTouchListener(this)
        viewBinding.iv2.setOnTouchListener(this)
    }

    /**
     * Returning true makes the listener responsible for showing the drawable, so the success
     * callback must set it; on failure nothing is shown.
     */
    private fun loadImage(url: String, targetImgView: ImageView, radius: Int, successCallback: (drawable: Drawable) -> Unit) {
        ImgLoader.loadPic(url, targetImgView, ScaleType.FIT_CENTER, object : RequestListener<Drawable> {
            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                resource?.run(successCallback)
                return true
            }

            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean = true
        }, RoundedCorners(radius))
    }

    /**
     * This overload asks ImgLoader for an explicit width and height, which setImageUrls takes from
     * iv1's drawable so both images are requested at the same size.
     */
    private fun loadImage(url: String, targetImgView: ImageView, width: Int, height: Int, radius: Int, successCallback: (drawable: Drawable) -> Unit) {
        ImgLoader.loadPic(url, width, height, targetImgView, ScaleType.FIT_CENTER, object : RequestListener<Drawable> {
            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                resource?.run(successCallback)
                return true
            }

            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean = true
        }, RoundedCorners(radius))
    }

    private fun sliderMove(distance: Int) {
        viewBinding.iv2.run {
            // iv2's layout width becomes distance in pixels; requestLayout on the container
            // applies it.
            layoutParams.width = distance
            // The slider frame sits 18.5 dp in pixels left of distance; for example, at density 2
            // a distance of 200 gives x = 163.
            viewBinding.flSlider.x = distance.toFloat() - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DP_OFFSET_SLIDER, this@SlideImageView.resources.displayMetrics)
            viewBinding.container.requestLayout()
        }
    }

    /**
     * Unlike the scanning view, this runs once with no repeat and stops at the container width
     * after 1500 ms.
     */
    private fun startAnim(from: Int, to: Int) {
        cancelAnim()
        animator = ValueAnimator.ofInt(from, to).apply {
            addUpdateListener { sliderMove(it.animatedValue as Int) }
            duration = ANIM_DURATION
            interpolator = AccelerateDecelerateInterpolator()
            start()
        }
    }

    /**
     * Every event on a non-null view cancels the animation and is consumed by returning true. x is
     * relative to the touched image; a move outside 0..iv1's width is ignored, so with width 600 a
     * move to 650 leaves the slider where it was.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        v?.run {
            event?.apply {
                cancelAnim()
                val clippableWidth = viewBinding.iv1.width
                val positionX = this.x.toInt()
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // This stops a parent, such as a scrolling container, from taking over the
                        // drag.
                        parent.requestDisallowInterceptTouchEvent(true)
                    }

                    MotionEvent.ACTION_MOVE -> {
                        if (positionX in 0..clippableWidth) {
                            sliderMove(positionX)
                        }
                    }

                    MotionEvent.ACTION_UP -> {
                        // Lifting the finger lets the parent intercept touches again.
                        parent.requestDisallowInterceptTouchEvent(false)
                    }
                }
                return true
            }
        }
        return false
    }

    /**
     * Clears the pending iv1 request and stops the animation.
     */
    fun reset() {
        ImgLoader.clearRequest(context, viewBinding.iv1)
        cancelAnim()
    }

    /**
     * The radius defaults to 0. finishCallback runs only after both loads succeed; if either
     * fails, it never runs.
     */
    fun setImageUrls(url1: String, url2: String, radius: Int = 0, finishCallback: (() -> Unit)? = null) {
        // Load first image
        loadImage(url1, viewBinding.iv1, radius) { iv1Resource ->
            viewBinding.run {
                iv1.setImageDrawable(iv1Resource)
                flSlider.visibility = View.VISIBLE
                // The width is captured once and used both as the animation target and in the
                // offset below.
                val parentWidth = viewBinding.container.width
                // Start animation of overlay
                val defaultWidth = resources.getDimension(R.dimen.iv_slide_image_overlay_default_width).toInt()
                // The animation starts while iv2 is still loading.
                startAnim(defaultWidth, parentWidth)
                // Load second image
                loadImage(url2, iv2, iv1Resource.intrinsicWidth, iv1Resource.intrinsicHeight, radius) { iv2Resource ->
                    iv2.setImageDrawable(iv2Resource)
                    // The callback runs before the offset below is applied to iv2.
                    finishCallback?.invoke()
                    // Compensate offset in case iv2Resource is smaller in width
                    iv2Resource.intrinsicWidth.takeIf { it < parentWidth }?.let { ivWidth ->
                        Matrix().apply {
                            set(iv2.imageMatrix)
                            // For example, a parentWidth of 1080 and a drawable width of 800 shift
                            // the image right by 140 px, added on top of the current matrix.
                            postTranslate((parentWidth - iv2Resource.intrinsicWidth).div(2).toFloat(), 0f)
                            iv2.imageMatrix = this
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * The offset is in dp and the duration in milliseconds.
         */
        private const val DP_OFFSET_SLIDER = 18.5F
        private const val ANIM_DURATION = 1500L
    }
}
