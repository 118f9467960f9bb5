/*
 * Glide's CircleCrop under another name, adding no behaviour of its own.
 */
package com.cf.chateva.imageloader.glidetransform

import com.bumptech.glide.load.resource.bitmap.CircleCrop

class GlideCircleTransform : CircleCrop()
