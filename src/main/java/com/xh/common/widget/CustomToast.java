/*
 * Shows toasts through two shared static Toast instances: sCustomToast for an icon with text,
 * sToast for plain text. Each call inflates a fresh view and sets it on the shared toast, so a
 * later call replaces what the earlier one showed. Every path builds views from
 * XHApplication.mContext, which must be set before the first call.
 */
package com.xh.common.widget;

import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.xh.common.base.XHApplication;
import com.xh.ztkt.R;

public class CustomToast {

    public static final int SUCCESS = 0;
    public static final int ERROR = 1;
    public static final int INFO = 2;

    private static Toast sToast;
    private static Toast sCustomToast;

    public static void show(int type, String text) {
        // The type codes map to drawables, and any unknown code falls back to the info icon, the
        // same as INFO.
        switch (type) {
            case SUCCESS:
                show(text, R.drawable.ic_toast_success);
                break;
            case ERROR:
                show(text, R.drawable.ic_toast_error);
                break;
            case INFO:
                show(text, R.drawable.ic_toast_info);
                break;
            default:
                show(text, R.drawable.ic_toast_info);
        }
    }

    public static void show(String text, int resId) {
        View view = LayoutInflater.from(XHApplication.mContext).inflate(R.layout.toast_custom, null);
        ImageView imageView = view.findViewById(R.id.toast_image);
        imageView.setImageResource(resId);
        TextView textView = view.findViewById(R.id.toast_text);
        textView.setText(text);

        // The toast is created lazily on first use and its short duration set once; later calls
        // only swap the view and show it again.
        if (sCustomToast == null) {
            sCustomToast = new Toast(XHApplication.mContext);
            sCustomToast.setDuration(Toast.LENGTH_SHORT);
        }
        sCustomToast.setView(view);
        // Only the icon toast is centred; the plain-text toast keeps the platform's default
        // position.
        sCustomToast.setGravity(Gravity.CENTER, 0, 0);
        sCustomToast.show();
    }

    public static void show(String text){
        View view = LayoutInflater.from(XHApplication.mContext).inflate(R.layout.toast_default, null, false);
        TextView textView = view.findViewById(R.id.toastMessage);
        textView.setText(text);
        textView.setBackgroundResource(R.drawable.default_toast);
        // The background and white text colour are applied in code, so they override whatever
        // toast_default declares.
        textView.setTextColor(Color.parseColor("#FFFFFF"));

        if(sToast==null){
            sToast = new Toast(XHApplication.mContext);
            sToast.setDuration(Toast.LENGTH_SHORT);
        }
        sToast.setView(view);
        sToast.show();
    }

}
