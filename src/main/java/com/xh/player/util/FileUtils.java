/*
 * Recreates a file as empty. It deletes any existing file, creates missing parent directories,
 * then creates the file. Each failing step, including an IOException, returns false instead of
 * throwing.
 */
package com.xh.player.util;

import java.io.File;
import java.io.IOException;

public class FileUtils {

    /** 删除旧文件后新建（含父目录）；成功返回 true */
    public static boolean createFileByDeleteOldFile(File file) {
        if (file == null) {
            return false;
        }
        if (file.exists() && !file.delete()) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }
}
