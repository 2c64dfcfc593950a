package com.xh.common.log;

import android.text.TextUtils;

import com.xh.common.util.FileUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes the operation log: one file a day, {@code <dir>/<yyyyMMdd>.log}, one timestamped line per
 * message. Nothing is written until init has named the directory.
 */
public class OperationFileHelper {

    private static final OperationFileHelper INSTANCE = new OperationFileHelper();

    private volatile String dirPath;

    public static OperationFileHelper getInstance() {
        return INSTANCE;
    }

    public void init(String dirPath) {
        if (!TextUtils.isEmpty(dirPath)) {
            new File(dirPath).mkdirs();
        }
        this.dirPath = dirPath;
    }

    public boolean isInit() {
        return !TextUtils.isEmpty(dirPath);
    }

    public synchronized void save(String message) {
        if (!isInit() || message == null) {
            return;
        }
        Date now = new Date();
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now);
        FileUtil.writeFile(dirPath + File.separator + day + ".log", time + " " + message + "\n", true);
    }
}
