// Stand-in for the uilib HeadToast (com.uilib, not served): a coloured message toast at the top of the screen.
package com.uilib.headtoast;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

public class HeadToast {
    private final Context context;
    private String text;
    private int backgroundColor = Color.BLACK;
    private boolean showIcon = true;

    private HeadToast(Context context) {
        this.context = context;
    }

    public static HeadToast create(Context context) {
        return new HeadToast(context);
    }

    public HeadToast setText(String text) {
        this.text = text;
        return this;
    }

    public HeadToast setBackgroundColorInt(int color) {
        backgroundColor = color;
        return this;
    }

    public HeadToast showIcon(boolean show) {
        showIcon = show;
        return this;
    }

    @SuppressWarnings("deprecation")
    public void show() {
        Runnable r = () -> {
            TextView tv = new TextView(context);
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            tv.setPadding(pad * 2, pad, pad * 2, pad);
            tv.setTextColor(Color.WHITE);
            tv.setBackgroundColor(backgroundColor);
            tv.setText(text);
            if (showIcon) {
                tv.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_dialog_info, 0, 0, 0);
                tv.setCompoundDrawablePadding(pad);
            }
            Toast toast = new Toast(context);
            toast.setView(tv);
            toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
