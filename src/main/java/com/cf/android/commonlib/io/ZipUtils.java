/*
 * Builds zip archives from a file, a directory tree or a list of files, and extracts an archive
 * into a directory. The public toZip variants open a ZipOutputStream over the target and hand the
 * source to compress, which recurses through directories and streams file bytes one entry at a
 * time; unzip walks the entries of a ZipInputStream, maps each name to a location through
 * resolveEntry and writes it out. Closing the ZipOutputStream also closes the OutputStream beneath
 * it, so a caller's stream is closed when toZip returns.
 */
package com.cf.android.commonlib.io;

import androidx.annotation.NonNull;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtils {
    private static final int BUFFER_SIZE = 8 * 1024;

    /**
     * basePath is the entry name for this file. With includeRoot true, names are parent path plus
     * separator plus child name, so a/b.txt zipped from /data/logs becomes logs/a/b.txt. With
     * false, each child is named by its own file name alone, so files at any depth land at the
     * archive root, an empty subdirectory adds no entry, and two files with the same name in
     * different folders make putNextEntry throw a ZipException for the duplicate entry.
     */
    private static void compress(File file, ZipOutputStream out, String basePath, boolean includeRoot) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        if (file.isFile()) {
            out.putNextEntry(new ZipEntry(basePath));
            try (FileInputStream fis = new FileInputStream(file)) {
                int len;
                while ((len = fis.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                out.closeEntry();
            }
        } else {
            File[] list = file.listFiles();
            // The trailing separator marks the entry as a directory, which keeps empty folders in
            // the archive.
            if (list == null || list.length == 0) {
                if (includeRoot) {
                    out.putNextEntry(new ZipEntry(basePath + File.separator));
                    out.closeEntry();
                }
                return;
            }
            for (File f : list) {
                if (includeRoot) {
                    compress(f, out, basePath + File.separator + f.getName(), includeRoot);
                } else {
                    compress(f, out, f.getName(), includeRoot);
                }
            }
        }
    }

    public static void toZip(@NonNull String srcFilePath, @NonNull String destFilePath) throws IOException {
        File destFile = new File(destFilePath);
        File parentFile = destFile.getParentFile();
        if (parentFile != null) {
            FileUtils.mkdirs(parentFile);
        }
        try (FileOutputStream out = new FileOutputStream(destFilePath)) {
            // Always keeps the source's own name as the top level of the archive.
            toZip(srcFilePath, out, true);
        }
    }

    /**
     * Entries are written in archive order, and existing files at an entry's path are overwritten;
     * an exception stops extraction and leaves already written files on disk.
     */
    public static void unzip(@NonNull String zipFile,@NonNull  String descDir) throws IOException {
        try (FileInputStream fis = new FileInputStream(zipFile); ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(fis))) {
            ZipEntry entry;
            byte[] buffer = new byte[BUFFER_SIZE];
            while ((entry = zipInputStream.getNextEntry()) != null) {
                File file = resolveEntry(descDir, entry.getName());
                if (entry.isDirectory()) {
                    FileUtils.mkdirs(file);
                    continue;
                }
                String parent = file.getParent();
                if (parent != null) {
                    FileUtils.mkdirs(new File(parent));
                }
                try (FileOutputStream fos = new FileOutputStream(file); BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fos, BUFFER_SIZE)) {
                    int len;
                    // read returns -1 at the end of the current entry, not of the whole archive,
                    // so this loop copies exactly one entry.
                    while ((len = zipInputStream.read(buffer, 0, BUFFER_SIZE)) != -1) {
                        bufferedOutputStream.write(buffer, 0, len);
                    }
                    bufferedOutputStream.flush();
                }
            }
        }
    }

    /**
     * Canonical paths resolve dot-dot segments, so an entry named ../x under /sdcard/out resolves
     * to /sdcard/x and is rejected with an IOException. The separator appended to the base keeps a
     * sibling such as /sdcard/out2 from matching the /sdcard/out prefix.
     */
    private static File resolveEntry(String descDir, String entryName) throws IOException {
        String basePath = new File(descDir, ".").getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        File file = new File(descDir, entryName);
        if (!file.getCanonicalPath().startsWith(basePath)) {
            throw new IOException("Zip entry is outside of the target dir: " + entryName);
        }
        return file;
    }

    public static void toZip(@NonNull String srcFilePath, @NonNull OutputStream out, boolean keepDirStructure) throws IOException {
        try (ZipOutputStream zos = new ZipOutputStream(out)) {
            File srcFile = new File(srcFilePath);
            // When the source is a single file, its name becomes the entry name whatever
            // keepDirStructure is.
            compress(srcFile, zos, srcFile.getName(), keepDirStructure);
        }
    }

    /**
     * Each file becomes one top-level entry named by its file name; directories are not descended
     * and fail when opened, and two sources with the same name make putNextEntry throw a
     * ZipException.
     */
    public static void toZip(@NonNull List<File> srcFiles, @NonNull OutputStream out) throws IOException {
        try (ZipOutputStream zos = new ZipOutputStream(out)) {
            byte[] buffer = new byte[BUFFER_SIZE];
            for (File srcFile : srcFiles) {
                zos.putNextEntry(new ZipEntry(srcFile.getName()));
                int len;
                try (FileInputStream in = new FileInputStream(srcFile)) {
                    while ((len = in.read(buffer)) != -1) {
                        zos.write(buffer, 0, len);
                    }
                    zos.closeEntry();
                }
            }
        }
    }
}
