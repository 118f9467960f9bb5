package com.cf.chateva.imageloader

import android.annotation.SuppressLint
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.bumptech.glide.load.resource.bitmap.i_2
import com.bumptech.glide.request.f_2

@SuppressLint("CheckResult")
fun f_2.scaleType(scaleType: ScaleType): f_2 {
    // Only CENTER_CROP and FIT_CENTER change the request; other scale types return it unchanged
    // for chaining.
    if (scaleType == ScaleType.CENTER_CROP) {
        r(DownsampleStrategy.c, i_2())
    } else if (scaleType == ScaleType.FIT_CENTER) {
        f()
    }
    return this
}
