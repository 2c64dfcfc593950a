/*
 * Base Application for the app. attachBaseContext initialises Utils; onCreate stores the
 * singleton, sets up ViewHandler, registers ContextMessage for activity lifecycle events, creates
 * a main-thread Handler and loads the webp native library, then calls the toCreate hook unless
 * isInterceptCreate returns true. It also supplies values the parent base asks for: getM and getS
 * return what setUserId and setSession stored, and log management is enabled from the stored
 * user's environment. It starts and stops MyLogcatService and forwards memory callbacks to Glide.
 */
package com.xh.common.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.xh.common.log.MyLogcatService;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.Utils;
import com.xh.common.util.ViewHandler;
import com.xh.logutils.LogLevel;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.config.BaseXHAppConfig;
import com.xh.xhcore.common.service.LogcatService;
import com.xh.xhcore.common.util.XHLog;
import com.zalnerex.provider.core.db.CPVDUserData;
import com.zalnerex.provider.core.dto.CPVDUser;

/**
 * <pre>
 *    desc   : Application类
 * </pre>
 */
public class XHApplication extends XhBaseApplication {

    public static String classroomId = "";
    public static String classroomName = "";

    /**
     * Assigned in onCreate, so getXHApplication returns null before that point.
     */
    private static XHApplication sXHApplication;
    private String mUserId;
    private String mSession;
    private Intent mLogcatServiceIntent;

    public boolean isInit = false;

    /**
     * 请不要使用该方法获取
     */
    @Deprecated
    public static XHApplication getXHApplication() {
        return sXHApplication;
    }

    /**
     * <pre>
     *    说明：super.onCreate放到最前面
     * </pre>
     */
    @Override
    public void onCreate() {
        super.onCreate();
        sXHApplication = this;
        ViewHandler.initViewHandler();
        registerActivityLifecycleCallbacks(new ContextMessage());
        // mMainHandler is only assigned here; reading it before onCreate gives null.
        mMainHandler = new Handler(Looper.getMainLooper());
        // loadLibrary throws UnsatisfiedLinkError if the webp library cannot be loaded. It is not
        // caught, so startup fails at this point.
        System.loadLibrary("webp");
        // A subclass that returns true from isInterceptCreate must call toCreate itself later. The
        // base toCreate here does nothing.
        if (!isInterceptCreate()) {
            toCreate();
        }
    }

    /**
     * <pre>
     *   初始化入口，当方法isInterceptCreate 返回true 时，须在合适时机执行此方法
     * </pre>
     */
    public void toCreate() {

    }

    /**
     * <pre>
     *   说明：true表示拦截create初始化方法，false不拦截
     * </pre>
     */
    public boolean isInterceptCreate() {
        return false;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Running Utils.init here, before onCreate, lets onCreate and getAppConfig code such as
        // BusinessApp's micro-server map use Utils.getContext.
        Utils.init(this);
    }

    @Override
    public String getC() {
        return "1500";
    }

    @Override
    protected BaseXHAppConfig getAppConfig() {
        return null;
    }

    public static Handler mMainHandler;


    @Override
    public boolean isNeedInitLogManager() {
        // Log management is enabled only for a stored user with environment 1. No user, or any
        // other environment, gives false.
        CPVDUser cpvdUser = CPVDUserData.getUser(this);
        if (cpvdUser != null && cpvdUser.getEnvironment() == 1) {
            return true;
        }
        return false;
    }

    @Override
    public String getM() {
        return mUserId;
    }

    @Override
    public String getS() {
        return mSession;
    }

    @Override
    public void startLogcatService() {
        XHLog.setLogLevel(LogLevel.LOG_LEVEL_VERBOSE);
        // The running check avoids a second start. The intent is kept so that stopLogcatService
        // can stop the same service. On Android 8 and later, startService throws
        // IllegalStateException when the app is in the background; that case is caught and only
        // printed.
        if (!LogcatService.isRunning()) {
            try {
                mLogcatServiceIntent = new Intent(mContext, MyLogcatService.class);
                startService(mLogcatServiceIntent);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean stopLogcatService() {
        // If this instance never built the intent, nothing is stopped and false is returned.
        if (null != mLogcatServiceIntent) {
            return stopService(mLogcatServiceIntent);
        }
        return false;
    }

    public void setUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    public void setSession(String mSession) {
        this.mSession = mSession;
    }

    /**
     * <pre>
     *    说明：内存整理时通知Glide释放内存
     * </pre>
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Passes the same trim level on to Glide so it can shrink its caches to match.
        Glide.with(this).onTrimMemory(level);
    }

    /**
     * <pre>
     *    说明：同内存相似
     * </pre>
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Glide is told to clear its memory caches whenever the system reports low memory.
        Glide.with(this).onLowMemory();
    }

    @Override
    public void initRootUrlMap() {
    }

    /**
     * <pre>
     *   统计已启动的Activity数量，判断app前后台状态
     * </pre>
     */
    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new ActivityLifecycleCallbacks() {
        private int refCount = 0;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            refCount++;
            XHLog.d("xhhyj", "app :refCount:" + refCount);
            if (refCount == 1) {
                //app处于前台
                XHLog.d("xhhyj", "app :app 处于前台");
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            refCount--;
            XHLog.d("xhhyj", "app :refCount:" + refCount);
            if (refCount == 0) {
                //app处于后台
                XHLog.d("xhhyj", "app :app 处于后台");

            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (refCount == 0) {
                //app销毁
                XHLog.d("xhhyj", "app :app销毁");
            }
        }
    };

}
