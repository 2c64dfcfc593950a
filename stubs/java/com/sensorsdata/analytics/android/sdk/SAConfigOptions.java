// Stand-in for the SensorsData analytics SDK (customised build not served): start-up options, kept as given.
package com.sensorsdata.analytics.android.sdk;

public class SAConfigOptions {
    final PlatformType platformType;
    final String serverUrl;
    int autoTrackEventType;
    boolean javaScriptBridge;
    String anonymousId;

    public SAConfigOptions(PlatformType platformType, String serverUrl) {
        this.platformType = platformType;
        this.serverUrl = serverUrl;
    }

    public SAConfigOptions setAutoTrackEventType(int autoTrackEventType) {
        this.autoTrackEventType = autoTrackEventType;
        return this;
    }

    public SAConfigOptions enableJavaScriptBridge(boolean enable) {
        this.javaScriptBridge = enable;
        return this;
    }

    public SAConfigOptions setAnonymousId(String anonymousId) {
        this.anonymousId = anonymousId;
        return this;
    }
}
