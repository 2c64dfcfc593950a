/*
 * One shared instance builds alert dialogs from staged settings: the chained setters fill its
 * fields, showDialog copies them into a newly inflated view, and reset then restores the defaults,
 * so each set of settings serves one show. The alert on screen is kept in dialog, and a new show
 * closes the previous one first; dismiss drops the reference. The progress dialog lives in its own
 * field and is reused while the top activity stays the same. Views are inflated and shown
 * directly, so calls belong on the main thread.
 */
package com.xh.common.dialog;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xh.common.util.ContextMessage;
import com.xh.ztkt.R;

/**
 * App-wide dialogs on the top activity: a progress dialog, a two-button dialog (show) and a
 * one-button dialog (showSingleDialog). The texts and listener are set with the chained setters
 * before showing; each show uses them once and then restores the defaults. A button runs the
 * listener, then closes the dialog.
 */
public class CommonDialogHelper {

    private static final String FIRST_BUTTON_DEFAULT = "取消";
    private static final String SEC_BUTTON_DEFAULT = "确认";

    private static final CommonDialogHelper INSTANCE = new CommonDialogHelper();

    /**
     * A null from a setter is stored as an empty string, and an empty title or message hides its
     * TextView in bindText.
     */
    private String title = "";
    private String msgContent = "";
    private String firstButtonText = FIRST_BUTTON_DEFAULT;
    private String secButtonText = SEC_BUTTON_DEFAULT;
    private boolean singleLine = true;
    /**
     * Null means the buttons only close the dialog.
     */
    private IDialogButtonOnClickListener listener;

    /**
     * The alert currently tracked, or null; only one is held, since each show dismisses the
     * previous one.
     */
    private CustomBaseDialog dialog;
    /**
     * Built once per owner activity and reused; showProgress rebuilds it when the top activity
     * changes.
     */
    private CustomBaseDialog progressDialog;

    public static CommonDialogHelper getInstance() {
        return INSTANCE;
    }

    public CommonDialogHelper setTitle(String title) {
        this.title = title == null ? "" : title;
        return this;
    }

    public CommonDialogHelper setMsgContent(String msgContent) {
        this.msgContent = msgContent == null ? "" : msgContent;
        return this;
    }

    public CommonDialogHelper setFirstButtonText(String firstButtonText) {
        this.firstButtonText = firstButtonText == null ? "" : firstButtonText;
        return this;
    }

    public CommonDialogHelper setSecButtonText(String secButtonText) {
        this.secButtonText = secButtonText == null ? "" : secButtonText;
        return this;
    }

    /**
     * Whether the message is kept to one line; true by default.
     */
    public CommonDialogHelper setSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
        return this;
    }

    public CommonDialogHelper setCallBackListener(IDialogButtonOnClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Two buttons: the first and the second button text.
     *
     * @param cancelable the first value decides whether back and outside taps close the dialog
     */
    public CustomBaseDialog show(boolean... cancelable) {
        return showDialog(false, cancelable);
    }

    /**
     * One button, with the first button text, reporting firstButtonClick.
     */
    public CustomBaseDialog showSingleDialog(boolean... cancelable) {
        return showDialog(true, cancelable);
    }

    public void showProgress() {
        // The no-argument form lets Back close the progress dialog; outside taps never do.
        showProgress(true);
    }

    public void showProgress(boolean cancelable) {
        Activity activity = ContextMessage.getTopActivity();
        // Without a live activity there is no window to attach to, so nothing is shown.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // A dialog tied to an earlier activity is closed and dropped, so a new one is built for
        // the current top activity.
        if (progressDialog != null && progressDialog.getOwnerActivity() != activity) {
            hideProgress();
            progressDialog = null;
        }
        if (progressDialog == null) {
            progressDialog = new CustomBaseDialog(activity);
            progressDialog.setOwnerActivity(activity);
            progressDialog.setContentView(LayoutInflater.from(activity).inflate(R.layout.comment_process_dialog, null));
            progressDialog.setCanceledOnTouchOutside(false);
        }
        // Applied on every call, so a reused dialog follows the latest flag; showing is skipped
        // while it is already up.
        progressDialog.setCancelable(cancelable);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            // dismiss can throw once the owner's window is gone; the error is only logged.
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared even if dismissing threw, so isShowing reports false afterwards.
            dialog = null;
        }
    }

    private CustomBaseDialog showDialog(boolean single, boolean... cancelable) {
        // Captured before any reset, so the click handlers keep this call's listener.
        final IDialogButtonOnClickListener clickListener = listener;
        Activity activity = ContextMessage.getTopActivity();
        if (activity == null || activity.isFinishing()) {
            // Staged settings are cleared even when nothing is shown, so they don't carry into a
            // later show.
            reset();
            return null;
        }
        dismiss();
        // Both layouts need tvDialogTitle, tvDialogContent and tvSecButton, which are used without
        // null checks; tvFirstButton is read only from the two-button layout.
        View view = LayoutInflater.from(activity).inflate(
                single ? R.layout.single_alert_dialog : R.layout.comm_alert_dialog, null);
        TextView tvTitle = view.findViewById(R.id.tvDialogTitle);
        TextView tvContent = view.findViewById(R.id.tvDialogContent);
        TextView tvSecButton = view.findViewById(R.id.tvSecButton);

        bindText(tvTitle, title);
        bindText(tvContent, msgContent);
        tvContent.setSingleLine(singleLine);
        if (single) {
            // The only button carries the first button's text and report.
            tvSecButton.setText(Html.fromHtml(firstButtonText));
            tvSecButton.setOnClickListener(v -> {
                if (clickListener != null) {
                    clickListener.firstButtonClick();
                }
                dismiss();
            });
        } else {
            TextView tvFirstButton = view.findViewById(R.id.tvFirstButton);
            tvFirstButton.setText(Html.fromHtml(firstButtonText));
            tvSecButton.setText(Html.fromHtml(secButtonText));
            tvFirstButton.setOnClickListener(v -> {
                if (clickListener != null) {
                    clickListener.firstButtonClick();
                }
                dismiss();
            });
            tvSecButton.setOnClickListener(v -> {
                if (clickListener != null) {
                    clickListener.secButtonClick();
                }
                dismiss();
            });
        }
        // Runs only after the view holds every text and the handlers hold clickListener, so
        // clearing the fields changes nothing shown here.
        reset();

        CustomBaseDialog newDialog = new CustomBaseDialog(activity);
        newDialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // With no flag given, the dialog keeps CustomBaseDialog's own setting; show(false) blocks
        // both Back and outside taps.
        if (cancelable != null && cancelable.length > 0) {
            newDialog.setCancelable(cancelable[0]);
            newDialog.setCanceledOnTouchOutside(cancelable[0]);
        }
        // Stored before show, so isShowing and dismiss already see this dialog.
        dialog = newDialog;
        newDialog.show();
        return newDialog;
    }

    private static void bindText(TextView textView, String text) {
        // Null or empty text hides the view rather than leaving a blank row; other text is parsed
        // as HTML.
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(Html.fromHtml(text));
            textView.setVisibility(View.VISIBLE);
        }
    }

    private void reset() {
        title = "";
        msgContent = "";
        firstButtonText = FIRST_BUTTON_DEFAULT;
        secButtonText = SEC_BUTTON_DEFAULT;
        singleLine = true;
        listener = null;
    }

    /**
     * With showSingleDialog only firstButtonClick is ever called, so implementations for single
     * dialogs can leave secButtonClick empty.
     */
    public interface IDialogButtonOnClickListener {
        void firstButtonClick();

        void secButtonClick();
    }
}
