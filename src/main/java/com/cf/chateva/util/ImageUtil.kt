package com.cf.chateva.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.InputStream

object ImageUtil {

    /**
     * Decodes the stream, scaled to dstWidth x dstHeight when both are positive.
     */
    @JvmStatic
    fun getBitmap(inputStream: InputStream, dstWidth: Int, dstHeight: Int): Bitmap? {
        val bitmap = BitmapFactory.decodeStream(inputStream) ?: return null
        if (dstWidth <= 0 || dstHeight <= 0) return bitmap
        return Bitmap.createScaledBitmap(bitmap, dstWidth, dstHeight, true)
    }
}
