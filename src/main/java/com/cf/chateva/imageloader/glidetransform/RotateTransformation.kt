/*
 * Rotates a bitmap through Glide by a float angle; equality, hash and cache key follow that angle.
 */
package com.cf.chateva.imageloader.glidetransform

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

class RotateTransformation(private val degrees: Float) : BitmapTransformation() {

    /**
     * The angle is truncated to whole degrees: 90.9 rotates by 90, and -45.5 by -45.
     */
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
        TransformationUtils.rotateImage(toTransform, degrees.toInt())

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The key uses the float itself, so 90.5 and 90.0 cache separately though both rotate by
        // 90.
        messageDigest.update("RotateTransformation$degrees".toByteArray())
    }

    override fun equals(other: Any?) = other is RotateTransformation && other.degrees == degrees

    override fun hashCode() = javaClass.name.hashCode() + degrees.hashCode()
}
