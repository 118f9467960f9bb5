package com.cf.chateva.widget.alphaview

/**
 * Description: alpha常量类
 */
object AlphaConstants {
    /**
     * Alpha on a 0–255 scale: 127/255 ≈ 50%, 71/255 ≈ 28%.
     */
    const val ALPHA_ENABLE = 255//100%不透明
    const val ALPHA_PRESSED = 127//50%透明
    const val ALPHA_UNABLE = 71//28%不透明
}
