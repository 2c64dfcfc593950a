package com.xh.xhcore.common.config;

import java.util.Map;

/**
 * What the core reads from the app's configuration.
 */
public interface IXHAppConfig {

    /**
     * Protocol version of the micro-service address list.
     */
    enum MicroServerVersion {
        VERSION2, VERSION3
    }

    boolean isAppBuildTypeDebug();

    String getAppId();

    MicroServerVersion getMicroServerVersion();

    Map<String, String> getMicroServerDefaultMap();

    DensityConfigBuilder getDensityConfigBuilder();
}
