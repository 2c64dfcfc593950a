package com.xh.common.util;

import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toasts on the application context. Empty text shows nothing. Calls made off the main thread
 * are posted to it.
 */
public class ToastUtils {

    private ToastUtils() {
    }

    public static void showShort(CharSequence msg) {
        show(msg, Toast.LENGTH_SHORT, false);
    }

    public static void showLong(CharSequence msg) {
        show(msg, Toast.LENGTH_LONG, false);
    }

    /**
     * Long toast that may be called from any thread.
     */
    public static void showLongSafe(CharSequence msg) {
        show(msg, Toast.LENGTH_LONG, false);
    }

    /**
     * Short toast at the bottom of the screen.
     */
    public static void showBottomShort(CharSequence msg) {
        show(msg, Toast.LENGTH_SHORT, true);
    }

    private static void show(final CharSequence msg, final int duration, final boolean bottom) {
        if (TextUtils.isEmpty(msg) || Utils.getContext() == null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Utils.sHandler.post(() -> show(msg, duration, bottom));
            return;
        }
        Toast toast = Toast.makeText(Utils.getContext(), msg, duration);
        if (bottom) {
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 96);
        }
        toast.show();
    }
}
