package com.xh.xhcore.common.config;

/**
 * Per-activity settings; an activity returns one from getActivityConfig().
 */
public class BaseXHActivityConfig {
    public DensityAdaptationMode getDensityAdaptationMode() {
        return DensityAdaptationMode.ADAPTATION_MODE_WIDTH;
    }
}
