package com.xh.xhcore.common.config;

/**
 * Which screen side the design size is matched against.
 */
public enum DensityAdaptationMode {
    ADAPTATION_MODE_WIDTH,
    ADAPTATION_MODE_HEIGHT
}
