/*
 * Watches one path and shuts the whole app down when that path is deleted, has its attributes
 * changed or is closed after writing. One shared instance exists per process, created on the first
 * getInstance call; the path passed then is kept and later paths are ignored.
 */
package com.xh.common.app;

import android.os.FileObserver;
import android.util.Log;

import com.xh.xhcore.common.http.strategy.LogUtils;

public class AppDatabaseFileObserver extends FileObserver {

    private String path;

    private static AppDatabaseFileObserver brushFileObserver = null;

    public static AppDatabaseFileObserver getInstance(String path) {
        synchronized (AppDatabaseFileObserver.class) {
            if (brushFileObserver == null) {
                brushFileObserver = new AppDatabaseFileObserver(path);
            }
            return brushFileObserver;
        }
    }

    private AppDatabaseFileObserver(String path) {
        super(path);
        this.path = path;
    }


    @Override
    public void onEvent(int event, final String file) {
        Log.e(AppDatabaseFileObserver.class.getSimpleName(), "event:" + event);
        if (event == FileObserver.DELETE ||
                event == FileObserver.ATTRIB ||
                event == FileObserver.CLOSE_WRITE||
                event == FileObserver.DELETE_SELF) {
            // Watching stops before the exit so no further events arrive while the process is
            // being torn down.
            stopWatching();
            AppManager.appExit();
        }

    }


    @Override
    public void startWatching() {
        try {
            // Both start and stop skip the call when no path is set, and log rather than throw on
            // failure, so callers need no try block.
            if (path != null) {
                super.startWatching();
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }

    }

    @Override
    public void stopWatching() {
        try {
            if (path != null) {
                super.stopWatching();
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }

    }

}
