/*
 * Package and process helpers that all go through XhBaseApplication.mContext, so that context must
 * be set before any of them is called.
 */
package com.xh.xhcore.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import com.xh.xhcore.common.base.XhBaseApplication;

import java.util.List;

public class XHAppUtil {

    public static String getPackageName() {
        return XhBaseApplication.mContext.getPackageName();
    }

    public static String getVersionName() {
        Context context = XhBaseApplication.mContext;
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string, not null, when the package cannot be found.
            return "";
        }
    }

    public static void killProcess() {
        Process.killProcess(Process.myPid());
    }

    /**
     * Kills the app's other processes, then this one.
     */
    public static void killAllProcess() {
        ActivityManager am = (ActivityManager) XhBaseApplication.mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing ActivityManager or process list only skips the loop; this process is still
        // killed at the end.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // Only processes with this app's uid are killed, and this one is skipped so the
                // loop can finish; it dies last, through killProcess.
                if (info.uid == Process.myUid() && info.pid != Process.myPid()) {
                    Process.killProcess(info.pid);
                }
            }
        }
        killProcess();
    }
}
