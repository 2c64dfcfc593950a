/*
 * Sets up the process when the app starts. In onCreate it initialises MMKV storage, registers the
 * activity tracker, loads the user if the CPVD provider holds one, wires ButterKnife into the
 * adapter library, configures question types, silences the hidden-API warning dialog and installs
 * an RxJava error handler. It also supplies the base class with its app config, and with an
 * uncaught-exception callback that closes every tracked activity and stops the app's services.
 * Logout from the launcher ends in AppManager.appExit.
 */
package com.xh.common.app;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;

import androidx.multidex.MultiDex;

import butterknife.ButterKnife;

import com.chu.adapter.config.AdapterConfig;
import com.chu.adapter.config.ViewInjector;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.tencent.mmkv.MMKV;
import com.xh.android.utils.Utils;
import com.xh.common.base.BusinessApp;
import com.xh.common.manager.UserManager;
import com.xh.common.mmkv.MmkvUtils;
import com.xh.logutils.UncaughtExceptionCallback;
import com.xh.questiontype.QTConfiguration;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.config.BaseXHAppConfig;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.zalnerex.provider.core.CPVDManager;
import com.zalnerex.provider.core.CPVDReceiver;
import com.zalnerex.provider.core.db.CPVDUserData;

import io.reactivex.plugins.RxJavaPlugins;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 自定义App
 */
public class AppApplication extends BusinessApp {

    @Override
    public void onCreate() {
        AppMethodBeat.i(8483);
        super.onCreate();

        //默认初始化
        MMKV.initialize(this);

        // Registered during onCreate so the singleton receives every activity's lifecycle events
        // from then on.
        registerActivityLifecycleCallbacks(AppActivityLifecycleManager.getInstance());

        MultiDex.install(this);

        initUser();

        initAdapter();

        QTConfiguration.init(this, false);
        QTConfiguration.setIgnoreHalfRight(true);

        MmkvUtils.init(this);

        disableAPIDialog();

        // With a handler set, RxJava errors that have no subscriber to receive them are printed
        // and logged here instead of reaching the thread's uncaught-exception handler.
        RxJavaPlugins.setErrorHandler(e -> {
            AppMethodBeat.i(8507);
            e.printStackTrace();
            LogUtils.d("RxJavaPlugins", "setErrorHandler:" + e.getMessage());
            AppMethodBeat.o(8507);
        });

        AppMethodBeat.o(8483);
    }

    private void initUser() {
        AppMethodBeat.i(8485);
        // UserManager is initialised only when the provider already holds a user. The registration
        // below runs in both cases.
        if (CPVDUserData.getUser(this) != null) {
            //cpvd 用户数据存在时初始化 user
            UserManager.getInstance().init();
        }

        // When the launcher reports a logout, the whole app exits through AppManager.appExit.
        CPVDManager.registerCPVD(this, "CA201001", new CPVDReceiver.BroadcastCallback() {
            @Override
            public void onLauncherLogout() {
                AppMethodBeat.i(15812);
                super.onLauncherLogout();
                AppManager.appExit();
                AppMethodBeat.o(15812);
            }
        });
        AppMethodBeat.o(8485);
    }

    @Override
    public void initRootUrlMap() {
        AppMethodBeat.i(8489);
        LogUtils.d("initRootUrlMap");
        AppMethodBeat.o(8489);
    }


    @Override
    protected void attachBaseContext(Context base) {
        AppMethodBeat.i(8490);
        super.attachBaseContext(base);
        // Installing MultiDex in attachBaseContext makes secondary dex classes loadable before
        // onCreate runs.
        MultiDex.install(this);
        AppMethodBeat.o(8490);
    }

    private void initAdapter() {
        AppMethodBeat.i(8493);
        // Lets the adapter library bind views through ButterKnife, either for a target with its
        // root view or for a whole activity.
        AdapterConfig.getInstance().setViewInjector(new ViewInjector() {
            @Override
            public void inject(Object target, View rootView) {
                AppMethodBeat.i(8229);
                ButterKnife.bind(target, rootView);
                AppMethodBeat.o(8229);
            }

            @Override
            public void inject(Activity activity) {
                AppMethodBeat.i(8231);
                ButterKnife.bind(activity);
                AppMethodBeat.o(8231);
            }
        });
        AppMethodBeat.o(8493);
    }

    @Override
    protected BaseXHAppConfig getAppConfig() {
        AppMethodBeat.i(8494);
        // A new AppConfig is built on each call.
        AppConfig appConfig = new AppConfig();
        AppMethodBeat.o(8494);
        return appConfig;
    }

    /**
     * 解决安卓9.0绘制API告警Dialog的问题
     */
    private void disableAPIDialog() {
        AppMethodBeat.i(8495);
        // Below API 28 (Android P) nothing is done.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.P){
            AppMethodBeat.o(8495);
            return;
        }
        try {
            // Reads the current ActivityThread by reflection and sets its mHiddenApiWarningShown
            // flag, so the warning dialog counts as already shown. Any reflection failure is
            // printed and otherwise ignored.
            Class clazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppMethodBeat.o(8495);
    }

    /**
     * 设置默认键盘类型
     *
     * @param keyboardType 键盘值
     */
    public static void setKeyboardType(int keyboardType) {
        AppMethodBeat.i(8498);
        QTConfiguration.setDefKeyboardType(keyboardType);
        AppMethodBeat.o(8498);
    }

    @Override
    public UncaughtExceptionCallback getUncaughtExceptionCallBack() {
        AppMethodBeat.i(8500);
        // On an uncaught exception, closes every tracked activity that is not yet destroyed,
        // newest first, then stops the app's services.
        UncaughtExceptionCallback uncaughtExceptionCallback = (t, e) -> {
            AppMethodBeat.i(8504);
            AppActivityLifecycleManager.getInstance().finishActivitys();
            Utils.stopAppServices(XhBaseApplication.getXhBaseApplication());
            AppMethodBeat.o(8504);
        };
        AppMethodBeat.o(8500);
        return uncaughtExceptionCallback;
    }

    @Override
    public boolean isAppKilled() {
        return false;
    }

    @Override
    public String getM() {
        return null;
    }

    @Override
    public String getC() {
        return null;
    }

    @Override
    public String getS() {
        return null;
    }
}
