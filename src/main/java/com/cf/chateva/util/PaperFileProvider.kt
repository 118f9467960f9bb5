/*
 * FileProvider subclass whose authority string is the app package name plus ".PaperFileProvider".
 */
package com.cf.chateva.util

import android.content.Context
import androidx.core.content.FileProvider

class PaperFileProvider : FileProvider() {
    companion object {
        fun authorities(context: Context): String = "${context.packageName}.PaperFileProvider"
    }
}
