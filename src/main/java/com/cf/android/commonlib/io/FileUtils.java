/*
 * Static helpers for local file work: closing streams while hiding IOException, deleting single
 * files and whole directory trees, creating directories, reading a text file into one string, and
 * saving a stream to a file through a temporary sibling. deleteDirectory recurses through itself
 * and deleteFile, and saveFile relies on mkdirs, deleteFile and closeQuietly to stage, replace and
 * clean up the target. No state is shared; each method works only on the paths and streams passed
 * in.
 */
package com.cf.android.commonlib.io;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtils {
    public static void closeQuietly(@Nullable Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // Ignored
            }
        }
    }

    public static boolean deleteDirectory(@NonNull String filePath) {
        return deleteDirectory(new File(filePath));
    }

    /**
     * Children are deleted first and their results ignored; the method then returns whether the
     * directory itself was removed, so any child that could not be deleted leaves it non-empty and
     * makes the result false. A path that is not a directory, including one that does not exist,
     * returns true without deleting anything, and a listing that comes back null returns false.
     */
    public static boolean deleteDirectory(@NonNull File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null) {
                return false;
            }
            int length = files.length;
            for (int i = 0; i < length; i++) {
                if (files[i].isFile()) {
                    deleteFile(files[i]);
                } else if (files[i].isDirectory()) {
                    deleteDirectory(files[i]);
                }
            }
            return file.delete();

        }
        return true;
    }

    public static boolean deleteFile(@NonNull String filePath) {
        return deleteFile(new File(filePath));
    }

    /**
     * A null or missing file counts as already deleted and returns true.
     */
    public static boolean deleteFile(@Nullable File file) {
        if (file != null && file.exists()) {
            return file.delete();
        }
        return true;
    }

    public static void mkdir(@Nullable File path) {
        if (path != null && !path.exists()) {
            path.mkdir();
        }
    }

    public static void mkdirs(@Nullable File path) {
        if (path != null && !path.exists()) {
            path.mkdirs();
        }
    }

    public static String readFileToString(File file) {
        // An empty or missing file (length 0) gives null, not an empty string, and any read error
        // also gives null.
        if (file.length() <= 0) {
            return null;
        }

        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)))) {
            String line;
            boolean isFirst = true;
            StringBuilder stringBuilder = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                if (!isFirst) {
                    // The separator goes only between lines, so a trailing line break is dropped:
                    // a file holding a, newline, b, newline yields a + separator + b.
                    stringBuilder.append(System.getProperty("line.separator"));
                } else {
                    isFirst = false;
                }
                stringBuilder.append(line);
            }
            return stringBuilder.toString();
        } catch (Exception ignore) {
            return null;
        }
    }

    public static boolean saveFile(@NonNull InputStream is, @NonNull File destinationFile) {
        FileUtils.mkdirs(destinationFile.getParentFile());

        // Bytes go to name.tmp in the same directory and replace the destination only after the
        // copy loop ends, so a failure while reading leaves the existing destination untouched.
        File tmpFile = new File(destinationFile.getParentFile(), destinationFile.getName() + ".tmp");

        boolean result = false;
        try (FileOutputStream outputStream = new FileOutputStream(tmpFile)) {
            int nByteRead;
            byte mBuffer[] = new byte[8 * 1024];
            while ((nByteRead = is.read(mBuffer)) > 0) {
                outputStream.write(mBuffer, 0, nByteRead);
                outputStream.flush();
            }
            // Closed before the rename rather than at the end of the try block; the automatic
            // close that follows acts on an already closed stream.
            closeQuietly(outputStream);

            deleteFile(destinationFile);

            result = tmpFile.renameTo(destinationFile);
        } catch (Exception ignore) {
        } finally {
            // The caller's input stream is closed here on every path, so it cannot be reused
            // afterwards.
            FileUtils.closeQuietly(is);
        }

        // After a successful rename the temporary file no longer exists, so this only removes a
        // partial copy left behind by a failure.
        FileUtils.deleteFile(tmpFile);

        return result;
    }
}
