/*
 * Forwards px-to-sp conversion to DensityUtil, so it uses the adapted scaled density.
 */
package com.xh.xhcore.common.util;

public class XHDensityUtil {
    public static float px2sp(float pxValue) {
        return DensityUtil.px2sp(pxValue);
    }
}
