/*
 * Wraps a view's click listener in BaseNoDoubleClickListener, so only clicks that the guard lets
 * through reach the given listener.
 */
package com.xh.common.util;

import android.view.View;

/**
 * Sets a click listener behind the app's repeated-tap guard.
 */
public class OnClickHelper {

    public static void setOnClickListener(View view, final View.OnClickListener listener) {
        if (view == null) {
            return;
        }
        view.setOnClickListener(new BaseNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // A null listener is allowed; clicks still go through the guard but then do
                // nothing.
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }
}
