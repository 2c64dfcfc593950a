/*
 * Reports whether an Activity can no longer be used: null, a missing window, finishing, destroyed,
 * or any exception while checking all count as destroyed.
 */
package com.xh.common.util;

import android.app.Activity;
import android.os.Build;

public class ActivityDestoryVerifierUtils {

    /**
     * 判断Activity是否Destroy
     *
     * @param activity
     * @return true:已销毁, false:未销毁
     */
    public static boolean activityHasDestory(Activity activity) {
        if (activity == null) {
            return true;
        }
        try {
            if (activity.getWindow() == null) {
                return true;
            }
            // isDestroyed is only consulted from API 17 on, where it exists; && binds tighter than
            // ||, so finishing alone is enough on every API level.
            if (activity.isFinishing()
                    || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                    && activity.isDestroyed()) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
