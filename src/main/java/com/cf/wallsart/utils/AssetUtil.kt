package com.cf.wallsart.utils

import android.content.Context
import java.io.File

object AssetUtil {
    /**
     * Copies the asset to the app's external files dir (internal files dir when there is none) under
     * targetName, once, and returns the file's path.
     */
    fun copyAssetToSdcard(context: Context, assetName: String, targetName: String): String {
        val file = File(context.getExternalFilesDir(null) ?: context.filesDir, targetName)
        if (!file.exists()) {
            file.parentFile?.mkdirs()
            context.assets.open(assetName).use { input -> file.outputStream().use { input.copyTo(it) } }
        }
        return file.path
    }
}
