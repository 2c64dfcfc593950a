package com.xh.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import java.util.List;

/**
 * App-wide context and resource helpers. init must run first (XHApplication does it in
 * attachBaseContext); the getters read the context given there.
 */
public class Utils {

    /**
     * Handler on the main thread, for posting results back to the UI.
     */
    public static Handler sHandler = new Handler(Looper.getMainLooper());

    private static Context sContext;

    private Utils() {
    }

    public static void init(Context context) {
        Context app = context.getApplicationContext();
        // In attachBaseContext the application context is not set yet, so the given one is kept.
        sContext = app != null ? app : context;
    }

    public static Context getContext() {
        return sContext;
    }

    public static int getDimension(int dimenRes) {
        return (int) sContext.getResources().getDimension(dimenRes);
    }

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(sContext, colorRes);
    }

    public static String getString(int stringRes) {
        return sContext.getString(stringRes);
    }

    /**
     * The version code of the installed app as text; "" when it can't be read.
     */
    public static String getAppVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    /**
     * The version name of the installed app; "" when it can't be read.
     */
    public static String getAppVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static boolean isListEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    private static PackageInfo getPackageInfo() {
        try {
            return sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
