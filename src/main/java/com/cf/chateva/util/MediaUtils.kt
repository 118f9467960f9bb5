/*
 * Asks the system media scanner to index one existing file so it shows in the gallery; a null
 * context, empty path or missing file does nothing.
 */
package com.cf.chateva.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import java.io.File

object MediaUtils {
    // 刷新系统相册
    fun refreshMedia(context: Context?, destPath: String?) {
        if (context != null && !destPath.isNullOrEmpty()) {
            val file = File(destPath)
            if (!file.exists()) return
            val fileUri = Uri.fromFile(file)
            val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri)
            context.sendBroadcast(mediaScanIntent)
        }
    }
}
