package com.cf.chateva.imageloader

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.request.RequestListener

/**
 * Loads this (resource id, url, file ...) into the view.
 */
fun Any?.loadPic(imageView: ImageView, requestListener: RequestListener<Drawable>? = null) =
    ImgLoader.loadPic(this, imageView, requestListener = requestListener)
