/*
 * Supplies the app-level settings that the core library's base config reads: an app id, the
 * microservice version, DNS and build-type flags, screen density rules, and a default map from
 * service ids to base URLs. The map is rebuilt on every getMicroServerDefaultMap call from the
 * environment type held by UserManager, so the URLs follow whatever environment is set at that
 * moment. The APM and Tinker settings come straight from the parent class.
 */
package com.xh.common.app;

import android.util.Pair;

import com.xh.common.manager.UserManager;
import com.xh.xhcore.common.config.BaseXHAppConfig;
import com.xh.xhcore.common.config.DensityAdaptationMode;
import com.xh.xhcore.common.config.DensityConfigBuilder;
import com.xh.xhcore.common.config.IXHAppConfig;
import com.xh.xhcore.common.config.TinkerConfig;
import com.xh.xhcore.common.matrix.APMConfig;

import java.util.HashMap;
import java.util.Map;

public class AppConfig extends BaseXHAppConfig {
    public static final String APP_SERVICE_ID = "SA201008";
    public static final String BASE_FILE_OSS_UPLOAD_URL = "https://files.prod.example/XHFileServer/file/upload/CA201001";
    public static final String BATCH_UPLOAD_URL = "https://files.prod.example/XHFileServer/file/zip/upload/CA201001";
    public static final String BOOK_STORE_QUESTION_SERVICE = "SB103007";
    public static final String CONTROL_SERVICE = "SB103015";

    private static final String QUESTION_ROOT_URL_PRODUCT = "https://qbank.prod.example/";
    private static final String QUESTION_ROOT_URL_FOR_TEST = "https://qbank.test.example/";
    private static final String QUESTION_ROOT_URL_FOR_DEV = "https://qbank.dev.example/";
    private static final String BASE_CONTROL_SERVICE = "https://control.prod.example";
    public static final String QA_ROOM_SERVICE = "SA104021";

    @Override
    public boolean getAutoBindUnbindButterKnife() {
        return false;
    }

    /**
     * Picks one URL set by environment type: 3 uses the dev entries, 2 the test entries, and any
     * other value production. Every branch fills the same five keys, so callers always get the
     * same key set. Only the app and question-bank URLs differ between branches; the control
     * service and the last two entries are identical in all three.
     */
    private Map<String, String> newMicroServerDefaultMap() {
        Map<String, String> serviceMap = new HashMap<>();
        int environmentType = UserManager.getInstance().getEnvironmentType();
        if (environmentType == 3) {//开发环境
            serviceMap.put(AppConfig.APP_SERVICE_ID, AppConfig.BASE_URL_FOR_DEV);
            serviceMap.put(BOOK_STORE_QUESTION_SERVICE, QUESTION_ROOT_URL_FOR_DEV);
            serviceMap.put(CONTROL_SERVICE,BASE_CONTROL_SERVICE);
            serviceMap.put(QA_ROOM_SERVICE,"");
            serviceMap.put("CB010014","");
        } else if (environmentType == 2) {//测试环境
            serviceMap.put(AppConfig.APP_SERVICE_ID, AppConfig.BASE_URL_FOR_TEST);
            serviceMap.put(BOOK_STORE_QUESTION_SERVICE, QUESTION_ROOT_URL_FOR_TEST);
            serviceMap.put(CONTROL_SERVICE,BASE_CONTROL_SERVICE);
            serviceMap.put(QA_ROOM_SERVICE,"");
            serviceMap.put("CB010014","");
        } else {//生产环境
            serviceMap.put(AppConfig.APP_SERVICE_ID, AppConfig.BASE_URL_FOR_PRODUCT);
            serviceMap.put(BOOK_STORE_QUESTION_SERVICE, QUESTION_ROOT_URL_PRODUCT);
            serviceMap.put(CONTROL_SERVICE,BASE_CONTROL_SERVICE);
            serviceMap.put(QA_ROOM_SERVICE,"");
            serviceMap.put("CB010014","");
        }
        return serviceMap;
    }


    /**
     * These static finals are read by newMicroServerDefaultMap above; as compile-time constants,
     * their place after that method has no effect on its result.
     */
    private static final String BASE_URL_FOR_DEV = "http://203.0.113.10:9666";
    private static final String BASE_URL_FOR_PRODUCT = "https://app.prod.example";
    private static final String BASE_URL_FOR_TEST = "http://app.test.example";

    @Override
    public String getAppId() {
        return "CA201001";
    }

    @Override
    public IXHAppConfig.MicroServerVersion getMicroServerVersion() {
        return IXHAppConfig.MicroServerVersion.VERSION2;
    }

    @Override
    public boolean isAppBuildTypeDebug() {
        return false;
    }

    @Override
    public boolean enableExtendDNS() {
        return true;
    }

    @Override
    public Map<String, String> getMicroServerDefaultMap() {
        return newMicroServerDefaultMap();
    }

    @Override
    public DensityConfigBuilder getDensityConfigBuilder() {
        return new DensityConfigBuilder().setDensityAdaptationMode(DensityAdaptationMode.ADAPTATION_MODE_WIDTH).
                setIsForbidFontSizeChangeBySystem(true).
                setDensityAdaptationBasicWidthHeight(new Pair<Float, Float>(768F, 1024F)).setCustomDensity(1.74F);
    }



    @Override
    public APMConfig getAPMConfig() {
        return super.getAPMConfig();
    }

    @Override
    public TinkerConfig getTinkerConfig() {
        return super.getTinkerConfig();
    }
}
