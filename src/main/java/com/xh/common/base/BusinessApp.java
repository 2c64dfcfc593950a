/*
 * Extends the application base with business settings. On start it watches network availability
 * (API 28 and up) and posts the status through ContextMessage, registers the system receiver, sets
 * a hidden-API warning flag by reflection, and finally publishes itself in mContext. getAppConfig
 * returns a fixed anonymous configuration with two computed parts: the density section, which runs
 * ScreenConfig.init and applies the density found for the device, and the micro-server map, which
 * depends on the stored user's environment.
 */
package com.xh.common.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Build;
import android.util.Log;

import com.xh.common.log.HLog;
import com.xh.common.receiver.XHSystemRecevier;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.Utils;
import com.xh.xhcore.common.config.BaseXHAppConfig;
import com.xh.xhcore.common.config.DensityAdaptationMode;
import com.xh.xhcore.common.config.DensityConfigBuilder;
import com.xh.xhcore.common.config.IXHAppConfig;
import com.xh.xhcore.common.config.TinkerConfig;
import com.xh.xhcore.common.config.WholeLinkEnvironment;
import com.xh.xhcore.common.http.strategy.HttpConst;
import com.zalnerex.provider.core.db.CPVDUserData;
import com.zalnerex.provider.core.dto.CPVDUser;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 业务相关app继承类
 */
public class BusinessApp extends XHApplication {

    //定义一个public static 静态变量，来保存全局Context
    public static Context mContext;

    private static final String TAG = "";

    @Override
    public void onCreate() {
        // The parent onCreate runs first, so the Utils init, singleton, ViewHandler, main Handler
        // and toCreate hook in XHApplication are all in place before the network and receiver
        // setup below.
        super.onCreate();
        initNetWokInfoList();
        XHSystemRecevier.register();

        closeAndroidPDialog();

        // mContext is assigned last, so on a first start any code reached from the calls above
        // that reads BusinessApp.mContext still sees null.
        mContext = this;
    }

    void initNetWokInfoList() {
        // A callback is requested only on API 28 (P) and up; older devices get no net_work_status
        // messages from this method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return;
            }
            // The request is built with no added capabilities or transports, so the callback
            // follows whatever network the system picks for a default request.
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            NetworkRequest request = builder.build();
            // onAvailable posts 1 and onLost posts -1 under the key net_work_status; listeners of
            // ContextMessage tell connection and loss apart by this sign.
            cm.requestNetwork(request, new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    ContextMessage.sendMsg("net_work_status", 1);
                    HLog.d("BusinessApp","网络连接: 线程" + Thread.currentThread().getName());
                }

                @Override
                public void onLost(Network network) {
                    super.onLost(network);
                    ContextMessage.sendMsg("net_work_status", -1);
                    HLog.d("BusinessApp","网络发生了改变" + "   当前网络状态:" + -1);
                }
            });
        }
    }

    @Override
    protected BaseXHAppConfig getAppConfig() {
        // Every getter in this anonymous config returns a constant, except the density builder and
        // the micro-server map, which are computed each time they are asked for.
        BaseXHAppConfig appConfig = new BaseXHAppConfig() {
            @Override
            public boolean isAppBuildTypeDebug() {
                return false;
            }

            @Override
            public boolean enableExtendDNS() {
                return true;
            }

            /**
             * 应用ID,作为该应用唯一标识
             *
             * @return 应用ID
             */
            @Override
            public String getAppId() {
                return "CA104010";
            }

            @Override
            public int getAppRoleType() {
                return 1;
            }

            @Override
            public WholeLinkEnvironment getWholeLinkEnvironment() {
                return WholeLinkEnvironment.RELEASE;
            }

            @Override
            public HttpConst.RequestStrategy getRequestStrategy() {
                return HttpConst.RequestStrategy.STRATEGY_OK_HTTP;
            }

            @Override
            public IXHAppConfig.MicroServerVersion getMicroServerVersion() {
                return IXHAppConfig.MicroServerVersion.VERSION3;
            }

            /**
             * <pre>
             *     说明: 密度适配启动配置
             * </pre>
             */
            @Override
            public DensityConfigBuilder getDensityConfigBuilder() {
                // ScreenConfig.init returns at once after its first run, so calling it on every
                // request detects the device only once.
                ScreenConfig.init();
                DensityConfigBuilder densityConfigBuilder = new DensityConfigBuilder()
                        .setDensityAdaptationMode(DensityAdaptationMode.ADAPTATION_MODE_WIDTH)
                        .setIsForbidFontSizeChangeBySystem(true);
                // -1 is ScreenConfig's value for no known density. Otherwise the detected value
                // overrides width-based adaptation; for example, a build whose INCREMENTAL string
                // contains P200 gives 1.740f here.
                if (ScreenConfig.getUseDensity() != -1) {
                    densityConfigBuilder.setCustomDensity(ScreenConfig.getUseDensity());
                }
                return densityConfigBuilder;
            }

            /**
             * <pre>
             *    说明：关闭热修复，息屏时允许补丁重启和回滚
             * </pre>
             */
            @Override
            public TinkerConfig getTinkerConfig() {
                TinkerConfig mTinkerConfig = new TinkerConfig();
                mTinkerConfig.setTinkerEnable(false);
                mTinkerConfig.setPatchRestartOnScreenOff(true);
                mTinkerConfig.setPatchRollbackOnScreenOff(true);
                return mTinkerConfig;
            }

            @Override
            public Map<String, String> getMicroServerDefaultMap() {
                Map<String, String> microMap = new HashMap<>();
                // Utils was initialised in XHApplication.attachBaseContext, which runs before
                // onCreate, so the context is available when the config is read.
                CPVDUser cpvdUser = CPVDUserData.getUser(Utils.getContext());
                Log.d(TAG, "getMicroServerDefaultMap: user: " + cpvdUser);
                // With no stored user the map is returned empty, so no default address is supplied
                // for SA104021 at all.
                if (cpvdUser == null) {
                    return microMap;
                }
                // Environments 2 and 3 map SA104021 to the same fixed host. Any other value,
                // including 1, still puts the key but with an empty string rather than leaving it
                // out.
                switch (cpvdUser.getEnvironment()) {
                    case 2:
                        microMap.put("SA104021", "http://203.0.113.10:9028");
                        break;
                    case 3:
                        microMap.put("SA104021", "http://203.0.113.10:9028");
                        break;
                    default:
                        microMap.put("SA104021", "");
                }
                return microMap;
            }
        };
        return appConfig;
    }

    /**
     * <pre>
     *   关闭Android P版本中调用隐藏API时弹出的提示框
     * </pre>
     */
    private void closeAndroidPDialog(){
        // Each reflective step sits in its own try, so a failure in the first does not skip the
        // second; exceptions are only printed and never stop startup.
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // currentActivityThread is static, so it is invoked with a null target. Setting
            // mHiddenApiWarningShown to true on that instance marks the warning as already shown.
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
