/*
 * Starts an activity of the given class for a result, keeping whatever extras the caller put in
 * the intent.
 */
package com.xh.xhcore.common.util;

import android.app.Activity;
import android.content.Intent;

public class XHActivityUtil {
    public static void startActivityForResult(Activity activity, Class<?> cls, Intent intent, int requestCode) {
        // A passed intent is changed in place: its target becomes cls.
        Intent target = intent == null ? new Intent() : intent;
        target.setClass(activity, cls);
        activity.startActivityForResult(target, requestCode);
    }
}
