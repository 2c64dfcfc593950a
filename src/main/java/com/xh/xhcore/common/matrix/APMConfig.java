package com.xh.xhcore.common.matrix;

/**
 * Performance-monitoring settings: whether it is on and which activities are splash screens.
 */
public class APMConfig {
    private boolean enable;
    private String[] splashActivities = new String[0];

    public APMConfig setEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    public APMConfig setSplashActivities(String... activities) {
        this.splashActivities = activities == null ? new String[0] : activities;
        return this;
    }
}
