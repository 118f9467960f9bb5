/*
 * Lookup key for reused bitmaps; data-class equality compares size, config and tag.
 */
package com.cf.chateva.util

import android.graphics.Bitmap

data class BitmapCreatorKey(
    val width: Int,
    val height: Int,
    val config: Bitmap.Config = Bitmap.Config.ARGB_8888,
    val tag: Any? = null,
)
