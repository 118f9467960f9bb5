/*
 * Works out the app's internal and external directory paths once, when the object is first
 * accessed, and creates the temp, extract, record and noterecord subdirectories.
 * AweApplication.context must already be set before that first access.
 */
package com.cf.chateva.constant

import android.os.Environment
import com.cf.chateva.AweApplication
import com.cf.chateva.util.FileUtil
import com.cf.chateva.util.Logger
import java.io.File

object DirsDefine {
    var innerFilePath = ""
    var innerCacheDir = ""
    var innerTempDir = ""
    var innerSoundExtractDir = ""
    var innerSoundRecordDir = ""
    var innerNoteSoundRecordDir = ""
    /**
     * The property initializers run before init, so these defaults hold only until init replaces
     * sdAppPkgDirFile.
     */
    var sdAppPkgDirFile: File = Environment.getExternalStorageDirectory()
    var externalAndroidDataDir = Environment.getExternalStorageDirectory().toString() + "/Android/data/"
    var gallery = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        .toString() // 系统相册默认的路径。

    init {
        val ctx = AweApplication.context
        val dir = ctx.getExternalFilesDir(null)
        // getExternalFilesDir returns null when shared storage is unavailable, so the public
        // external storage root is used as the fallback.
        sdAppPkgDirFile = dir ?: Environment.getExternalStorageDirectory()
        //Cached path
        innerCacheDir = ctx.cacheDir.absolutePath
        //File directory path
        innerFilePath = ctx.filesDir.absolutePath
        // Example: if cacheDir is /data/user/0/pkg/cache, then innerTempDir becomes
        // /data/user/0/pkg/cache/temp.
        innerTempDir = "$innerCacheDir${File.separator}temp"
        innerSoundExtractDir = "$innerFilePath${File.separator}extract"
        innerSoundRecordDir = "$innerFilePath${File.separator}record"
        innerNoteSoundRecordDir = "$innerFilePath${File.separator}noterecord"
        FileUtil.mkdirs(innerTempDir)
        FileUtil.mkdirs(innerSoundExtractDir)
        FileUtil.mkdirs(innerSoundRecordDir)
        FileUtil.mkdirs(innerNoteSoundRecordDir)
        Logger.d(
            "DirsDefine",
            "sdDirFile:${sdAppPkgDirFile.absolutePath} ExternalStorageDirectory:${Environment.getExternalStorageDirectory()} innerFilePath：$innerFilePath innerTempDir: $innerTempDir "
        )
    }
}
