/*
 * Shows toasts from any thread by posting to a shared handler thread named handler_thread_toast.
 * That thread builds a DToast with the application context and a custom layout. Every public entry
 * point ends in showToast(text, duration), where 0 means short and 1 means long. Besides plain
 * text and string resources, a numeric error code can be mapped to a fixed message.
 */
package com.xh.android.utils;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;

import com.dovar.dtoast.DToast;
import com.dovar.dtoast.inner.IToast;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xh.common.R;
import com.xh.view.HandlerThreadManager;
import com.xh.xhcore.common.base.XhBaseApplication;

public class ToastUtils {

    /**
     * Maps error codes to messages and is filled once in the static block. Codes not present
     * produce no toast at all.
     */
    private static SparseArray<String> sErrorCodeMsgMap = new SparseArray<>();

    static {
        AppMethodBeat.i(6460);
        sErrorCodeMsgMap.put(107000429,"您发送请求太频繁，请休息一会儿！");
        AppMethodBeat.o(6460);
    }

    private ToastUtils() {
    }

    public static void showToast(int errorCode) {
        AppMethodBeat.i(6437);
        String msg = sErrorCodeMsgMap.get(errorCode);
        if (!TextUtils.isEmpty(msg)) {
            showToast(msg, 0);
        }
        AppMethodBeat.o(6437);
    }

    /**
     * 显示Toast
     */
    private static void showInnerToast(Context context, CharSequence text, int duration) {
        AppMethodBeat.i(6443);
        if (TextUtils.isEmpty(text)) {
            text = "";
        }
        // Any duration other than 0 or 1 is treated as short, so 5 shows like 0.
        if (duration != 0 && duration != 1) {
            duration = 0;
        }
        // Inflates a fresh view_toast for each call and writes the text into tvToastMsg. Null text
        // was replaced by an empty string above, so toString cannot fail.
        IToast dToast = DToast.make(context)
                .setView(View.inflate(context, R.layout.view_toast, null))
                .setText(R.id.tvToastMsg, text.toString());
        // Places the toast at the bottom center, raised 96 from the edge.
        dToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 96);
        if (duration == 0) {
            dToast.show();
        } else {
            dToast.showLong();
        }
        AppMethodBeat.o(6443);
    }

    private static void showToast(CharSequence text, int duration) {
        AppMethodBeat.i(6445);
        // The lambda runs on the handler thread, not the caller's, and uses the application
        // context, so callers need no Activity.
        runToastHandlerThread(() -> {
                    AppMethodBeat.i(6457);
                    showInnerToast(XhBaseApplication.mContext, text, duration);
                    AppMethodBeat.o(6457);
                }, 0);
        AppMethodBeat.o(6445);
    }

    public static void showShort(String text) {
        AppMethodBeat.i(6446);
        showToast(text, 0);
        AppMethodBeat.o(6446);
    }

    public static void showToast(String text) {
        AppMethodBeat.i(6447);
        showToast(text, 0);
        AppMethodBeat.o(6447);
    }

    public static void showLong(String text) {
        AppMethodBeat.i(6449);
        showToast(text, 1);
        AppMethodBeat.o(6449);
    }

    public static void showShort(int resId) {
        AppMethodBeat.i(6450);
        // The string is resolved on the caller's thread, so an unknown id throws
        // Resources.NotFoundException before anything is posted.
        String text = XhBaseApplication.mContext.getResources().getString(resId);
        showToast(text, 0);
        AppMethodBeat.o(6450);
    }

    public static void showLong(int resId) {
        AppMethodBeat.i(6452);
        String text = XhBaseApplication.mContext.getResources().getString(resId);
        showToast(text, 1);
        AppMethodBeat.o(6452);
    }

    private static void runToastHandlerThread(Runnable runnable, int delay) {
        AppMethodBeat.i(6454);
        Handler customHandler = HandlerThreadManager
                .getCustomHandler("handler_thread_toast");
        customHandler.removeCallbacks(runnable);
        // A delay of 0 means the runnable runs as soon as the handler thread reaches it.
        customHandler.postDelayed(runnable, delay);
        AppMethodBeat.o(6454);
    }
}
