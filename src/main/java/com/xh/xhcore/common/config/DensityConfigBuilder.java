/*
 * Fluent holder for density adaptation settings: each setter stores one value and returns this so
 * calls chain, and each getter hands the stored value back unchanged, with no checking or scaling
 * done here.
 */
package com.xh.xhcore.common.config;

import android.util.Pair;

/**
 * Density adaptation: a design size (dp) the screen is scaled to, or a fixed custom density.
 */
public class DensityConfigBuilder {
    /**
     * Width is the default, so the design width is matched unless the mode is changed.
     */
    private DensityAdaptationMode densityAdaptationMode = DensityAdaptationMode.ADAPTATION_MODE_WIDTH;
    private boolean forbidFontSizeChangeBySystem;
    /**
     * Null until the setter is called, and the getter then returns null.
     */
    private Pair<Float, Float> basicWidthHeight;
    /**
     * Starts at -1 and stays there until setCustomDensity is called; nothing here checks the
     * value.
     */
    private float customDensity = -1;

    public DensityConfigBuilder setDensityAdaptationMode(DensityAdaptationMode mode) {
        this.densityAdaptationMode = mode;
        return this;
    }

    public DensityConfigBuilder setIsForbidFontSizeChangeBySystem(boolean forbid) {
        this.forbidFontSizeChangeBySystem = forbid;
        return this;
    }

    public DensityConfigBuilder setDensityAdaptationBasicWidthHeight(Pair<Float, Float> widthHeight) {
        this.basicWidthHeight = widthHeight;
        return this;
    }

    public DensityConfigBuilder setCustomDensity(float density) {
        this.customDensity = density;
        return this;
    }

    public DensityAdaptationMode getDensityAdaptationMode() {
        return densityAdaptationMode;
    }

    public boolean isForbidFontSizeChangeBySystem() {
        return forbidFontSizeChangeBySystem;
    }

    public Pair<Float, Float> getBasicWidthHeight() {
        return basicWidthHeight;
    }

    public float getCustomDensity() {
        return customDensity;
    }
}
