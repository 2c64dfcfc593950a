package com.xh.xhcore.common.base;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.xh.logutils.UncaughtExceptionCallback;
import com.xh.xhcore.common.config.BaseXHAppConfig;
import com.xh.xhcore.common.config.XHAppConfigProxy;
import com.xh.xhcore.common.util.XHLog;
import com.zalnerex.provider.core.db.CPVDUserData;
import com.zalnerex.provider.core.dto.CPVDUser;

/**
 * Base application of the core. It sets the statics (context, package and version name, main
 * handler) as soon as the base context is attached; in onCreate it hands getAppConfig() to
 * {@link XHAppConfigProxy}, installs the uncaught-exception handler, calls initRootUrlMap() and,
 * when isNeedInitLogManager(), startLogcatService().
 */
public abstract class XhBaseApplication extends Application {
    private static final String TAG = "XhBaseApplication";

    public static Context mContext;
    public static String sPackageName;
    public static String sVersionName;
    public static Handler mMainHandler;

    private static XhBaseApplication sInstance;

    public static XhBaseApplication getXhBaseApplication() {
        return sInstance;
    }

    /**
     * The signed-in user's id, from the platform's user provider (null: nobody signed in).
     */
    public static String getXHUserId() {
        CPVDUser user = CPVDUserData.getUser(sInstance);
        return user == null ? null : String.valueOf(user.getUserId());
    }

    /**
     * The signed-in user's school id, from the platform's user provider (null: nobody signed in).
     */
    public static String getSchoolId() {
        CPVDUser user = CPVDUserData.getUser(sInstance);
        return user == null ? null : String.valueOf(user.getSchoolId());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        sInstance = this;
        mContext = this;
        mMainHandler = new Handler(Looper.getMainLooper());
        sPackageName = base.getPackageName();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        mContext = this;
        sPackageName = getPackageName();
        try {
            sVersionName = getPackageManager().getPackageInfo(sPackageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            sVersionName = "";
        }
        XHAppConfigProxy.getInstance().init(getAppConfig());
        installUncaughtExceptionHandler();
        initRootUrlMap();
        if (isNeedInitLogManager()) {
            startLogcatService();
        }
    }

    @Override
    public void onTerminate() {
        stopLogcatService();
        super.onTerminate();
    }

    private void installUncaughtExceptionHandler() {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        if (previous instanceof CoreExceptionHandler) {
            previous = ((CoreExceptionHandler) previous).previous;
        }
        Thread.setDefaultUncaughtExceptionHandler(new CoreExceptionHandler(previous));
    }

    /**
     * Logs the exception, runs the app's callback, then ends the process (isAppKilled()) or
     * passes the exception on to the handler that was there before.
     */
    private static final class CoreExceptionHandler implements Thread.UncaughtExceptionHandler {
        final Thread.UncaughtExceptionHandler previous;

        CoreExceptionHandler(Thread.UncaughtExceptionHandler previous) {
            this.previous = previous;
        }

        @Override
        public void uncaughtException(Thread t, Throwable e) {
            XHLog.e(TAG, "uncaught exception in " + t.getName() + ": " + android.util.Log.getStackTraceString(e));
            XhBaseApplication app = sInstance;
            UncaughtExceptionCallback callback = app == null ? null : app.getUncaughtExceptionCallBack();
            if (callback != null) {
                try {
                    callback.uncaughtException(t, e);
                } catch (Throwable inner) {
                    XHLog.e(TAG, "uncaught exception callback failed: " + inner);
                }
            }
            if (app != null && app.isAppKilled()) {
                Process.killProcess(Process.myPid());
            } else if (previous != null) {
                previous.uncaughtException(t, e);
            }
        }
    }

    protected abstract BaseXHAppConfig getAppConfig();

    /** Channel/organisation code of the app (null: none). */
    public String getC() {
        return null;
    }

    /** The signed-in member's id (null: none). */
    public String getM() {
        return null;
    }

    /** The member's session (null: none). */
    public String getS() {
        return null;
    }

    public boolean isNeedInitLogManager() {
        return false;
    }

    public void startLogcatService() {
    }

    public boolean stopLogcatService() {
        return false;
    }

    public void initRootUrlMap() {
    }

    public UncaughtExceptionCallback getUncaughtExceptionCallBack() {
        return null;
    }

    /**
     * true: an uncaught exception ends the process at once instead of going on to the previous
     * handler.
     */
    public boolean isAppKilled() {
        return false;
    }
}
