package com.xh.common.util;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Plain file helpers on paths. Text is read and written as UTF-8.
 */
public class FileUtil {

    private FileUtil() {
    }

    public static boolean isFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * Deletes a file, or a directory with everything in it.
     *
     * @return true when nothing is left at the path
     */
    public static boolean deleteFile(String path) {
        return !TextUtils.isEmpty(path) && deleteFile(new File(path));
    }

    public static boolean deleteFile(File file) {
        if (file == null) {
            return false;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete() || !file.exists();
    }

    /**
     * Deletes what is inside a directory and the directory itself.
     */
    public static boolean deleteDirectoryFile(String path) {
        return deleteFile(path);
    }

    public static boolean writeFile(String path, String content) {
        return writeFile(path, content, false);
    }

    /**
     * Writes the text, creating missing parent directories.
     *
     * @return false when the file could not be written
     */
    public static boolean writeFile(String path, String content, boolean append) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, append), StandardCharsets.UTF_8)) {
            writer.write(content == null ? "" : content);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * @return the whole text of the file, or "" when it can't be read
     */
    public static String readFile(String path) {
        if (!isFileExist(path)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8))) {
            char[] buf = new char[4096];
            int n;
            while ((n = reader.read(buf)) != -1) {
                sb.append(buf, 0, n);
            }
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Creates the directory if needed and puts a ".nomedia" file in it, so media scanners skip it.
     */
    public static boolean initHideDirectory(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File dir = new File(path);
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        File noMedia = new File(dir, ".nomedia");
        try {
            return noMedia.exists() || noMedia.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Renames the file to the given path, replacing a file already there.
     *
     * @return true when the file now stands at newPath
     */
    public static boolean renameFile(File file, String newPath) {
        if (file == null || !file.exists() || TextUtils.isEmpty(newPath)) {
            return false;
        }
        File target = new File(newPath);
        if (target.equals(file)) {
            return true;
        }
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (target.exists()) {
            deleteFile(target);
        }
        return file.renameTo(target);
    }

    /**
     * renameFile for a file given by its path; an empty path renames nothing.
     */
    public static boolean renameFile(String filePath, String newPath) {
        return renameFile(TextUtils.isEmpty(filePath) ? null : new File(filePath), newPath);
    }

    public static boolean moveFile(String srcPath, String targetPath) {
        if (TextUtils.isEmpty(srcPath)) {
            return false;
        }
        return renameFile(new File(srcPath), targetPath);
    }

    /**
     * "a/b/c.mp4" gives "c.mp4".
     */
    public static String getFileNameWithExtension(String path) {
        if (path == null) {
            return null;
        }
        int index = path.lastIndexOf(File.separatorChar);
        return index < 0 ? path : path.substring(index + 1);
    }
}
