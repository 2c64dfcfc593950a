/*
 * Keeps one shared progress dialog for the whole process and counts nested show and hide calls.
 * The first show builds and displays a MyProgressDialog; later show calls only raise showCount and
 * update cancelability. hide() lowers the count and dismisses only at zero, while hide(Context)
 * dismisses at once. For example, show, show, hide leaves the dialog up with count 0, and a second
 * hide dismisses it.
 */
package com.xh.common.widget;

import android.app.Activity;
import android.content.Context;

public class ZalneRexProgressDialog {

    /**
     * This holds the extra show calls beyond the first that hide() must absorb before it
     * dismisses.
     */
    private int showCount = 0;

    private boolean isShowing = false;

    private static ZalneRexProgressDialog mProgressDialog;
    private MyProgressDialog progressDialog;

    private ZalneRexProgressDialog(boolean isShow) {
        this.isShowing = isShow;
    }

    private static ZalneRexProgressDialog getInstance(boolean isShow) {
        if (mProgressDialog == null) {
            mProgressDialog = new ZalneRexProgressDialog(isShow);
        }
        return mProgressDialog;
    }

    public static void show(Context context, boolean outsideCancelable) {
        ZalneRexProgressDialog progressDialog = getInstance(false);
        mProgressDialog = progressDialog;
        if (!mProgressDialog.isShowing) {
            mProgressDialog.progressDialog = new MyProgressDialog(context);
            mProgressDialog.progressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.progressDialog.setCancelable(outsideCancelable);
            // The context must be an Activity, or the cast throws. If the Activity is finishing,
            // isShowing stays false, so the next show builds a new dialog.
            if (!((Activity) context).isFinishing()) {
                mProgressDialog.isShowing = true;
                mProgressDialog.showCount = 0;
                mProgressDialog.progressDialog.show();
            }
        } else {
            mProgressDialog.showCount++;
            mProgressDialog.progressDialog.setCancelable(outsideCancelable);
        }
    }

    public static void show(Context context) {
        show(context, true);
    }

    public static void hide() {
        if (mProgressDialog != null && mProgressDialog.isShowing) {
            if (mProgressDialog.showCount > 0) {
                mProgressDialog.showCount--;
            } else {
                if (mProgressDialog.progressDialog != null) {
                    mProgressDialog.isShowing = false;
                    mProgressDialog.showCount = 0;
                    mProgressDialog.progressDialog.dismiss();
                }
            }
        }
    }

    /**
     * This dismisses without regard to pending showCount and resets the count.
     */
    public static void hide(Context context) {
        if (mProgressDialog != null && mProgressDialog.isShowing) {
            if (mProgressDialog.progressDialog != null) {
                mProgressDialog.isShowing = false;
                mProgressDialog.showCount = 0;
                mProgressDialog.progressDialog.dismiss();
            }
        }
    }
}
