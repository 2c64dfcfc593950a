/*
 * Builds and shows a two-button confirm dialog over the current top BaseActivity, using a fresh
 * helper per getInstance call. The helper's chained setters store the title, message, warning line
 * and button texts, which must be set before show because they are read while the dialog is built.
 * show inflates the layout, wires the clicks, displays a CustomBaseDialog holding the view and
 * registers a lifecycle listener on the activity; codes 7 or 8 from that activity close it. Either
 * button runs its callback and then dissmissDialog. The dismiss listener restores the default
 * texts and unregisters the lifecycle listener.
 */
package com.xh.common.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.xh.common.base.BaseActivity;
import com.xh.common.base.OnActivityLifeListener;
import com.xh.common.util.BaseNoDoubleClickListener;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.Utils;
import com.xh.ztkt.R;

import java.lang.ref.WeakReference;

public class CommonNewInstanceDialogHelper {

    /**
     * Holds only the latest helper from getInstance; nothing here reads it back.
     */
    private static CommonNewInstanceDialogHelper commentNewInstanceDialogHelper;
    private CustomBaseDialog confirmDialog;
    private IDialogButtonOnClickListener dialogButtonOnClickListener;
    private TextView tvFirstButton;
    private TextView tvSecButton;
    private TextView tvDialogTitle;
    private TextView tvWarnMsg;
    private TextView tvDialogContent;
    /**
     * These texts are passed through Html.fromHtml, so HTML tags in them are rendered rather than
     * shown literally.
     */
    private String firstButtonDefault = "取消";
    private String secButtonDefault = "确认";
    private String msgContent = "";
    private String defaultTitle = "";
    private String defaultWarn = "";
    /**
     * Weak, so the helper does not keep the activity alive. Filled from
     * ContextMessage.getTopActivity() at construction, so the top activity must be a BaseActivity
     * or the cast throws.
     */
    private WeakReference<BaseActivity> weakReference;
    private IDialogWarnClickListener dialogWarnClickListener;

    public CommonNewInstanceDialogHelper() {
        weakReference = new WeakReference<>((BaseActivity) ContextMessage.getTopActivity());
    }

    /**
     * Each call makes a new helper and stores it in the static field. All setters return the
     * helper they are called on, so they can be chained off this call.
     */
    public synchronized static CommonNewInstanceDialogHelper getInstance() {
        commentNewInstanceDialogHelper = new CommonNewInstanceDialogHelper();
        return commentNewInstanceDialogHelper;
    }

    public CommonNewInstanceDialogHelper setTitle(String title) {
        this.defaultTitle = title;
        return this;
    }

    public CommonNewInstanceDialogHelper setFirstButtonText(String firstButtonText) {
        this.firstButtonDefault = firstButtonText;
        return this;
    }

    public CommonNewInstanceDialogHelper setSecButtonText(String secButtonText) {
        this.secButtonDefault = secButtonText;
        return this;
    }

    public CommonNewInstanceDialogHelper setDefaultWarn(String warnText) {
        this.defaultWarn = warnText;
        return this;
    }


    public CommonNewInstanceDialogHelper setMsgContent(String msgContent) {
        this.msgContent = "";
        this.msgContent = msgContent;
        return this;
    }

    public CommonNewInstanceDialogHelper setCallBackListener(IDialogButtonOnClickListener listener) {
        this.dialogButtonOnClickListener = listener;
        return this;
    }

    public CommonNewInstanceDialogHelper setWarnClickListener(IDialogWarnClickListener listener) {
        dialogWarnClickListener = listener;
        return this;
    }

    public CustomBaseDialog show(boolean... cancelable) {
        // Returns null when no host activity is available, in which case nothing is shown or
        // registered.
        confirmDialog = createConfirmAlert(firstButtonDefault, secButtonDefault, dialogButtonOnClickListener);
        if (confirmDialog == null) return null;
        // The optional flag sets both back-key cancel and outside-touch cancel; extra values are
        // ignored. Example: show(false) keeps the dialog up until a button is pressed.
        if (cancelable.length > 0) {
            confirmDialog.setCancelable(cancelable[0]);
            confirmDialog.setCanceledOnTouchOutside(cancelable[0]);
        }
        if (weakReference.get() != null) {
            weakReference.get().addActivityLifeListener(mActivityLifeListener);
        }
        return confirmDialog;
    }

    public CustomBaseDialog createConfirmAlert(String firstText, String secText, IDialogButtonOnClickListener... listener) {
        View view = LayoutInflater.from(Utils.getContext()).inflate(R.layout.comm_alert_dialog, null);
        tvFirstButton = view.findViewById(R.id.tvFirstButton);
        tvSecButton = view.findViewById(R.id.tvSecButton);
        tvWarnMsg = view.findViewById(R.id.tvWarnMsg);
        tvDialogTitle = view.findViewById(R.id.tvDialogTitle);
        tvDialogContent = view.findViewById(R.id.tvDialogContent);
        tvFirstButton.setOnClickListener(new BaseNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The varargs listener may be empty; only its first element is used, and the
                // dialog closes after the callback either way.
                if (listener != null && listener.length > 0) {
                    listener[0].firstButtonClick();
                }
                dissmissDialog();
            }
        });
        tvSecButton.setOnClickListener(new BaseNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (listener != null && listener.length > 0) {
                    listener[0].secButtonClick();
                }
                dissmissDialog();
            }
        });
        // The warning line never closes the dialog; it only hands its own TextView to the warn
        // listener, if one is set.
        tvWarnMsg.setOnClickListener(new BaseNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (dialogWarnClickListener != null) {
                    dialogWarnClickListener.warnOnClick(tvWarnMsg);
                }
            }
        });
        // showDialog has already displayed the dialog, so the texts and visibility below are
        // applied to a visible window.
        CustomBaseDialog dialog = showDialog(view);
        if (dialog == null) return null;
        // Runs on every dismissal, including cancel by back key or outside touch, which bypass
        // dissmissDialog, so the lifecycle listener is still removed in those cases.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                resetTextValue();
                tvWarnMsg = null;
                dialogWarnClickListener = null;
                if (weakReference != null && weakReference.get() != null) {
                    weakReference.get().removeActivityLifeListener(mActivityLifeListener);
                }
            }
        });
        tvFirstButton.setText(Html.fromHtml(firstText));
        tvSecButton.setText(Html.fromHtml(secText));
        tvDialogContent.setText(Html.fromHtml(msgContent));
        tvDialogTitle.setText(Html.fromHtml(defaultTitle));
        tvWarnMsg.setText(Html.fromHtml(defaultWarn));
        // Empty or null content hides the message view, so it takes no space.
        if (TextUtils.isEmpty(msgContent))
            tvDialogContent.setVisibility(View.GONE);
        else
            tvDialogContent.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(defaultWarn)) {
            tvWarnMsg.setVisibility(View.GONE);
        } else {
            tvWarnMsg.setVisibility(View.VISIBLE);
        }
        // Without a title, the message is drawn dark (#333333) as the main text; with a title, it
        // is drawn lighter (#999999).
        if (TextUtils.isEmpty(defaultTitle)) {
            tvDialogContent.setTextColor(Color.parseColor("#333333"));
            tvDialogTitle.setVisibility(View.GONE);
        } else {
            tvDialogContent.setTextColor(Color.parseColor("#999999"));
            tvDialogTitle.setVisibility(View.VISIBLE);
        }

        return dialog;
    }

    public void dissmissDialog() {
        try {
            if (weakReference.get() != null) {
                weakReference.get().removeActivityLifeListener(mActivityLifeListener);
            }
            dialogButtonOnClickListener = null;
            tvDialogTitle = null;
            tvFirstButton = null;
            tvSecButton = null;
            tvDialogContent = null;
            if (confirmDialog != null) {
                confirmDialog.onDetachedFromWindow();
            }
            // Dismiss is attempted only while the dialog has a window and is showing; otherwise
            // the fields are just cleared.
            if (confirmDialog != null && confirmDialog.getWindow() != null && confirmDialog.isShowing()) {
                resetTextValue();
                confirmDialog.dismiss();
            }
            confirmDialog = null;

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resetTextValue() {
        // After this, a later show on the same helper uses an empty message, "取消" for the first
        // button and an empty second-button text.
        setMsgContent("");
        setFirstButtonText("取消");
        setSecButtonText("");
    }

    private OnActivityLifeListener mActivityLifeListener = new OnActivityLifeListener() {
        @Override
        public void onLifeCall(Activity activity, int code) {
            if (weakReference == null) return;
            // Only the activity this helper was created for counts, and codes 7 and 8 close the
            // dialog only while it is showing.
            if (activity != weakReference.get())
                return;
            if ((code == 7 || code == 8) && confirmDialog != null && confirmDialog.isShowing()) {
                dissmissDialog();
            }
        }
    };

    public CustomBaseDialog showDialog(View view) {
        if (weakReference == null) weakReference = new WeakReference<>((BaseActivity) ContextMessage.getTopActivity());
        // A missing or collected activity yields null instead of a dialog.
        if (weakReference.get() == null) return null;
        CustomBaseDialog customDialog = new CustomBaseDialog(weakReference.get());
        // show() comes before setContentView, so the window already exists when the view and
        // attributes are applied.
        customDialog.show();
        Window window = customDialog.getWindow();
        window.setContentView(view);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        //设置背景透明
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams wp = window.getAttributes();
        // Y坐标
        wp.y = -20;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(wp); // 保存更改
        return customDialog;
    }

    public interface IDialogButtonOnClickListener {
        void firstButtonClick();

        void secButtonClick();
    }

    public interface IDialogWarnClickListener {
        void warnOnClick(TextView tvContent);
    }
}
