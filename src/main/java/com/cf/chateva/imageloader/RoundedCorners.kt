/*
 * Glide bitmap transformation with a whole-pixel corner radius. Equality, hash and disk cache key
 * depend only on the radius, so two instances with the same radius share cached results.
 */
package com.cf.chateva.imageloader

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/**
 * Rounds the corners by radius px; a radius of 0 or less leaves the bitmap as it is.
 */
class RoundedCorners(private val radius: Int) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
        if (radius <= 0) toTransform else TransformationUtils.roundedCorners(pool, toTransform, radius)

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The key text ends in the radius, so radius 8 and radius 16 are cached apart.
        messageDigest.update("com.cf.chateva.imageloader.RoundedCorners$radius".toByteArray())
    }

    override fun equals(other: Any?) = other is RoundedCorners && other.radius == radius

    override fun hashCode() = javaClass.name.hashCode() + radius
}
