/*
 * Conversions read the display metrics of the context they are given, so once setDefault has run
 * they use the adapted density instead of the device's. setDefault chooses the mode, with an
 * activity's config taking precedence over the app's. It gets a density from targetDensity and
 * writes it, with a scaled density and dpi, into both the application's and the activity's
 * metrics.
 */
package com.xh.xhcore.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Pair;

import com.xh.xhcore.common.base.XhBaseActivity;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.config.DensityAdaptationMode;
import com.xh.xhcore.common.config.DensityConfigBuilder;
import com.xh.xhcore.common.config.XHAppConfigProxy;

/**
 * dp/sp/px conversion and density adaptation: the app config's {@link DensityConfigBuilder}
 * fixes the density (a custom value, else screen size / design size) for the application and
 * each activity, so layouts keep their design proportions on every screen.
 */
public class DensityUtil {

    /**
     * Uses the application context; if that is not set yet, metrics() falls back to the system
     * metrics, which setDefault never changes.
     */
    public static int dp2px(float dpValue) {
        return dp2px(XhBaseApplication.mContext, dpValue);
    }

    public static int dp2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to nearest for positive values: 10 dp at density
        // 2.625 gives 26.25 + 0.5 = 26.75, which becomes 26 px.
        return (int) (dpValue * metrics(context).density + 0.5f);
    }

    public static int sp2px(float spValue) {
        // sp uses scaledDensity, which carries the system font scale unless setDefault was told to
        // forbid it.
        return (int) (spValue * metrics(XhBaseApplication.mContext).scaledDensity + 0.5f);
    }

    public static float px2dp(float pxValue) {
        return pxValue / metrics(XhBaseApplication.mContext).density;
    }

    public static float px2sp(float pxValue) {
        return pxValue / metrics(XhBaseApplication.mContext).scaledDensity;
    }

    /**
     * Applies the adapted density to the application's and the activity's resources.
     */
    public static void setDefault(Activity activity) {
        DensityConfigBuilder config = XHAppConfigProxy.getInstance().getDensityConfigBuilder();
        if (config == null) {
            return;
        }
        DensityAdaptationMode mode = config.getDensityAdaptationMode();
        // An XhBaseActivity with its own config overrides only the mode; custom density, design
        // size and the font rule still come from the app config.
        if (activity instanceof XhBaseActivity && ((XhBaseActivity<?, ?>) activity).getActivityConfig() != null) {
            mode = ((XhBaseActivity<?, ?>) activity).getActivityConfig().getDensityAdaptationMode();
        }
        float density = targetDensity(config, mode);
        // A non-positive density leaves every metric as it was.
        if (density <= 0) {
            return;
        }
        DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
        // Keeps the system font scale on top of the new density: a system density of 3.0 with a
        // scaled density of 3.3 and a target of 2.0 gives 2.2. When the font rule forbids this, sp
        // and dp match.
        float scaledDensity = config.isForbidFontSizeChangeBySystem()
                ? density : density * (system.scaledDensity / system.density);
        // Both are written: the application's metrics for conversions made through the app
        // context, and the activity's for its own views and resources.
        apply(activity.getApplicationContext().getResources().getDisplayMetrics(), density, scaledDensity);
        apply(activity.getResources().getDisplayMetrics(), density, scaledDensity);
    }

    /**
     * After a configuration change (rotation, font scale) the values are worked out again.
     */
    public static void onActivityConfigChange(Activity activity) {
        // targetDensity reads the current system metrics, so a rotation that swaps width and
        // height gives a new density in width mode.
        setDefault(activity);
    }

    static float targetDensity(DensityConfigBuilder config, DensityAdaptationMode mode) {
        // A custom density wins over any mode or design size.
        if (config.getCustomDensity() > 0) {
            return config.getCustomDensity();
        }
        Pair<Float, Float> basic = config.getBasicWidthHeight();
        DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
        // Without a design size the screen is taken as 360 dp wide, so 1080 px wide gives 3.0.
        if (basic == null) {
            return system.widthPixels / 360f;
        }
        // Height mode divides by the design height: 1920 px high with a design height of 640 gives
        // 3.0. Every other mode uses the width.
        if (mode == DensityAdaptationMode.ADAPTATION_MODE_HEIGHT) {
            return system.heightPixels / basic.second;
        }
        return system.widthPixels / basic.first;
    }

    private static void apply(DisplayMetrics metrics, float density, float scaledDensity) {
        metrics.density = density;
        metrics.scaledDensity = scaledDensity;
        // densityDpi is the density times 160, truncated: 2.0 gives 320 and 2.75 gives 440.
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
    }

    private static DisplayMetrics metrics(Context context) {
        return context != null ? context.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }
}
