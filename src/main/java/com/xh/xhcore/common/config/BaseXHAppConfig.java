package com.xh.xhcore.common.config;

import com.xh.xhcore.common.http.strategy.HttpConst;
import com.xh.xhcore.common.matrix.APMConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's configuration; the application returns a subclass from getAppConfig() and the core
 * reads it through {@link XHAppConfigProxy}.
 */
public abstract class BaseXHAppConfig implements IXHAppConfig {

    @Override
    public boolean isAppBuildTypeDebug() {
        return false;
    }

    public boolean enableExtendDNS() {
        return false;
    }

    @Override
    public abstract String getAppId();

    public int getAppRoleType() {
        return 0;
    }

    public WholeLinkEnvironment getWholeLinkEnvironment() {
        return WholeLinkEnvironment.RELEASE;
    }

    public HttpConst.RequestStrategy getRequestStrategy() {
        return HttpConst.RequestStrategy.STRATEGY_OK_HTTP;
    }

    @Override
    public MicroServerVersion getMicroServerVersion() {
        return MicroServerVersion.VERSION2;
    }

    /**
     * Service id to root URL, used for every id the loaded micro-service list does not hold.
     */
    @Override
    public Map<String, String> getMicroServerDefaultMap() {
        return new HashMap<>();
    }

    /**
     * Null means no density adaptation.
     */
    @Override
    public DensityConfigBuilder getDensityConfigBuilder() {
        return null;
    }

    public TinkerConfig getTinkerConfig() {
        return new TinkerConfig();
    }

    public APMConfig getAPMConfig() {
        return new APMConfig();
    }

    public boolean getAutoBindUnbindButterKnife() {
        return false;
    }

    public String getBuildTimeMillisFormatted() {
        return "";
    }
}
