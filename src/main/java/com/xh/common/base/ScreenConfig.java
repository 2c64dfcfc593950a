/*
 * Picks a screen density for the device. init reads Build.VERSION.INCREMENTAL, matches it against
 * known substrings to get a plate type, maps that type to a fixed density, and caches both in
 * static fields that the getters return. Separately, needWxLogin checks two package names against
 * the installed package list.
 */
package com.xh.common.base;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

/**
 * <pre>
 *    desc   :屏幕适配配置类
 * </pre>
 */
public class ScreenConfig {
    public static final int TYPE_SANXING_P355C = 1;// 三星P355C型号
    private static final float DENSITY_SANXING_P355C = 1;// 三星P355C型号缩放值

    public static final int TYPE_SANXING_P200 = 2;// 200型号
    private static final float DENSITY_SANXING_P200 = 1.740f;// 200型号缩放值

    public static final int TYPE_HUAEWEI = 3;// 华为型号
    private static final float DENSITY_HUAWEI = 1.5625f;// 华为缩放值

    public static final int TYPE_SANXING_P615C = 4;// 三星P615C型号
    private static final float DENSITY_SANXING_P615C = 1.46875f;// 三星P615C缩放值

    /**
     * -1 means init has not run yet; after init the value is always 1 to 4, because initPlateType
     * returns nothing else.
     */
    private static int plateType = -1;// 型号，从1开始
    /**
     * Stays -1 until init runs; BusinessApp's density config treats -1 as no custom density.
     */
    private static float nowUseDensity = -1;// 现在在使用的缩放值

    private static boolean isInstallZhiTongYun;// 是否安装智通云
    private static boolean isFoundZhiTongYun;// 是否找到智通云apk

    /**
     * <pre>
     *    说明：初始化型号和缩放值
     * </pre>
     */
    public static void init() {
        // 避免重复调用
        if (plateType != -1) {
            return;
        }
        // Since initPlateType never returns -1, the guard above makes every later init call return
        // without reading the build string again.
        plateType = initPlateType();
        Log.d("ScreenConfig", "init: plateType = " + plateType);
        // For example, a version string containing 1SP02 gives type 3 and density 1.5625f; an
        // empty string gives type 1 and density 1.
        switch (plateType) {
            case TYPE_SANXING_P355C:
                nowUseDensity = DENSITY_SANXING_P355C;
                break;
            case TYPE_HUAEWEI:
                nowUseDensity = DENSITY_HUAWEI;
                break;
            case TYPE_SANXING_P200:
                nowUseDensity = DENSITY_SANXING_P200;
                break;
            case TYPE_SANXING_P615C:
                nowUseDensity = DENSITY_SANXING_P615C;
                break;
            default:
                nowUseDensity = -1;
                break;
        }
    }

    /*
     * 说明：未安装智通云app时需要微信登录
     */
    public static boolean needWxLogin() {
        // Returns false as soon as either package is found and true only when both are absent.
        // Each isAppInstalled call fetches the full installed list again.
        if (isAppInstalled(XHApplication.getXhBaseApplication(), "com.xh.zhitongyuntv")
                || isAppInstalled(XHApplication.getXhBaseApplication(), "com.xh.zhitongyuntch")) {
            return false;
        }
        return true;
    }

    /*
     *
     * 说明：判断用包名判断该应用是否安装
     *
     */
    public static boolean isAppInstalled(Context context, String appPackageName) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);
        // Linear scan with an exact, case-sensitive package name match; it returns at the first
        // hit.
        for (int i = installedPackages.size() - 1; i >= 0; i--) {
            if (appPackageName.equals(installedPackages.get(i).packageName)) {
                return true;
            }
        }
        return false;
    }


    /**
     * <pre>
     *    返回型号
     * </pre>
     */
    public static int getPlateType() {
        return plateType;
    }

    /**
     * <pre>
     *    返回densityScle
     * </pre>
     */
    public static float getUseDensity() {
        return nowUseDensity;
    }

    /**
     * <pre>
     *    说明：初始化型号
     * </pre>
     */
    private static int initPlateType() {
        // The result starts as type 1, so an empty or unmatched version string falls back to
        // P355C.
        int result = TYPE_SANXING_P355C;
        String baseBandVersion = getBasebandVersion();
        Log.d("ScreenConfig", "getPlateType: bandVersion = " + baseBandVersion);
        // 为空或P355C时默认
        if (TextUtils.isEmpty(baseBandVersion) || baseBandVersion.contains("P355C")) {
            return result;
        }
        // 二百
        if (baseBandVersion.contains("P200")) {
            // Checks run in the order P355C, P200, 1SP02, P615C, and the first match wins; a
            // string containing both P200 and P615C gives type 2.
            result = TYPE_SANXING_P200;
        }
        // 华为
        else if (baseBandVersion.contains("1SP02")) {
            result = TYPE_HUAEWEI;
        }
        // P615C协同平板
        else if (baseBandVersion.contains("P615C")) {
            result = TYPE_SANXING_P615C;
        }
        // 默认
        else {
            result = TYPE_SANXING_P355C;
        }
        return result;
    }

    /**
     * <pre>
     *    返回基带号
     * </pre>
     */
    public static String getBasebandVersion() {
        // Returns Build.VERSION.INCREMENTAL, the build's incremental version string, and
        // initPlateType matches its substrings.
        return Build.VERSION.INCREMENTAL;
    }

}
