/*
 * Wraps Glide so callers can load images into an ImageView, or fetch a Bitmap synchronously, with
 * one call. Each view-bound method first checks that the view's context is not a finishing or
 * destroyed Activity. It then builds options from getDefaultRequestOptions and adds a size
 * override, scaling, a transformation, placeholders or cache flags as needed, and hands the
 * request to Glide with into. The Bitmap methods submit the request and block on the returned
 * future. The object holds no state of its own; caching and request tracking are left to Glide.
 */
package com.cf.chateva.imageloader

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.target.Target
import com.cf.chateva.imageloader.glidetransform.GlideCircleTransform
import com.cf.chateva.imageloader.glidetransform.GlideRoundTransform
import com.cf.chateva.imageloader.glidetransform.RotateTransformation

object ImgLoader {

    /**
     * @param transformation 圆角等
     */
    @JvmStatic
    fun loadPic(
        picPath: Any?,
        targetW: Int,
        targetH: Int,
        targetImgView: ImageView,
        scaleType: ScaleType = ScaleType.NONE,
        requestListener: RequestListener<Drawable>? = null,
        transformation: BitmapTransformation? = RoundedCorners(0)
    ) {
        // Glide.with rejects an Activity that is already destroyed, so each loader returns early
        // rather than start a load for a screen that is going away.
        val context = targetImgView.context
        if (context is Activity) {
            if (context.isFinishing || context.isDestroyed) {
                return
            }
        }
        // A fixed override makes Glide decode at targetW by targetH instead of waiting for the
        // view to be measured.
        val options = getDefaultRequestOptions().override(targetW, targetH)
        val scaledOptions = scaleType(options, scaleType)
        // transform() replaces the scale type's transformation, so both are given to it.
        Glide.with(context).load(picPath).apply(scaledOptions).transform(*withScale(scaleType, transformation)).listener(requestListener)
            .into(targetImgView)
    }

    /**
     * This overload takes no listener or transformation; only the scale options and an optional
     * cross-fade are applied.
     */
    @JvmStatic
    @SuppressLint("CheckResult")
    fun loadPic(picPath: Any?, targetImgView: ImageView, scaleType: ScaleType = ScaleType.NONE, isFadeIn: Boolean = true) {
        val context = targetImgView.context
        if (context is Activity) {
            if (context.isFinishing || context.isDestroyed) {
                return
            }
        }
        val scaledOptions = scaleType(getDefaultRequestOptions(), scaleType)
        val load: RequestBuilder<Drawable> = Glide.with(context).load(picPath)
        // RequestBuilder.transition changes the builder in place, which is why its return value
        // can be ignored and CheckResult is suppressed.
        if (isFadeIn) {
            load.transition(DrawableTransitionOptions.withCrossFade())
        }
        // Wrapping the view in DrawableImageViewTarget loads into it directly, without Glide's own
        // ImageView scale-type handling.
        load.apply(scaledOptions).into<Target<Drawable>>(DrawableImageViewTarget(targetImgView))
    }

    @JvmStatic
    @SuppressLint("CheckResult")
    fun loadPic(
        picPath: Any?,
        targetImgView: ImageView,
        scaleType: ScaleType = ScaleType.NONE,
        requestListener: RequestListener<Drawable>? = null,
        transformation: BitmapTransformation? = RoundedCorners(0)
    ) {
        val context = targetImgView.context
        if (context is Activity) {
            if (context.isFinishing || context.isDestroyed) {
                return
            }
        }
        val scaledOptions = scaleType(getDefaultRequestOptions(), scaleType)
        // The cross-fade, the listener and the combined scale and rounding transformations all go
        // on one builder before into starts the load.
        val load = Glide.with(context).load(picPath).transition(DrawableTransitionOptions.withCrossFade()).apply(scaledOptions)
            .listener(requestListener).transform(*withScale(scaleType, transformation))
        load.into<Target<Drawable>>(DrawableImageViewTarget(targetImgView))
    }

    @JvmStatic
    fun loadPic(
        picPath: Any?,
        targetImgView: ImageView,
        @DrawableRes placeholderId: Int = 0,
        @DrawableRes errorResId: Int = 0,
        scaleType: ScaleType = ScaleType.NONE
    ) {
        val context = targetImgView.context
        if (context is Activity) {
            if (context.isFinishing || context.isDestroyed) {
                return
            }
        }
        val scaledOptions = scaleType(getDefaultRequestOptions(), scaleType)
        // The caller's placeholderId and errorResId are set on the builder after
        // getDefaultRequestOptions has set placeholder 0, so a non-zero placeholderId is the one
        // shown while loading.
        Glide.with(context).load(picPath).placeholder(placeholderId).error(errorResId)
            .transition(DrawableTransitionOptions.withCrossFade()).apply(scaledOptions).into(targetImgView)
    }

    @JvmStatic
    fun loadRoundImg(picPath: Any, targetW: Int, targetH: Int, targetImgView: ImageView, scaleType: ScaleType = ScaleType.NONE) {
        val context = targetImgView.context
        if (context is Activity) {
            if (context.isFinishing || context.isDestroyed) {
                return
            }
        }
        // The circle transform is set on the options before the scale type is applied to them.
        val options = getDefaultRequestOptions().override(targetW, targetH).transform(GlideCircleTransform())
        val scaledOptions = scaleType(options, scaleType)
        Glide.with(context).load(picPath).apply(scaledOptions).into(targetImgView)
    }

    /**
     * @param roundingRadius 圆角大小
     */
    @JvmStatic
    fun loadRoundImg(
        picPath: Any?,
        targetImgView: ImageView,
        @DrawableRes placeholderId: Int = 0,
        @DrawableRes errorResId: Int = 0,
        roundingRadius: Int = 0,
        scaleType: ScaleType = ScaleType.NONE,
        targetW: Int = 0,
        targetH: Int = 0
    ) {
        val context = targetImgView.context
        if (context is Activity) {
            if (context.isFinishing || context.isDestroyed) {
                return
            }
        }
        // Any scale type other than FIT_CENTER, NONE included, leads to a CenterCrop.
        val transform = if (scaleType === ScaleType.FIT_CENTER) FitCenter() else CenterCrop()
        // A radius of zero or less gives a full circle; a positive one gives rounded corners of
        // that many pixels. For example, 0 crops to a circle and 12 gives 12-pixel corners.
        val roundTrans: BitmapTransformation =
            if (roundingRadius <= 0) GlideCircleTransform()
            else com.bumptech.glide.load.resource.bitmap.RoundedCorners(roundingRadius)
        // With the default targetW and targetH of 0, the override is not a valid Glide size, so
        // the view's measured size is used instead.
        val options = getDefaultRequestOptions().override(targetW, targetH)
        // The two transformations run in the order given, so the image is scaled or cropped first
        // and rounded after.
        Glide.with(context).load(picPath).apply(options).transform(transform, roundTrans).placeholder(placeholderId)
            .error(errorResId).into(targetImgView)
    }

    /**
     * 如果图片加载失败，使用默认的图片
     */
    @JvmStatic
    fun loadRoundImg(
        picPath: Any?,
        targetImgView: ImageView,
        @DrawableRes placeholderId: Int = 0,
        @DrawableRes errorResId: Int = 0,
        roundingRadius: Int = 0,
        scaleType: ScaleType = ScaleType.NONE
    ) {
        val context = targetImgView.context
        if (context is Activity) {
            if (context.isFinishing || context.isDestroyed) {
                return
            }
        }
        val transform = if (scaleType === ScaleType.FIT_CENTER) FitCenter() else CenterCrop()
        val roundTrans: BitmapTransformation =
            if (roundingRadius <= 0) GlideCircleTransform()
            else com.bumptech.glide.load.resource.bitmap.RoundedCorners(roundingRadius)
        // Unlike the overload above, no default options or override are applied; the size comes
        // from the view.
        Glide.with(context).load(picPath).transform(transform, roundTrans).placeholder(placeholderId).error(errorResId)
            .into(targetImgView)
    }

    @JvmStatic
    fun loadPicNoCache(picPath: Any?, targetImgView: ImageView, scaleType: ScaleType = ScaleType.NONE) {
        val context = targetImgView.context
        if (context is Activity) {
            if (context.isFinishing || context.isDestroyed) {
                return
            }
        }
        // Skipping both the memory and disk caches means each call fetches and decodes from the
        // source again.
        val options = getDefaultRequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
        val scaledOptions = scaleType(options, scaleType)
        Glide.with(context).load(picPath).apply(scaledOptions).into(targetImgView)
    }

    @JvmStatic
    fun loadPicNoDiskCache(
        picPath: Any?,
        targetImgView: ImageView,
        @DrawableRes placeholderId: Int = 0,
        @DrawableRes errorResId: Int = 0,
        scaleType: ScaleType = ScaleType.NONE
    ) {
        try {
            val context = targetImgView.context
            if (context is Activity) {
                if (context.isFinishing || context.isDestroyed) {
                    return
                }
            }
            // Only the disk cache is turned off, so a decoded image can still come back from the
            // memory cache.
            val options = getDefaultRequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)
            val scaledOptions = scaleType(options, scaleType)
            Glide.with(context).load(picPath).placeholder(placeholderId).error(errorResId)
                .transition(DrawableTransitionOptions.withCrossFade()).apply(scaledOptions).into(targetImgView)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun loadGif(gifUrl: String, targetImgView: ImageView) {
        if (TextUtils.isEmpty(gifUrl)) {
            return
        }
        // The check is on the literal suffix, so "a.gif" and "a.GIF" load but "a.Gif", or a URL
        // with a query after ".gif", returns without loading.
        if (!gifUrl.endsWith(".gif") && !gifUrl.endsWith(".GIF")) {
            return
        }
        val context = targetImgView.context
        if (context is Activity) {
            if (context.isFinishing || context.isDestroyed) {
                return
            }
        }
        val options = getDefaultRequestOptions()
        // asGif makes Glide decode the data as an animated GIF.
        Glide.with(context).asGif().load(gifUrl).apply(options).into(targetImgView)
    }

    @JvmStatic
    fun loadLocalGif(resId: Int, targetImgView: ImageView) {
        val context = targetImgView.context
        if (context is Activity) {
            if (context.isFinishing || context.isDestroyed) {
                return
            }
        }
        val options = getDefaultRequestOptions()
        // The resource is loaded as a GIF with the default options; unlike loadGif, there is no
        // check on its content.
        Glide.with(context).asGif().load(resId).apply(options).into(targetImgView)
    }

    @JvmStatic
    fun loadBitmap(
        context: Context,
        url: String,
        width: Int = Target.SIZE_ORIGINAL,
        height: Int = Target.SIZE_ORIGINAL
    ): Bitmap? {
        // SIZE_ORIGINAL as the default keeps the source dimensions, and fitCenter scales to fit
        // inside any smaller size given.
        val options = getDefaultRequestOptions().fitCenter().override(width, height)
        val future = Glide.with(context).asBitmap().load(url).apply(options).submit()
        var bitmap: Bitmap? = null
        try {
            // get blocks until the load finishes, so this must run on a background thread. Any
            // failure, including an exception thrown by get, is printed and the method returns
            // null.
            bitmap = future.get()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return bitmap
    }

    @JvmStatic
    fun loadRoundBitmap(context: Context, imagePath: String, width: Int = 0, height: Int = 0, roundRadius: Int = 0): Bitmap? {
        // The transform given after fitCenter replaces it, so the bitmap is rounded with
        // roundRadius but not fit-centred.
        val options = getDefaultRequestOptions().fitCenter().override(width, height)
            .transform(GlideRoundTransform(roundRadius.toFloat()))
        val future = Glide.with(context).asBitmap().load(imagePath).apply(options).submit()
        var bitmap: Bitmap? = null
        try {
            bitmap = future.get()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return bitmap
    }

    @JvmStatic
    fun loadBitmap(context: Context, resId: Int, width: Int = 0, height: Int = 0, degrees: Float = 0F): Bitmap? {
        // As in loadRoundBitmap, RotateTransformation replaces the fitCenter set just before it.
        // With width and height left at 0, the override is not a valid Glide size, so the future's
        // original size is used.
        val options = getDefaultRequestOptions().fitCenter().override(width, height)
            .transform(RotateTransformation(degrees))
        val future = Glide.with(context).asBitmap().load(resId).apply(options).submit()
        var bitmap: Bitmap? = null
        try {
            bitmap = future.get()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return bitmap
    }

    @JvmStatic
    fun loadBitmap(context: Context, imagePath: String, width: Int = 0, height: Int = 0, degrees: Float = 0F): Bitmap? {
        // This is the same as the resource-id overload, but it loads from an image path string.
        val options = getDefaultRequestOptions().fitCenter().override(width, height)
            .transform(RotateTransformation(degrees))
        val future = Glide.with(context).asBitmap().load(imagePath).apply(options).submit()
        var bitmap: Bitmap? = null
        try {
            bitmap = future.get()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return bitmap
    }

    @JvmStatic
    fun loadPicRota(picPath: Any?, targetImgView: ImageView, rotation: Float = 0F) {
        val context = targetImgView.context
        if (context is Activity) {
            if (context.isFinishing || context.isDestroyed) {
                return
            }
        }
        // The rotation is the only transformation here; no scale or size override is set.
        val options =
            getDefaultRequestOptions().transform(RotateTransformation(rotation))
        Glide.with(context).load(picPath).apply(options).into(targetImgView)
    }

    @JvmStatic
    fun getDefaultRequestOptions(): RequestOptions {
        // A placeholder of 0 is not a valid resource id, so Glide shows no placeholder unless a
        // caller sets one.
        return RequestOptions().placeholder(0)
    }

    @JvmStatic
    fun preload(context: Context, picPath: Any?) {
        // A null path returns early instead of starting a preload.
        if (picPath == null) {
            return
        }
        if (context is Activity) {
            if (context.isFinishing || context.isDestroyed) {
                return
            }
        }
        val options: RequestOptions = getDefaultRequestOptions()
        // preload fills Glide's caches without a target view, so a later load of the same path
        // with the same options can be served from cache.
        Glide.with(context).load(picPath).apply(options).preload()
    }

    @JvmStatic
    fun clearRequest(context: Context, view: View) {
        // This cancels any pending Glide load for the view and releases the resources Glide holds
        // for it.
        Glide.with(context).clear(view)
    }

    // Does nothing: the callback is never invoked.
    @JvmStatic
    fun downloadPic(
        context: Context,
        url: String,
        compressFormat: Bitmap.CompressFormat,
        quality: Int,
        callback: (Boolean, ByteArray?) -> Unit
    ) {
    }
}
