/*
 * Reports the screen width and height in pixels from the application's resources, or from the
 * system resources while no application context is set.
 */
package com.xh.xhcore.common.util;

import android.content.res.Resources;

import com.xh.xhcore.common.base.XhBaseApplication;

/**
 * Screen size in pixels.
 */
public class XHScreenUtil {
    public static int getScreenWidth() {
        return resources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return resources().getDisplayMetrics().heightPixels;
    }

    private static Resources resources() {
        return XhBaseApplication.mContext != null ? XhBaseApplication.mContext.getResources() : Resources.getSystem();
    }
}
