/*
 * Path-based file helpers in which a null or empty path becomes a null File, and each boolean
 * check returns false for it. Creation, deletion and stream copying report success as a boolean
 * and swallow IOException.
 */
package com.xh.xhcore.common.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class XHFileUtil {

    public static File getFileByPath(String path) {
        return TextUtils.isEmpty(path) ? null : new File(path);
    }

    public static boolean isFileExists(String path) {
        File file = getFileByPath(path);
        return file != null && file.exists();
    }

    public static boolean isFile(String path) {
        File file = getFileByPath(path);
        return file != null && file.isFile();
    }

    public static boolean createOrExistsFile(String path) {
        return createOrExistsFile(getFileByPath(path));
    }

    /**
     * True when the file exists afterwards (parent folders are made as needed).
     */
    public static boolean createOrExistsFile(File file) {
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            // An existing directory at this path counts as a failure, not a success.
            return file.isFile();
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try {
            // createNewFile returns false if something else created the file after the exists
            // check.
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean deleteFile(File file) {
        // A missing file counts as deleted; a directory is never deleted here and gives false.
        return file != null && (!file.exists() || (file.isFile() && file.delete()));
    }

    /**
     * Deletes the folder with everything in it; a missing folder counts as deleted.
     */
    public static boolean deleteDir(String path) {
        File dir = getFileByPath(path);
        if (dir == null) {
            return false;
        }
        if (!dir.exists()) {
            return true;
        }
        // listFiles returns null for a regular file, so a file path skips the loop, is deleted by
        // the final call and returns true.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Deletion is depth first; the first failure stops it and leaves the rest of the
                // tree in place.
                boolean ok = child.isDirectory() ? deleteDir(child.getAbsolutePath()) : child.delete();
                if (!ok) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * Copies the stream into the file (appending when asked) and closes the stream.
     */
    public static boolean writeFileFromIS(File file, InputStream is, boolean append) {
        if (is == null) {
            return false;
        }
        // The stream is closed even when the file cannot be made, so the caller never has to close
        // it.
        if (!createOrExistsFile(file)) {
            try {
                is.close();
            } catch (IOException ignored) {
            }
            return false;
        }
        // append false truncates existing content; after a read or write error the file keeps
        // whatever was written before it.
        try (InputStream in = is; OutputStream out = new FileOutputStream(file, append)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
