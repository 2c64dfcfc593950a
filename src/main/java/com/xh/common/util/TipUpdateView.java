/*
 * Shows an app-update dialog when the stored app record for the signed-in user is a forced update
 * whose version code differs from the installed package's. One dialog is kept in a field, and
 * clearDialog dismisses and drops it before any new one is made.
 */
package com.xh.common.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.util.Log;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xh.view.UpdateDialog;
import com.zalnerex.provider.core.db.CPVDApp;
import com.zalnerex.provider.core.db.CPVDAppData;
import com.zalnerex.provider.core.db.CPVDUserData;
import com.zalnerex.provider.core.dto.CPVDUser;

public class TipUpdateView {
    private UpdateDialog updateDialog;

    /**
     * Returns true once a dialog has been built for a forced update, even if showing it fails; it
     * returns false otherwise.
     */
    public boolean tipUpdateDialog(Context context, DialogInterface.OnCancelListener cancelListener) {
        AppMethodBeat.i(54788);
        boolean result = false;
        CPVDUser cpvdUser = CPVDUserData.getUser(context);
        if (cpvdUser != null && cpvdUser.getUserId() > 0) {
            String packageName = context.getPackageName();
            try {
                int versionCode = context.getPackageManager().getPackageInfo(packageName,
                        0).versionCode;
                CPVDApp cpvdApp = CPVDAppData.getAppInfo(context, cpvdUser.getUserId(),
                        packageName);
                // Any mismatch counts, so a stored version 11 with 12 installed still qualifies.
                if (cpvdApp != null && cpvdApp.getVersionCode() != versionCode) {
                    if (cpvdApp.isForced()) {
                        result = true;
                        // Dismisses the earlier dialog first, so repeated calls never leave two
                        // open.
                        clearDialog();
                        updateDialog = new UpdateDialog(context, cancelListener);
                        updateDialog.setAppVersion(cpvdApp.getVersionName());
                        try {
                            // A failure here is only logged, and the result stays true.
                            updateDialog.show();
                        } catch (Exception e) {
                            Log.e("TipUpdateView", "tipUpdateDialog: e = " + e);
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        AppMethodBeat.o(54788);
        return result;
    }

    public void clearDialog() {
        AppMethodBeat.i(54789);
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
        }
        // Cleared even when nothing was showing, so a later call starts fresh.
        updateDialog = null;
        AppMethodBeat.o(54789);
    }
}
