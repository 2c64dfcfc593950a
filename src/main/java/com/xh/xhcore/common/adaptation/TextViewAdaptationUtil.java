package com.xh.xhcore.common.adaptation;

import android.graphics.Typeface;
import android.util.Pair;

import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.config.DensityConfigBuilder;
import com.xh.xhcore.common.config.XHAppConfigProxy;
import com.xh.xhcore.common.util.XHScreenUtil;

/**
 * Text and handwriting sizes under density adaptation. Notes made by the new version are laid out
 * with exact (unrounded) pixel sizes.
 */
public class TextViewAdaptationUtil {
    private static volatile boolean sIsNewVersion;

    public static Typeface getFullTypeface() {
        return Typeface.DEFAULT;
    }

    public static boolean isNoteCreatedNewVersion() {
        return sIsNewVersion;
    }

    public static void setIsNewVersion(boolean isNewVersion) {
        sIsNewVersion = isNewVersion;
    }

    /**
     * dp/sp to px without rounding.
     */
    public static float dpSpToPxForcePrecision(float value) {
        return value * getAdaptationRadio();
    }

    /**
     * Pixels per dp of the adapted density.
     */
    public static float getAdaptationRadio() {
        return XhBaseApplication.mContext.getResources().getDisplayMetrics().density;
    }

    /**
     * Half the screen width the design width leaves unused (0 when the design fills the screen).
     */
    public static int getRedundantSpaceLeft() {
        DensityConfigBuilder config = XHAppConfigProxy.getInstance().getDensityConfigBuilder();
        Pair<Float, Float> basic = config == null ? null : config.getBasicWidthHeight();
        if (basic == null) {
            return 0;
        }
        float used = basic.first * getAdaptationRadio();
        return Math.max(0, (int) ((XHScreenUtil.getScreenWidth() - used) / 2));
    }
}
