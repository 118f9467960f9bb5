/*
 * Puts the given text on the system clipboard as the primary plain-text clip, labelled with the
 * file-level TAG.
 */
package com.cf.chateva.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

private const val TAG = "ClipboardUtil"

object ClipboardUtil {

    fun copyToClipboard(context: Context, text: String?) {
        val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cm.setPrimaryClip(ClipData.newPlainText(TAG, text))
    }
}
