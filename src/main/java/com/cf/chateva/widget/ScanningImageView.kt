/*
 * Shows one image loaded from a URL and, once it has loaded, sweeps a slider overlay back and
 * forth across it without end. setImage starts the load, and its success callback puts the
 * drawable into iv1 and starts the animator from 0 to the container width. Each animator tick
 * calls sliderMove to place the slider. startAnim, cancelAnim and reset share the one animator
 * field, so starting a new sweep first stops any running one.
 */
package com.cf.chateva.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.cf.chateva.databinding.ViewScanningImageViewBinding
import com.cf.chateva.imageloader.ImgLoader
import com.cf.chateva.imageloader.ScaleType

/**
 * A view that shows an image with a scanning slider over it.
 */
class ScanningImageView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    // View binding
    private val viewBinding = ViewScanningImageViewBinding.inflate(LayoutInflater.from(context), this, true)

    // Overlay slider animation
    private var animator: ValueAnimator? = null

    /**
     * A null animator, meaning no image has loaded yet, makes this a no-op; a cancelled animator
     * stays in the field until startAnim replaces it.
     */
    private fun cancelAnim() {
        animator?.apply {
            if (isRunning) {
                cancel()
            }
        }
    }

    private fun loadImage(url: String, targetImgView: ImageView, successCallback: (drawable: Drawable) -> Unit) {
        ImgLoader.loadPic(url, targetImgView, ScaleType.FIT_CENTER, object : RequestListener<Drawable> {
            // Returning true tells Glide the result is handled, so Glide does not set the drawable
            // on the target itself and the callback has to do it; a null resource skips the
            // callback.
            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                resource?.run(successCallback)
                return true
            }

            // A failure is also reported as handled, so no image is shown and no sweep starts.
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean = true
        })
    }

    private fun sliderMove(distance: Int) {
        // The slider's x is the animated value minus 30 dp in pixels; for example, at density 2 a
        // distance of 100 puts x at 40.
        viewBinding.slider.x = distance.toFloat() - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DP_OFFSET_SLIDER, resources.displayMetrics)
        viewBinding.container.requestLayout()
    }

    private fun startAnim(from: Int, to: Int) {
        // Cancelling first keeps two animators from moving the slider at once.
        cancelAnim()
        animator = ValueAnimator.ofInt(from, to).apply {
            addUpdateListener { sliderMove(it.animatedValue as Int) }
            // With INFINITE and REVERSE, each 2000 ms leg runs back the other way, until reset or
            // the next setImage cancels it.
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            duration = ANIM_DURATION
            interpolator = AccelerateDecelerateInterpolator()
            start()
        }
    }

    /**
     * Clears the pending image request and stops the sweep.
     */
    fun reset() {
        ImgLoader.clearRequest(context, viewBinding.iv1)
        cancelAnim()
    }

    /**
     * The container width is read when the image arrives; if the view has not been laid out yet,
     * it is 0 and the slider stays at 0.
     */
    fun setImage(url1: String) {
        loadImage(url1, viewBinding.iv1) {
            viewBinding.iv1.setImageDrawable(it)
            // The slider sweeps across the image once it is shown.
            startAnim(0, viewBinding.container.width)
        }
    }

    companion object {
        private const val DP_OFFSET_SLIDER = 30F
        private const val ANIM_DURATION = 2000L
    }
}
