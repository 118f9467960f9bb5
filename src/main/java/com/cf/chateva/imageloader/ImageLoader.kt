/*
 * Maps a ScaleType onto Glide scaling, either by changing RequestOptions or by building
 * transformation objects for a single transform() call. Scale types other than CENTER_CROP and
 * FIT_CENTER add no scaling.
 */
package com.cf.chateva.imageloader

import android.annotation.SuppressLint
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.request.RequestOptions

@SuppressLint("CheckResult")
fun scaleType(options: RequestOptions, scaleType: ScaleType): RequestOptions {
    if (scaleType == ScaleType.CENTER_CROP) {
        return options.centerCrop()
    } else if (scaleType == ScaleType.FIT_CENTER) {
        return options.fitCenter()
    }
    // Any other scale type returns the options unchanged.
    return options
}

/**
 * The transformation that [scaleType] sets, then [transformation], for one transform() call: a later
 * transform() would replace the scale's.
 */
fun withScale(scaleType: ScaleType, transformation: BitmapTransformation?): Array<BitmapTransformation> = listOfNotNull(
    when (scaleType) {
        // Other types map to null. listOfNotNull drops that null and a null transformation, so the
        // array holds zero to two entries. For example, FIT_CENTER with a null transformation
        // yields only FitCenter.
        ScaleType.CENTER_CROP -> CenterCrop()
        ScaleType.FIT_CENTER -> FitCenter()
        else -> null
    }, transformation
).toTypedArray()
