/*
 * Builds paths for photos and crops: the camera path is under the shared DCIM directory, and new
 * capture and crop files are created empty in an image folder under the app's root on external
 * storage.
 */
package com.xh.common.util;

import android.os.Environment;

import com.xh.common.utils.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * 拍照与裁剪图片的存放位置：相机照片在系统相册的 Camera 目录，应用自己的图片在 /sdcard/zalnerex 下
 */
public class IMGFileUtils {

    private static final String DIR_IMAGE = "image";

    /** 系统相机的照片目录 */
    public static String getFullCameraPath() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath()
                + File.separator + "Camera";
    }

    /** 应用自己的文件根目录 /sdcard/zalnerex */
    public static String getZalneRexPath() {
        return Environment.getExternalStorageDirectory().getPath() + File.separator + FileUtils.DIR_ZALNEREX;
    }

    /** 新的拍照文件（按时间命名，suffix 如 ".JPG"） */
    public static File createCameraFile(String suffix) throws IOException {
        return create("camera_", suffix);
    }

    /** 新的裁剪结果文件 */
    public static File createCropFile(String suffix) throws IOException {
        return create("crop_", suffix);
    }

    private static File create(String prefix, String suffix) throws IOException {
        // Created on demand; failing to create the folder raises an IOException rather than
        // returning null.
        File dir = new File(getZalneRexPath(), DIR_IMAGE);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // The name is the prefix, the millisecond clock and the suffix; if a file with that name
        // already exists, it is returned as it is.
        File file = new File(dir, prefix + System.currentTimeMillis() + suffix);
        if (!file.exists() && !file.createNewFile()) {
            throw new IOException("cannot create " + file);
        }
        return file;
    }
}
