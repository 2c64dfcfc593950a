/*
 * A started, unbound service that runs one logcat child process per service instance, limited to
 * this app's pid with timestamped lines, and destroys it in onDestroy. sRunning mirrors the
 * service's lifetime and is volatile, so isRunning reads it correctly from any thread.
 */
package com.xh.xhcore.common.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.xh.xhcore.common.util.XHLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Saves the app's logcat output to {@code <files>/logcat/<yyyyMMdd>.log} while it runs.
 */
public class LogcatService extends Service {
    private static final String TAG = "LogcatService";
    private static volatile boolean sRunning;

    private java.lang.Process logcat;

    public static boolean isRunning() {
        return sRunning;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sRunning = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Repeated start commands reach this point again; the null check keeps a single child
        // process. A failed start leaves it null, so the next command retries.
        if (logcat == null) {
            File dir = new File(getFilesDir(), "logcat");
            dir.mkdirs();
            // The date is taken once at start, so a child running past midnight keeps writing to
            // the first day's file.
            String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
            try {
                logcat = new ProcessBuilder("logcat", "-v", "time", "--pid=" + android.os.Process.myPid(),
                        "-f", new File(dir, day + ".log").getAbsolutePath()).start();
            } catch (Exception e) {
                XHLog.e(TAG, "logcat not started: " + e);
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed, which starts a
        // new logcat.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (logcat != null) {
            logcat.destroy();
            logcat = null;
        }
        sRunning = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
