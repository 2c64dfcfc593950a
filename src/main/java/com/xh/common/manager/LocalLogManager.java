/*
 * Appends timestamped text lines to named .log files under the app's local log directory, usually
 * on one shared background thread. Callers reach a single instance through the holder class, and
 * its constructor creates the static executor that queues the file writes. The public write
 * methods check the input and prefix the message with the app version name and the current time.
 * They then either hand the append to the executor or run it on the calling thread. The private
 * three-argument write does the actual file I/O.
 */
package com.xh.common.manager;

import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xh.common.utils.FileUtils;
import com.xh.xhcore.common.util.XHAppUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * description: 本地日志
 */
public class LocalLogManager {
    /**
     * Static and created at most once, by the constructor; while it is null every write runs
     * synchronously on the caller's thread.
     */
    private static ExecutorService executor;
    private static final String LOG_DO_QUESTION_NAME = "do_question_log";
    /**
     * SimpleDateFormat is not thread-safe, so every use locks on this shared instance.
     */
    private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * 单例线程池
     */
    public static ExecutorService newSingleThreadExecutor() {
        AppMethodBeat.i(6963);
        // One worker thread with up to 1024 waiting tasks. When the queue is full, DiscardPolicy
        // silently drops the new task, so that log line is lost without any error.
        ExecutorService executorService = new ThreadPoolExecutor(1, 1, 1, TimeUnit.MINUTES, new ArrayBlockingQueue<>(1024), new ThreadPoolExecutor.DiscardPolicy());
        AppMethodBeat.o(6963);
        return executorService;
    }

    private LocalLogManager() {
        AppMethodBeat.i(6964);
        if (executor == null) {
            executor = newSingleThreadExecutor();
        }
        AppMethodBeat.o(6964);
    }

    public static LocalLogManager getInstance() {
        return LocalLogManager.HolderClass.sInstance;
    }

    /**
     * The nested class is initialized on the first call to getInstance, so the constructor runs
     * once and lazily, guarded by the JVM's class-initialization lock.
     */
    public static class HolderClass {
        public static LocalLogManager sInstance = new LocalLogManager();
    }


    public void doQuestionLog(String msg) {
        AppMethodBeat.i(6966);
        write(LOG_DO_QUESTION_NAME, msg);
        AppMethodBeat.o(6966);
    }

    /**
     * Defaults to asynchronous writing.
     */
    public void write(String logName, String msg) {
        AppMethodBeat.i(6968);
        write(logName, msg, true);
        AppMethodBeat.o(6968);
    }

    /**
     * 写入日志文件
     */
    private void write(String path, String logName, String msg) {
        AppMethodBeat.i(6970);
        try {
            // For logName "do_question_log" the target is "do_question_log.log" inside path.
            File logFile = FileUtils.createFile(path, String.format("%s.log", logName));
            if (!logFile.exists()) {
                logFile.getParentFile().mkdirs();
            }
            // Opened in append mode so earlier entries are kept; try-with-resources closes the
            // stream even when the write throws.
            try (FileOutputStream fos = new FileOutputStream(logFile, true)) { // true:文件追加
                fos.write(msg.getBytes("UTF-8"));
            }
        } catch (Exception e) {
            // Failures are printed and swallowed, so callers never see a write error.
            e.printStackTrace();
        }
        AppMethodBeat.o(6970);
    }

    /**
     * 写入日志文件
     * @param logName   日志名
     * @param msg       日志内容
     * @param async     是否异步
     */
    public void write(String logName, String msg, boolean async) {
        AppMethodBeat.i(6973);
        try {
            // 目录和文件名
            final String localLogPath = FileUtils.getLocalLogPath();
            // Each early return closes its own trace marker so every i call stays paired with an o
            // call.
            if (TextUtils.isEmpty(localLogPath)) {
                AppMethodBeat.o(6973);
                return;
            }
            if (TextUtils.isEmpty(logName)) {
                AppMethodBeat.o(6973);
                return;
            }
            if (TextUtils.isEmpty(msg)) {
                AppMethodBeat.o(6973);
                return;
            }
            String time;
            synchronized (format) {
                time = format.format(new Date());
            }
            // The resulting line is the version name, an underscore, the yyyy-MM-dd HH:mm:ss time,
            // " -->>> ", the message, a space and CRLF, so each call adds one line unless msg
            // itself contains line breaks.
            msg = String.format("%s_%s -->>> %s \r\n", XHAppUtil.getVersionName(), time, msg);
            // 根据是否异步异步写入文件
            if (async && executor != null) {
                // The lambda needs an effectively final copy because msg was reassigned above.
                String finalMsg = msg;
                executor.execute(() -> {
                    AppMethodBeat.i(6976);
                    write(localLogPath, logName, finalMsg);
                    AppMethodBeat.o(6976);
                });
            } else {
                write(localLogPath, logName, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppMethodBeat.o(6973);
    }
}
