/*
 * Launches another installed app by package name from an Activity. It first checks that the
 * package exists and has a launch intent, and shows a short toast naming appName when either check
 * fails.
 */
package com.xh.view.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.matrix.trace.core.AppMethodBeat;

public class Util {

    public static boolean startApp(Activity activity, String appName, String packageName, Bundle bundle) {
        AppMethodBeat.i(9715);
        ApplicationInfo applicationInfo = null;
        // A missing package makes getApplicationInfo throw; the exception is swallowed, so
        // applicationInfo stays null and the app is reported as not installed.
        try {
            applicationInfo = activity.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (applicationInfo == null) {
            Toast.makeText(activity, "应用(" + appName + ")未安装!", Toast.LENGTH_SHORT).show();
            AppMethodBeat.o(9715);
            return false;
        }

        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (null == intent) {
            Toast.makeText(activity, "应用(" + appName + ")不可直接打开!", Toast.LENGTH_SHORT).show();
            AppMethodBeat.o(9715);
            return false;
        }

        if (null != bundle) {
            intent.putExtras(bundle);
        }

        // NEW_TASK opens the target in its own task rather than on top of the caller's.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        activity.startActivity(intent);
        AppMethodBeat.o(9715);
        return true;
    }
}
