package com.xh.xhcore.common.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the config the application handed over at start and answers for it, with the base
 * defaults while none is set.
 */
public class XHAppConfigProxy {
    private static final XHAppConfigProxy INSTANCE = new XHAppConfigProxy();

    private volatile BaseXHAppConfig appConfig;

    public static XHAppConfigProxy getInstance() {
        return INSTANCE;
    }

    public void init(BaseXHAppConfig config) {
        this.appConfig = config;
    }

    public BaseXHAppConfig getAppConfig() {
        return appConfig;
    }

    public boolean isAppBuildTypeDebug() {
        return appConfig != null && appConfig.isAppBuildTypeDebug();
    }

    public Map<String, String> getMicroServerDefaultMap() {
        Map<String, String> map = appConfig == null ? null : appConfig.getMicroServerDefaultMap();
        return map == null ? new HashMap<String, String>() : map;
    }

    public DensityConfigBuilder getDensityConfigBuilder() {
        return appConfig == null ? null : appConfig.getDensityConfigBuilder();
    }
}
