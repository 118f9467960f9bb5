package com.cf.chateva.util

import android.graphics.Bitmap
import android.text.TextUtils
import android.webkit.MimeTypeMap
import com.google.gson.Gson
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.lang.reflect.Type
import java.util.Stack

/**
* 文件工具类
*/
class FileUtil {

    companion object {

        /**
         * 删除所有文件
         * @param filePath 文件路径
         */
        @JvmStatic
        fun deleteAllFile(filePath: String) {
            if (TextUtils.isEmpty(filePath)) {
                return
            }
            deleteAllFile(File(filePath.orEmpty()))
        }

        /**
         * 删除所有文件
         * @param file 文件
         */
        @JvmStatic
        fun deleteAllFile(file: File) {
            // Children are deleted first because File.delete() fails on a non-empty directory. A
            // null listFiles() is treated as having no children.
            if (file.isDirectory) {
                for (subFile in file.listFiles() ?: emptyArray()) {
                    deleteAllFile(subFile)
                }
            }
            file.delete()
        }

        /**
         * 删除文件
         * @param filePath 文件路径
         * @return 删除成功返回{@code true}，删除取档失败返回{@code false}
         */
        @JvmStatic
        fun deleteFile(filePath: String): Boolean {
            if (TextUtils.isEmpty(filePath)) {
                return false
            }
            return deleteFile(File(filePath))
        }

        /**
         * 删除文件
         * @param file 文件
         * @return 删除成功返回{@code true}，删除取档失败返回{@code false}
         */
        @JvmStatic
        fun deleteFile(file: File): Boolean {
            // false both for a missing file and for a failed delete. A non-empty directory is not
            // removed.
            return file.exists() && file.delete()
        }

        /**
         * 获取文件大小
         * @param filePath 文件路径
         * @return 文件大小
         */
        @JvmStatic
        fun getFileSize(filePath: String): Long {
            if (TextUtils.isEmpty(filePath)) {
                return 0
            }
            return File(filePath.orEmpty()).let {
                // Directories report 0 here. Use dirSize for their contents.
                if (it.exists() && it.isFile) {
                    it.length()
                } else {
                    0
                }
            }
        }

        /**
         * 获取目录大小
         * @param dir 目录
         * @return 目录大小
         */
        @JvmStatic
        fun dirSize(dir: File): Long {
            var dirSize = 0L
            val dirStack = Stack<File>().apply {
                push(dir)
            }
            var tmpFile: File
            var tmpFiles: Array<File>
            while (!dirStack.isEmpty()) {
                tmpFile = dirStack.pop()
                // listFiles() is null for a plain file or an unreadable directory, so passing a
                // file gives 0, not its length. The explicit stack keeps deep trees off the call
                // stack.
                tmpFiles = tmpFile.listFiles()?.takeIf { it.isNotEmpty() } ?: continue
                for (item in tmpFiles) {
                    if (item.isDirectory) {
                        dirStack.push(item)
                    } else {
                        dirSize += item.length()
                    }
                }
            }
            return dirSize
        }

        /**
         * 获取文件最后修改的时间
         * @param filePath 文件路径
         * @return 最后一次的修改时间
         */
        @JvmStatic
        fun getLastModified(filePath: String): Long {
            if (TextUtils.isEmpty(filePath)) {
                return 0
            }
            return File(filePath.orEmpty()).let {
                // Unlike getFileSize, a directory also returns its time. A missing path returns 0.
                if (it.exists()) {
                    it.lastModified()
                } else {
                    0
                }
            }
        }

        /**
         * 设置文件最后修改的时间为当前时间
         * @param filePath 文件路径
         * @return 设置成功返回{@code true}，否则返回{@code false}
         */
        @JvmStatic
        fun setLastModified(filePath: String): Boolean {
            if (TextUtils.isEmpty(filePath)) {
                return false
            }
            // false when the file does not exist, because no file is created.
            return File(filePath.orEmpty()).setLastModified(TimeUtils.getCurTimeMillis())
        }

        /**
         * 文件是否存在
         * @param path 文件路径
         * @return 文件是否存在
         */
        fun isFileExists(path: String): Boolean {
            // A directory at path returns false.
            return File(path).let { it.exists() && it.isFile }
        }

        /**
         * 创建文件
         * @param filePath 文件路径
         * @return 是否创建成功
         */
        @JvmStatic
        fun createNewFile(filePath: String): Boolean {
            return createNewFile(File(filePath))
        }

        /**
         * 创建文件
         * @param file file
         */
        @JvmStatic
        fun createNewFile(file: File): Boolean {
            try {
                deleteFile(file)
                // The Boolean from File.createNewFile() is not checked. true here only means no
                // IOException was thrown.
                file.createNewFile()
                return true
            } catch (e: IOException) {
                e.printStackTrace()
                return false
            }
        }

        /**
         * 创建文件夹
         * @param dirPath 文件夹路径
         * @return 是否创建成功
         */
        @JvmStatic
        fun mkdir(dirPath: String): Boolean {
            if (TextUtils.isEmpty(dirPath)) {
                return false
            }
            return mkdir(File(dirPath))
        }

        /**
         * 创建文件夹
         * @param dir 文件夹路径
         * @return 是否创建成功
         */
        @JvmStatic
        fun mkdir(dir: File): Boolean {
            // false also when dir already exists, so false does not mean the directory is absent.
            return !dir.exists() && dir.mkdir()
        }

        /**
         * 创建文件夹
         * @param dirPath 文件夹路径
         * @return 是否创建成功
         */
        @JvmStatic
        fun mkdirs(dirPath: String): Boolean {
            if (TextUtils.isEmpty(dirPath)) {
                return false
            }
            return mkdirs(File(dirPath))
        }

        /**
         * 创建文件夹
         * @param dir 文件夹路径
         * @return 是否创建成功
         */
        @JvmStatic
        fun mkdirs(dir: File): Boolean {
            // false when dir already exists. mkdirs() also creates any missing parents.
            return !dir.exists() && dir.mkdirs()
        }

        /**
         * 重命名
         * @param oldPath 旧名
         * @param newPath 新名
         */
        fun rename(oldPath: String, newPath: String): Boolean {
            try {
                val oldFile = File(oldPath)
                val newFile = File(newPath)
                // renameTo returns false rather than throwing when the target is on another
                // filesystem or the source is missing.
                return oldFile.renameTo(newFile)
            } catch (e: Exception) {
                return false
            }
        }

        /**
         * 删除文件夹里面的所有文件
         * @param dir               文件夹
         * @return 是否删除文件夹里面的所有文件
         */
        @Suppress("unused")
        @JvmStatic
        fun deleteDirFiles(dir: File): Boolean {
            val dirs = Stack<File>()
            val dirsNeedDelete = Stack<File>()
            dirs.push(dir)
            // Only what dir holds is deleted; dir itself stays.
            var succeed = true
            while (!dirs.isEmpty()) {
                val tmpDir = dirs.pop()
                val files = tmpDir.listFiles() ?: continue
                for (file in files) {
                    if (file.isDirectory) {
                        dirs.push(file)
                        dirsNeedDelete.push(file)
                    } else {
                        succeed = file.delete() && succeed
                    }
                }
            }
            // Directories come off this stack in reverse discovery order, so children go before
            // their parents. File.delete() only removes empty directories.
            while (!dirsNeedDelete.isEmpty()) {
                succeed = dirsNeedDelete.pop().delete() && succeed
            }
            // True only when every delete succeeded.
            return succeed
        }

        /**
         * 判断地址是否为视频
         *
         * @param filePath 待判断
         * @return 是 or 否
         */
        fun isVideoFile(filePath: String): Boolean {
            // The path is parsed as a URL, so a query or fragment is dropped first. For example,
            // "a/b.mp4?x=1" gives "mp4", then "video/mp4".
            val extension = MimeTypeMap.getFileExtensionFromUrl(filePath)
            val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
            // Any MIME type starting with "video" counts. An unknown extension yields null and
            // returns false.
            if (!mimeType.isNullOrEmpty() && mimeType.startsWith("video")) {
                return true
            }
            return false
        }

        /**
         * 复制文件
         * @param srcFilePath 源文件
         * @param dstFilePath 接收文件
         * @return 复制的文件大小
         */
        @JvmStatic
        fun copyFile(srcFilePath: String, dstFilePath: String): Long {
            return copyFile(File(srcFilePath), File(dstFilePath))
        }

        /**
         * 复制文件
         * @param srcFilePath 源文件
         * @param dstFile     接收文件
         * @return 复制的文件大小
         */
        @JvmStatic
        fun copyFile(srcFilePath: String, dstFile: File): Long {
            return copyFile(File(srcFilePath), dstFile)
        }

        /**
         * 复制文件
         * @param srcFile     源文件
         * @param dstFilePath 接收文件
         * @return 复制的文件大小
         */
        @JvmStatic
        fun copyFile(srcFile: File, dstFilePath: String): Long {
            return copyFile(srcFile, File(dstFilePath))
        }

        /**
         * 复制文件
         * @param srcFile  源文件
         * @param dstFile  接收文件
         * @return 复制的文件大小
         */
        @JvmStatic
        fun copyFile(srcFile: File, dstFile: File): Long {
            // -1 is returned when the source cannot be opened. The stream this method opened is
            // always closed in finally.
            var copySize = -1L
            var inputStream: FileInputStream? = null
            try {
                inputStream = FileInputStream(srcFile)
                copySize = copyFile(inputStream, dstFile)
            } catch (e: FileNotFoundException) {
            } finally {
                CloseUtil.closeSilently(inputStream)
            }
            return copySize
        }

        /**
         * 复制文件
         * @param inputStream   源文件
         * @param dstFilePath   接收文件路径
         * @return 复制的文件大小
         */
        @JvmStatic
        fun copyFile(inputStream: InputStream, dstFilePath: String): Long {
            return copyFile(inputStream, File(dstFilePath))
        }

        /**
         * 复制文件
         * @param inputStream   源文件
         * @param dstFile       接收文件
         * @return 复制的文件大小
         */
        @JvmStatic
        fun copyFile(inputStream: InputStream, dstFile: File): Long {
            var size = -1L
            var outputStream: FileOutputStream? = null
            try {
                // The old destination is deleted first, so a shorter copy never leaves stale bytes
                // at the end. The Boolean result is ignored because FileOutputStream creates the
                // file anyway.
                createNewFile(dstFile)
                outputStream = FileOutputStream(dstFile)
                size = copyFile(inputStream, outputStream)
            } catch (e: FileNotFoundException) {
            } finally {
                CloseUtil.closeSilently(outputStream)
            }
            return size
        }

        /**
         * 复制文件
         * @param inputStream   源文件
         * @param outputStream  目标文件
         * @return 复制的文件大小
         */
        @JvmStatic
        fun copyFile(inputStream: InputStream, outputStream: OutputStream): Long {
            // Neither stream is closed here; the caller owns both. For example, 10000 bytes are
            // copied in chunks of 4096 + 4096 + 1808.
            var copySize = 0L
            try {
                val buffer = ByteArray(4096)
                var len: Int
                while (inputStream.read(buffer).also { len = it } != -1) {
                    outputStream.write(buffer, 0, len)
                    copySize += len
                }
            } catch (e: IOException) {
                // Any bytes written before the error stay in the destination. -1 marks failure,
                // while 0 means an empty source.
                copySize = -1
            }
            return copySize
        }

        /**
         * 移动文件
         * @param srcFilePath 源文件
         * @param dstFilePath 接收文件
         */
        @JvmStatic
        fun moveFile(srcFilePath: String, dstFilePath: String): Boolean {
            return moveFile(File(srcFilePath), File(dstFilePath))
        }

        /**
         * 移动文件
         * @param srcFilePath 源文件
         * @param dstFile     接收文件
         */
        @JvmStatic
        fun moveFile(srcFilePath: String, dstFile: File): Boolean {
            return moveFile(File(srcFilePath), dstFile)
        }

        /**
         * 移动文件
         * @param srcFile     源文件
         * @param dstFilePath 接收文件
         */
        @JvmStatic
        fun moveFile(srcFile: File, dstFilePath: String): Boolean {
            return moveFile(srcFile, File(dstFilePath))
        }

        /**
         * 移动文件
         * @param srcFile     源文件
         * @param dstFile     接收文件
         */
        @JvmStatic
        fun moveFile(srcFile: File, dstFile: File): Boolean {
            return try {
                // No copy fallback is attempted: a failed rename leaves the source in place and
                // returns false.
                srcFile.renameTo(dstFile)
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }

        /**
         * 文件输入流解码位图
         * @param filePath  文件路径
         * @param dstWidth  目标宽
         * @param dstHeight 目标高
         * @return 位图
         */
        @JvmStatic
        fun readBitmap(filePath: String, dstWidth: Int, dstHeight: Int): Bitmap? {
            return readBitmap(File(filePath), dstWidth, dstHeight)
        }

        /**
         * 文件输入流解码位图
         * @param file      文件
         * @param dstWidth  目标宽
         * @param dstHeight 目标高
         * @return 位图
         */
        @JvmStatic
        fun readBitmap(file: File, dstWidth: Int, dstHeight: Int): Bitmap? {
            var bitmap: Bitmap? = null
            var inputStream: FileInputStream? = null
            try {
                inputStream = FileInputStream(file)
                bitmap = readBitmap(inputStream, dstWidth, dstHeight)
            } catch (e: FileNotFoundException) {
            } finally {
                CloseUtil.closeSilently(inputStream)
            }
            return bitmap
        }

        /**
         * 文件输入流解码位图
         * @param inputStream   文件输入流
         * @param dstWidth      目标宽
         * @param dstHeight     目标高
         * @return 位图
         */
        @JvmStatic
        fun readBitmap(inputStream: InputStream, dstWidth: Int, dstHeight: Int): Bitmap? {
            return ImageUtil.getBitmap(inputStream, dstWidth, dstHeight)
        }

        /**
         * 按行读取文本文件
         * @param filePath          文件路径
         * @param isAutoLineBreak   是否自动加回车
         * @return 文字
         */
        @JvmStatic
        fun readString(filePath: String, isAutoLineBreak: Boolean = false): String {
            if (TextUtils.isEmpty(filePath)) {
                return ""
            }
            return readString(File(filePath.orEmpty()), isAutoLineBreak)
        }

        /**
         * 按行读取文本文件
         * @param file              文件
         * @param isAutoLineBreak   是否自动加回车
         * @return 文字
         */
        @JvmStatic
        fun readString(file: File, isAutoLineBreak: Boolean = false): String {
            var inputStream: FileInputStream? = null
            return try {
                inputStream = FileInputStream(file)
                readString(inputStream, isAutoLineBreak)
            } catch (e: FileNotFoundException) {
                ""
            } finally {
                CloseUtil.closeSilently(inputStream)
            }
        }

        /**
         * 按行读取文本文件
         * @param inputStream 文件文件流
         * @param isAutoLineBreak   是否自动加回车
         * @return 文字
         */
        @JvmStatic
        fun readString(inputStream: InputStream, isAutoLineBreak: Boolean = false): String {
            var bufferedReader: BufferedReader? = null
            return try {
                // No charset is given, so the platform default is used, which is UTF-8 on Android.
                bufferedReader = BufferedReader(InputStreamReader(inputStream))
                val sb = StringBuilder()
                var line: String?
                while (bufferedReader.readLine().also { line = it } != null) {
                    sb.append(line)
                    if (isAutoLineBreak) {
                        // readLine() drops "\n", "\r\n" and "\r". Without isAutoLineBreak the
                        // lines run together ("a\nb" becomes "ab"). With it, every line gets "\n",
                        // including the last one, even when the file had no final line break.
                        sb.append("\n")
                    }
                }
                sb.toString()
            } catch (e: Exception) {
                return ""
            } finally {
                // Closing the BufferedReader also closes the InputStreamReader and the caller's
                // stream, so a stream passed in here cannot be read again afterwards.
                CloseUtil.closeSilently(bufferedReader)
            }
        }

        /**
         * 文件字节读取
         * @param filePath 文件路径
         * @return 文件内容对应的字节
         */
        @JvmStatic
        fun readBytes(filePath: String): ByteArray? {
            return readBytes(File(filePath))
        }

        /**
         * 文件字节读取
         * @param file 文件内容
         * @return 文件内容对应的字节
         */
        @JvmStatic
        fun readBytes(file: File): ByteArray? {
            // A missing file and an empty file both report length 0, and both return null before
            // any stream is opened.
            if (file.length() <= 0) {
                return null
            }
            var inputStream: FileInputStream? = null
            var bufferedInputStream: BufferedInputStream? = null
            return try {
                inputStream = FileInputStream(file)
                bufferedInputStream = BufferedInputStream(inputStream)
                // The array is sized from length() as read just before. The loop stops at end of
                // stream or once the array is full, so a file that shrank in between leaves zero
                // bytes at the tail.
                val byteArray = ByteArray(file.length().toInt())
                var readSize = 0
                val totalSize = byteArray.size
                while (true) {
                    // read() may return fewer bytes than requested. readSize moves the write
                    // offset forward, so each call fills the part of the array still empty.
                    val len = bufferedInputStream.read(byteArray, readSize, totalSize - readSize)
                    if (len == -1) {
                        break
                    }
                    readSize += len
                    if (readSize == totalSize) {
                        break
                    }
                }
                byteArray
            } catch (e: IOException) {
                null
            } finally {
                // Closing the buffered stream already closes inputStream, so the second call
                // repeats a close.
                CloseUtil.closeSilently(bufferedInputStream)
                CloseUtil.closeSilently(inputStream)
            }
        }

        /**
         * 文件输入流字节读取
         * @param inputStream 文件内容
         * @return 文件内容对应的字节
         */
        @JvmStatic
        fun readBytes(inputStream: InputStream): ByteArray? {
            var arrayOutputStream: ByteArrayOutputStream? = null
            return try {
                arrayOutputStream = ByteArrayOutputStream()
                val buffer = ByteArray(1024)
                var len: Int
                while (inputStream.read(buffer).also { len = it } != -1) {
                    arrayOutputStream.write(buffer, 0, len)
                }
                arrayOutputStream.toByteArray()
            } catch (e: IOException) {
                null
            } finally {
                // The caller's stream is closed here, on success and on failure alike.
                CloseUtil.closeSilently(inputStream)
                CloseUtil.closeSilently(arrayOutputStream)
            }
        }

        /**
         * 文件写入文本
         * @param filePath  文件路径
         * @param text      文本
         * @return 文件写入是否成功
         */
        @JvmStatic
        fun writeString(filePath: String, text: String): Boolean {
            return writeString(File(filePath), text)
        }

        /**
         * 文件写入文本
         * @param file  文件
         * @param text  文本
         * @return 文件写入是否成功
         */
        @JvmStatic
        fun writeString(file: File, text: String): Boolean {
            var outputStream: FileOutputStream? = null
            return try {
                // An existing file is truncated before writing. A missing parent directory returns
                // false.
                outputStream = FileOutputStream(file)
                // Only the FileOutputStream is closed after this call. The inner writers are left
                // unclosed, which is acceptable because writeString already flushed them.
                writeString(outputStream, text)
            } catch (e: FileNotFoundException) {
                false
            } finally {
                CloseUtil.closeSilently(outputStream)
            }
        }

        /**
         * 文件写入字节
         * @param filePath  文件路径
         * @param data      文件字节
         * @return 文件写入是否成功
         */
        @JvmStatic
        fun writeBytes(filePath: String, data: ByteArray): Boolean {
            return writeBytes(File(filePath), data, 0, data.size)
        }

        /**
         * 文件写入字节
         * @param filePath  文件路径
         * @param data      文件字节
         * @param offset    起始位置
         * @param len       写入长度
         * @return 文件写入是否成功
         */
        @JvmStatic
        fun writeBytes(filePath: String, data: ByteArray, offset: Int, len: Int): Boolean {
            return writeBytes(File(filePath), data, offset, len)
        }

        /**
         * 文件写入字节
         * @param file 文件
         * @param data 文件字节
         * @return 文件写入是否成功
         */
        @JvmStatic
        fun writeBytes(file: File, data: ByteArray, offset: Int = 0, len: Int = data.size): Boolean {
            var outputStream: FileOutputStream? = null
            var bufferedOutputStream: BufferedOutputStream? = null
            return try {
                // An existing file is truncated. A missing parent directory throws
                // FileNotFoundException, which is an IOException, so the method returns false.
                outputStream = FileOutputStream(file)
                bufferedOutputStream = BufferedOutputStream(outputStream)
                // An offset or len outside data throws IndexOutOfBoundsException, which is not an
                // IOException, so it propagates to the caller.
                bufferedOutputStream.write(data, offset, len)
                bufferedOutputStream.flush()
                true
            } catch (e: IOException) {
                false
            } finally {
                CloseUtil.closeSilently(bufferedOutputStream)
                CloseUtil.closeSilently(outputStream)
            }
        }

        /**
         * 文件流写入文本
         * @param outputStream 文件输出流
         * @param text         文本
         * @return 文件写入是否成功
         */
        @JvmStatic
        fun writeString(outputStream: OutputStream, text: String): Boolean {
            var writer: OutputStreamWriter? = null
            var bufferedWriter: BufferedWriter? = null
            // On success neither the writer nor the caller's stream is closed; flush() is what
            // pushes the buffered text through to outputStream.
            return try {
                writer = OutputStreamWriter(outputStream)
                bufferedWriter = BufferedWriter(writer)
                bufferedWriter.write(text)
                bufferedWriter.flush()
                true
            } catch (e: IOException) {
                // Closing the writer on failure also closes the caller's outputStream.
                CloseUtil.closeSilently(writer)
                CloseUtil.closeSilently(bufferedWriter)
                false
            }
        }

        /**
         * json 写入文本
         * @param filePath  文件路径
         * @param obj      json 对象
         * @return 文件写入是否成功
         */
        @JvmStatic
        fun writeJson(filePath: String, obj: Any): Boolean {
            val file = File(filePath)
            return writeJson(file, obj)
        }

        /**
         * json 写入文本
         * @param file  文件
         * @param obj      json 对象
         * @return 文件写入是否成功
         */
        @JvmStatic
        fun writeJson(file: File, obj: Any): Boolean {
            val gson = Gson()
            val json = gson.toJson(obj)
            return writeString(file, json)
        }

        /**
         * json 写入文本
         * @param outputStream 文件输出流
         * @param obj      json 对象
         * @return 文件写入是否成功
         */
        @JvmStatic
        fun writeJson(outputStream: OutputStream, obj: Any): Boolean {
            val gson = Gson()
            val json = gson.toJson(obj)
            return writeString(outputStream, json)
        }

        /**
         * json 读取
         * @param filePath  文件路径
         * @param typeOfT      泛型类型
         * @return 泛型对象
         */
        @JvmStatic
        fun <T> readJson(filePath: String, typeOfT: Type): T {
            val json = readString(filePath)
            val gson = Gson()
            // readString returns "" for an empty path, a missing file or a read error. Gson
            // returns null for empty input, so the declared non-null T can actually be null here.
            return gson.fromJson(json, typeOfT)
        }

        /**
         * json 读取
         * @param file  对应文件
         * @param typeOfT      泛型类型
         * @return 泛型对象
         */
        @JvmStatic
        fun <T> readJson(file: File, typeOfT: Type): T {
            val json = readString(file)
            val gson = Gson()
            return gson.fromJson(json, typeOfT)
        }

        /**
         * json 读取
         * @param inputStream  对应文件
         * @param typeOfT      泛型类型
         * @return 泛型对象
         */
        @JvmStatic
        fun <T> readJson(inputStream: InputStream, typeOfT: Type): T {
            val json = readString(inputStream)
            val gson = Gson()
            return gson.fromJson(json, typeOfT)
        }
    }

}
