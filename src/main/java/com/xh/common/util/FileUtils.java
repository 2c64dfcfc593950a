/*
 * Lazily created singleton that writes crash text to a new file in a crash folder on external
 * storage and returns its path. On failure, or when storage is not mounted, it returns null.
 */
package com.xh.common.util;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtils {
	private FileUtils() {
		formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
	}

	private DateFormat formatter;
	private static FileUtils instance = null;
	private static final String BASE = "Image";
	/**
	 *  默认的异常处理文件夹
	 */
	private static final String ZALNEREX = "zalnerex";
	private static final String CRASH_DIR = "smartclasscrash";

	public static FileUtils getInstance() {
		// Created on the first call, and later calls reuse it with no synchronization.
		if (null == instance) {
			instance = new FileUtils();
		}
		return instance;
	}

	/**
	 * 捕获的异常信息写入文件
	 * @param cachInfo
	 * @return
	 */
	public String saveCatchInfo2File(String cachInfo) {
		// Empty input writes nothing and returns "", which is distinct from null, meaning no
		// file was written.
		if(TextUtils.isEmpty(cachInfo)) {
			return "";
		}
		try {
			long timestamp = System.currentTimeMillis();
			String time = formatter.format(new Date());
			// The millisecond timestamp keeps names distinct when two crashes fall in the same
			// formatted second.
			String fileName = "crash_" + time + "_" + timestamp + ".txt";
			String filePath = getCrashPath();
			// Writes only when external storage is mounted; otherwise control falls through to
			// return null.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				File dir = new File(filePath);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				FileOutputStream fos = new FileOutputStream(filePath + fileName);
				try {
					fos.write(cachInfo.getBytes());
				} finally {
					// Closing in finally releases the stream even if write throws.
					fos.close();
				}
				return filePath + fileName;
			}
		} catch (Exception e) {
			Log.e("xhhyj", "an error occured while writing file...", e);
		}
		return null;
	}
	
	public static String getCrashPath() {
		// The path ends in a separator so a file name can be appended directly.
		String filePath = Environment.getExternalStorageDirectory().getAbsoluteFile()+ File.separator+ZALNEREX + File.separator + CRASH_DIR
				+ File.separator;
		return filePath;
	}

}
