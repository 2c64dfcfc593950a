// Stand-in for DToast (com.dovar:dtoast, not served): shows a custom-view toast through android.widget.Toast, on the main thread.
package com.dovar.dtoast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dovar.dtoast.inner.IToast;

public class DToast implements IToast {
    private final Context context;
    private View view;
    private int gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    private int xOffset;
    private int yOffset;

    private DToast(Context context) {
        this.context = context;
    }

    public static IToast make(Context context) {
        return new DToast(context);
    }

    @Override
    public IToast setView(View view) {
        this.view = view;
        return this;
    }

    @Override
    public IToast setText(int viewId, String text) {
        TextView tv = view == null ? null : view.findViewById(viewId);
        if (tv != null) {
            tv.setText(text);
        }
        return this;
    }

    @Override
    public IToast setGravity(int gravity) {
        return setGravity(gravity, 0, 0);
    }

    @Override
    public IToast setGravity(int gravity, int xOffset, int yOffset) {
        this.gravity = gravity;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        return this;
    }

    @Override
    public void show() {
        show(Toast.LENGTH_SHORT);
    }

    @Override
    public void showLong() {
        show(Toast.LENGTH_LONG);
    }

    @SuppressWarnings("deprecation")
    private void show(int duration) {
        Runnable r = () -> {
            Toast toast = new Toast(context);
            if (view != null) {
                toast.setView(view);
            }
            toast.setGravity(gravity, xOffset, yOffset);
            toast.setDuration(duration);
            toast.show();
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
