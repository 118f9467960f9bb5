/*
 * Loads bitmaps from assets, files and content URIs, draws solid or rounded-corner bitmaps,
 * renders a view offscreen, and reads and applies EXIF rotation. Most creators turn an
 * OutOfMemoryError into a null result. Rounded-corner and view rendering look up their output
 * bitmap in two maps keyed by BitmapCreatorKey, so a repeated call with the same size and tag
 * redraws the same object. Scratch Rect and RectF objects are held per thread, so the drawing
 * helpers do not allocate them on each call and threads never share them.
 */
package com.cf.chateva.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.net.Uri
import android.provider.MediaStore
import android.util.Log
import android.view.View

import androidx.exifinterface.media.ExifInterface

import java.io.File

object BitmapUtils {

    private val sRectFLocal = object : ThreadLocal<RectF>() {
        override fun initialValue(): RectF {
            return RectF()
        }
    }

    private val sRectLocal = object : ThreadLocal<Rect>() {
        override fun initialValue(): Rect {
            return Rect()
        }
    }

    /**
     * The two maps are kept apart so that a rounded-corner result and a view snapshot of the same
     * size and tag never share one bitmap.
     */
    private val sBitmapWMForCreateCorner = WeakValueHashMap<BitmapCreatorKey, Bitmap>()
    private val sBitmapWM = WeakValueHashMap<BitmapCreatorKey, Bitmap>()

    fun createBitmapFromAsset(context: Context, path: String?): Bitmap? {
        // A null, empty or whitespace-only path returns null before the asset manager is touched.
        // The use block closes the stream even when decoding throws.
        if (path.isNullOrBlank()) return null
        val assetManager = context.assets
        var bitmap: Bitmap? = null
        try {
            bitmap = assetManager.open(path).use { BitmapFactory.decodeStream(it) }
        } catch (e: OutOfMemoryError) {
            Log.e("BitmapUtils", "createBitmapFromAsset: ", e)
        } catch (e: Exception) {
            Log.e("BitmapUtils", "createBitmapFromAsset: ", e)
        }
        return bitmap
    }

    fun createBitmapFromPath(path: String?): Bitmap? {
        if (path.isNullOrBlank()) return null
        return try {
            BitmapFactory.decodeFile(path)
        } catch (e: OutOfMemoryError) {
            null
        }
    }

    fun createBitmapFromUri(context: Context, uri: Uri): Bitmap? {
        var bitmap: Bitmap?
        try {
            bitmap = MediaStore.Images.Media.getBitmap(context.contentResolver, uri)
        } catch (e: OutOfMemoryError) {
            bitmap = null
        } catch (e: Exception) {
            bitmap = null
        }
        return bitmap
    }

    /**
     * Fills a width by height ARGB_8888 bitmap with one colour inside a rounded rectangle. A
     * radius of 0 gives a plain filled rectangle, and the corners cut off by the shape stay
     * transparent.
     */
    fun createBitmapWithColor(color: Int, width: Int, height: Int, radius: Float): Bitmap? {
        return try {
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val paint = Paint()
            val rect = sRectFLocal.get()!!
            rect.set(0f, 0f, width.toFloat(), height.toFloat())
            paint.color = color
            paint.isAntiAlias = true
            paint.isDither = true
            val canvas = Canvas(bitmap)
            canvas.drawRoundRect(rect, radius, radius, paint)
            bitmap
        } catch (e: OutOfMemoryError) {
            null
        }
    }

    fun createRoundedCornerBitmap(bitmap: Bitmap?, roundPx: Float, tag: Any?): Bitmap? {
        bitmap ?: return null
        try {
            val bitmapCreatorKey = BitmapCreatorKey(bitmap.width, bitmap.height, tag = tag)
            // Calls with the same width, height and tag get back the same output bitmap, so the
            // next such call overwrites an earlier result. The CLEAR below wipes the old pixels
            // before redrawing.
            var output =
                sBitmapWMForCreateCorner[bitmapCreatorKey] ?: Bitmap.createBitmap(
                    bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888
                )?.also {
                    sBitmapWMForCreateCorner[bitmapCreatorKey] = it
                }
            val canvas = Canvas(output!!)
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            val rect = sRectLocal.get()!!
            rect.set(0, 0, bitmap.width, bitmap.height)
            val rectF = sRectFLocal.get()!!
            rectF.set(rect)
            // The shader supplies the source pixels, so drawRoundRect copies the image clipped to
            // corners of radius roundPx.
            val bitmapShader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            val paint = Paint()
            paint.isAntiAlias = true
            paint.isDither = true
            paint.shader = bitmapShader
            paint.color = Color.WHITE
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint)
            canvas.setBitmap(null)
            return output
        } catch (e: OutOfMemoryError) {
            return null
        }
    }

    fun createVirtualBitmap(
        width: Int, height: Int, view: View, tag: Any?
    ): Bitmap {
        var widthSpec = View.MeasureSpec.EXACTLY
        var heightSpec = View.MeasureSpec.EXACTLY
        var w = width
        var h = height
        // A negative size lets the view pick its own dimension in that direction. For example,
        // width -1 becomes size 0 with UNSPECIFIED, while width 200 is forced EXACTLY.
        if (width < 0) {
            w = 0
            widthSpec = View.MeasureSpec.UNSPECIFIED
        }
        if (height < 0) {
            h = 0
            heightSpec = View.MeasureSpec.UNSPECIFIED
        }
        val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(w, widthSpec)
        val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(h, heightSpec)

        view.measure(widthMeasureSpec, heightMeasureSpec)
        // The view is laid out at the origin at its measured size so that it has bounds to draw
        // into.
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)

        // The key uses the measured size rather than the requested one, so views that measure to
        // the same size under the same tag share one output bitmap.
        val bitmapCreatorKey =
            BitmapCreatorKey(view.measuredWidth, view.measuredHeight, tag = tag)
        val output = sBitmapWM[bitmapCreatorKey] ?: Bitmap.createBitmap(
            view.measuredWidth, view.measuredHeight, Bitmap.Config.ARGB_8888
        ).also {
            sBitmapWM[bitmapCreatorKey] = it
        }
        val canvas = Canvas(output)
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        view.draw(canvas)
        canvas.setBitmap(null)
        return output
    }

    /**
     * Maps the EXIF orientation to a clockwise angle: ROTATE_90 gives 90, ROTATE_180 gives 180 and
     * ROTATE_270 gives 270. A null path, a missing tag, an unreadable file, or any other
     * orientation such as a mirror flip gives 0.
     */
    fun getBitmapDegree(path: String?): Int {
        if (path == null) return 0
        var degree = 0
        try {
            val exifInterface = ExifInterface(File(path))
            val orientation: Int = exifInterface.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            )
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> {
                    degree = 90
                }

                ExifInterface.ORIENTATION_ROTATE_180 -> {
                    degree = 180
                }

                ExifInterface.ORIENTATION_ROTATE_270 -> {
                    degree = 270
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return degree
    }

    /**
     * Returns a rotated copy and recycles the input, so callers must not use the passed bitmap
     * afterwards unless it is the one returned. On out-of-memory the original comes back
     * unrotated.
     */
    fun rotateBitmapByDegree(bitmap: Bitmap, degree: Int): Bitmap {
        var returnBm: Bitmap? = null
        val matrix = Matrix()
        matrix.postRotate(degree.toFloat())
        try {
            returnBm = Bitmap.createBitmap(
                bitmap,
                0,
                0,
                bitmap.width,
                bitmap.height,
                matrix,
                true
            )
        } catch (e: OutOfMemoryError) {
        }
        if (returnBm == null) {
            returnBm = bitmap
        }
        // The input is recycled only when a distinct bitmap was produced, so a returned original
        // stays usable.
        if (bitmap != returnBm) {
            bitmap.recycle()
        }
        return returnBm
    }
}
