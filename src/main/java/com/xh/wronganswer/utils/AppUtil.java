/*
 * Static helpers for the current app and other installed apps. They look up a browser, a package
 * or its version, launch a package or a URL, restart or exit the process, and delete the app's
 * stored data. No state is shared between them; most work through the given Context's
 * PackageManager, AlarmManager or file paths, and the launch and version checks return false
 * rather than throwing.
 */
package com.xh.wronganswer.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xh.common.base.AppManager;
import com.xh.common.util.FileUtil;

import java.util.List;

public class AppUtil {
    public static boolean hasBrowser(Context context) {
        AppMethodBeat.i(34877);
        PackageManager ps = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse("http://"));
        List<ResolveInfo> list = ps.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        // A null result counts as an empty list, so the method returns false.
        int size = null == list ? 0 : list.size();
        boolean hasBrowser = size > 0;
        AppMethodBeat.o(34877);
        return hasBrowser;
    }

    public static void restartApp(Context context) {
        AppMethodBeat.i(34881);
        PackageManager pm = context.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(context.getPackageName());
        // FLAG_ONE_SHOT lets the PendingIntent fire once, relaunching the app's own launch
        // activity from the alarm below.
        PendingIntent restartIntent = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, restartIntent); // 100毫秒后重启应用
        // The process dies here, so the relaunch relies on the alarm already being registered.
        System.exit(0);
        AppMethodBeat.o(34881);
    }

    public static void exitApp() {
        AppMethodBeat.i(34883);
        AppManager.getAppManager().finishAllActivity();
        System.exit(0);
        AppMethodBeat.o(34883);
    }

    public static void clearHistory(Context context) {
        AppMethodBeat.i(34891);
        String cacheDir = context.getCacheDir().getAbsolutePath();
        // getExternalCacheDir returns null when external storage is unavailable, so null is passed
        // on to deleteFile in that case.
        String externalCacheDir = context.getExternalCacheDir() != null ? context.getExternalCacheDir().getAbsolutePath() : null;
        String databasesDir = "/data/data/" + context.getPackageName() + "/databases";
        String shared_prefsDir = "/data/data/" + context.getPackageName() + "/shared_prefs";
        String filesDir = context.getFilesDir().getAbsolutePath();
        FileUtil.deleteFile(cacheDir);
        FileUtil.deleteFile(externalCacheDir);
        FileUtil.deleteFile(databasesDir);
        FileUtil.deleteFile(shared_prefsDir);
        FileUtil.deleteFile(filesDir);
        AppMethodBeat.o(34891);
    }

    /**
     * 判断某一应用程序是否存在
     *
     * @param packageName 例：com.tencent.mm
     * @return true 存在； false 不存在
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        AppMethodBeat.i(34895);
        PackageManager packageManager = context.getPackageManager();
        boolean isInstalled = false;
        // The scan goes through every installed package's name in order and stops at the first
        // match.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        int listSize = pinfo.size();
        for (int i = 0; i < listSize; i++) {
            String pn = pinfo.get(i).packageName;
            if (packageName.equals(pn)) {
                isInstalled = true;
                break;
            }
        }
        AppMethodBeat.o(34895);
        return isInstalled;
    }

    /**
     * 启动某一应用程序
     *
     * @param packageName 例：com.tencent.mm
     * @return true 可以打开； false 不可以打开
     */
    public static boolean startOtherApp(Context context, String packageName) {
        AppMethodBeat.i(34899);
        PackageManager packageManager = context.getPackageManager();
        try {
            // A missing package or one without a launcher activity gives a null intent and falls
            // through to false; a failing startActivity is logged and also gives false.
            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
            if (intent != null) {
                context.startActivity(intent);
                AppMethodBeat.o(34899);
                return true;
            }
        } catch (Exception e) {
            Log.e("AppUtil", "startOtherApp: e = " + e);
        }
        AppMethodBeat.o(34899);
        return false;
    }

    /**
     * 判断某一应用程序的版本 版本相同或者高于时返回true
     *
     * @param packageName 例：com.tencent.mm
     * @return true 相同或者大于 false 小于或者不存在
     */
    public static boolean checkAppWithVersion(Context context, String packageName, int versionCode) {
        AppMethodBeat.i(34903);
        try {
            // A missing package throws, which is caught below, so the method returns false as it
            // does for an older version; for example, installed 120 against a required 100 gives
            // true, and 99 gives false.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            Log.d("AppUtil", "checkAppWithVersion: info = " + packageInfo);
            if (packageInfo != null) {
                Log.d("AppUtil", "checkAppWithVersion: info.versionCode = " + packageInfo.versionCode);
                if (packageInfo.versionCode >= versionCode) {
                    AppMethodBeat.o(34903);
                    return true;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        AppMethodBeat.o(34903);
        return false;
    }

    /**
     * 使用url打开网页
     */
    public static void openAppWithUrl(Context context, String url) {
        AppMethodBeat.i(34906);
        try {
            // ACTION_VIEW is handled by whatever app claims the URL's scheme; if none does, the
            // exception is caught and printed, and the method returns normally.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        AppMethodBeat.o(34906);
    }
}
