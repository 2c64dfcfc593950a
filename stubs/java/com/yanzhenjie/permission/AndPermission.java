// Stand-in for AndPermission (com.yanzhenjie:permission; the served versions lack calls the app makes): requests go to Android's runtime permission API; its answer comes back through the caller's onRequestPermissionsResult.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public final class AndPermission {
    private AndPermission() {
    }

    public static Request with(Activity activity) {
        return new Request(activity, null);
    }

    public static Request with(Fragment fragment) {
        return new Request(null, fragment);
    }

    /** Splits the answer: all granted goes to onSucceed, else the denied ones to onFailed. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  PermissionListener listener) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            boolean ok = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            (ok ? granted : denied).add(permissions[i]);
        }
        if (denied.isEmpty()) {
            listener.onSucceed(requestCode, granted);
        } else {
            listener.onFailed(requestCode, denied);
        }
    }

    public static boolean hasPermission(Context context, String... permissions) {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** True when a denied permission will not be asked for again (no rationale is offered any more). */
    public static boolean hasAlwaysDeniedPermission(Activity activity, List<String> deniedPermissions) {
        for (String p : deniedPermissions) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, p)) {
                return true;
            }
        }
        return false;
    }

    /** A dialog whose confirm opens the app's system settings page for a result with requestCode. */
    public static AlertDialog defaultSettingDialog(Activity activity, int requestCode) {
        // These texts are fixed and the dialog comes back already built, unlike the library, whose
        // defaultSettingDialog returns its own setting dialog on which the caller can set the
        // title, message and buttons before showing it.
        return new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle("权限提示")
                .setMessage("所需权限已被拒绝，请在设置中开启。")
                .setPositiveButton("去设置", (d, w) -> activity.startActivityForResult(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null)), requestCode))
                .setNegativeButton("取消", null)
                .create();
    }

    /**
     * This stub returns a built AlertDialog with fixed texts, unlike the library, whose
     * rationaleDialog returns its own dialog type whose texts the caller can change before showing
     * it.
     */
    public static AlertDialog rationaleDialog(Context context, Rationale rationale) {
        return new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle("权限提示")
                .setMessage("需要以下权限才能继续，是否授予？")
                .setPositiveButton("继续", (d, w) -> rationale.resume())
                .setNegativeButton("取消", (d, w) -> rationale.cancel())
                .create();
    }

    public static final class Request implements Rationale {
        private final Activity activity;
        private final Fragment fragment;
        private int requestCode;
        private String[] permissions = new String[0];
        private RationaleListener rationaleListener;

        Request(Activity activity, Fragment fragment) {
            this.activity = activity;
            this.fragment = fragment;
        }

        public Request requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Request permission(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public Request rationale(RationaleListener listener) {
            this.rationaleListener = listener;
            return this;
        }

        private Activity host() {
            return activity != null ? activity : fragment.getActivity();
        }

        /**
         * All granted: the answer is delivered at once. Otherwise the rationale listener is asked first
         * when Android advises it, else Android asks the user.
         */
        public void send() {
            Activity host = host();
            if (hasPermission(host, permissions)) {
                deliver();
                return;
            }
            if (rationaleListener != null) {
                for (String p : permissions) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(host, p)) {
                        rationaleListener.showRequestPermissionRationale(requestCode, this);
                        return;
                    }
                }
            }
            resume();
        }

        @SuppressWarnings("deprecation")
        @Override
        public void resume() {
            if (fragment != null) {
                fragment.requestPermissions(permissions, requestCode);
            } else {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
            }
        }

        /** Drops the request: the current state goes back as the answer. */
        @Override
        public void cancel() {
            deliver();
        }

        private void deliver() {
            Activity host = host();
            int[] results = new int[permissions.length];
            for (int i = 0; i < permissions.length; i++) {
                results[i] = ContextCompat.checkSelfPermission(host, permissions[i]);
            }
            if (fragment != null) {
                fragment.onRequestPermissionsResult(requestCode, permissions, results);
            } else {
                activity.onRequestPermissionsResult(requestCode, permissions, results);
            }
        }
    }
}
