/*
 * A singleton keeps one cancelable progress dialog for a batch download on the current activity.
 * The caller registers a cancel listener, shows the dialog with a file count, feeds progress and
 * finally dismisses it. isDownloadDialogShowing reports whether that dialog exists and is on
 * screen.
 */
package com.xh.wronganswer.utils.download;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.xh.common.app.AppActivityLifecycleManager;

/**
 * 批量下载的总进度框，可取消
 */
public class BatchDownLoadDialogHelper {

    public interface DownLoadCancleListener {
        void cancleDownLoad();
    }

    private static final BatchDownLoadDialogHelper INSTANCE = new BatchDownLoadDialogHelper();
    private ProgressDialog dialog;
    /**
     * Holds one listener; a later set replaces it. It stays registered across dialogs until
     * replaced.
     */
    private DownLoadCancleListener cancleListener;

    public static BatchDownLoadDialogHelper getInstance() {
        return INSTANCE;
    }

    public void setDownLoadCancleListener(DownLoadCancleListener listener) {
        cancleListener = listener;
    }

    /** fileCount：本批要下载的文件数，显示在标题中 */
    public void showDownLoadDialog(int fileCount) {
        Activity activity = AppActivityLifecycleManager.getInstance().getCurrentActivity();
        // Shows nothing without a running current activity; any earlier dialog is then left as it
        // was.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Dismisses any earlier dialog first, so a second show replaces it rather than stacking.
        dissmisDownLoadDialog();
        dialog = new ProgressDialog(activity);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setTitle("正在下载微课资源（" + fileCount + "个文件）");
        dialog.setMax(100);
        // Back presses and outside taps do not close it; only the 取消 button does. That button
        // calls the listener when one is set and, as an AlertDialog button, closes the dialog.
        dialog.setCancelable(false);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", (d, which) -> {
            if (cancleListener != null) {
                cancleListener.cancleDownLoad();
            }
        });
        dialog.show();
    }

    public void setDownloadProgress(int progress) {
        if (dialog != null) {
            // Progress is clamped to 0..100, matching setMax, so 150 becomes 100.
            dialog.setProgress(Math.max(0, Math.min(100, progress)));
        }
    }

    public boolean isDownloadDialogShowing() {
        // False when nothing was shown or the dialog is no longer on screen.
        return dialog != null && dialog.isShowing();
    }

    public void dissmisDownLoadDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Cleared so that later progress calls and checks see no dialog.
            dialog = null;
        }
    }
}
