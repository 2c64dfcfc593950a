/*
 * Base for issue reports: subclasses supply only the log level, and handle serialises the stored
 * JSON, appends it as one line to a per-day file under the app's files directory, then writes it
 * to the log. The JSON object is kept by reference and exposed through getIssueInfoUser, so fields
 * added to it before handle appear in the output.
 */
package com.xh.logutils.issue;

import android.content.Context;

import com.xh.logutils.LogLevel;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.statistic.ErrorLogPath;
import com.xh.xhcore.common.util.XHLog;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * One reported issue (crash, APM, app or network error). The issue JSON is saved under the
 * directory of its {@link ErrorLogPath} and logged at the handler's level.
 */
public abstract class BaseIssueHandler {
    private static final String TAG = "IssueHandler";

    private final ErrorLogPath logPath;
    private final JSONObject issueInfoUser;

    public BaseIssueHandler(ErrorLogPath logPath, JSONObject issueInfo) {
        this.logPath = logPath;
        // A null issue becomes an empty object, so toString yields {} instead of failing.
        this.issueInfoUser = issueInfo == null ? new JSONObject() : issueInfo;
    }

    public abstract LogLevel getLogLevel();

    public void handle() {
        // toString is public and non-final, so a subclass can change what is saved and logged.
        String info = toString();
        saveToFile(info);
        logIssueInfo(info);
    }

    public JSONObject getIssueInfoUser() {
        return issueInfoUser;
    }

    /**
     * Appends the text to {@code <files>/xhlog/<path>/<yyyyMMdd>.log}.
     */
    public void saveToFile(String info) {
        Context context = XhBaseApplication.mContext;
        // Returns quietly while the application context is not yet set, or for null text.
        if (context == null || info == null) {
            return;
        }
        File dir = new File(context.getFilesDir(), "xhlog" + File.separator + logPath.getPath());
        // If the directory cannot be created the record is dropped without logging.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        // Uses the device's local date, giving one file per local calendar day.
        String day = new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US).format(new java.util.Date());
        // Append mode, so each handle call adds a line instead of replacing the day's file.
        try (FileOutputStream out = new FileOutputStream(new File(dir, day + ".log"), true)) {
            out.write((info + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            XHLog.e(TAG, "saveToFile: " + e);
        }
    }

    public void logIssueInfo(String info) {
        XHLog.log(getLogLevel(), TAG, info);
    }

    @Override
    public String toString() {
        return issueInfoUser.toString();
    }
}
