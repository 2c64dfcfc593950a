/*
 * Builds and shows a text-input dialog with a title, two buttons and a length-limited edit field,
 * configured through chained setters and then show(). show() calls createConfirmAlert, which
 * inflates the layout, wires both buttons and hands the view to showDialog. showDialog puts it in
 * a CustomInputDialog owned by the activity captured when the helper was built. While the dialog
 * is up, a lifecycle listener on that activity closes it on codes 7 and 8. dissmissDialog removes
 * that listener and clears the views, the callback and the dialog, so after one dismissal a helper
 * shows with no callback.
 */
package com.xh.common.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.xh.common.base.BaseActivity;
import com.xh.common.base.OnActivityLifeListener;
import com.xh.common.util.BaseNoDoubleClickListener;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.ztkt.R;

import java.lang.ref.WeakReference;

public class CommonNewInstanceInputDialogHelper {

    /**
     * Written only by getInstance, which replaces it on every call.
     */
    private static CommonNewInstanceInputDialogHelper commentNewInstanceDialogHelper;
    private String firstButtonDefault = "取消";
    private String secButtonDefault = "确认";
    private String msgContent = "";
    private String defaultTitle = "";
    private TextView tvFirstButton, tvSecButton,tvDialogTitle;
    private EditText etDialogContent;
    /**
     * Maximum input length, used for both the hint text and the LengthFilter; setMsgNumber must
     * run before show to affect either.
     */
    private int msgNumeber = 10;
    private CustomInputDialog confirmDialog;

    private IDialogButtonOnClickListener dialogButtonOnClickListener;

    private WeakReference<BaseActivity> weakReference;
    private OnActivityLifeListener mActivityLifeListener;

    public CommonNewInstanceInputDialogHelper() {
        // The top activity is captured once, at construction; if it is not a BaseActivity, the
        // cast throws ClassCastException.
        weakReference = new WeakReference<>((BaseActivity) ContextMessage.getTopActivity());
        mActivityLifeListener = (activity, lifeCircle) -> {
            if (weakReference == null) return;
            // Events from any other activity are ignored, so a helper reacts only to the activity
            // it was built in.
            if (activity != weakReference.get()) return;
            switch (lifeCircle) {
                // Codes 7 and 8 close a showing dialog; every other code is ignored.
                case 7:
                case 8:
                    if (confirmDialog != null && confirmDialog.isShowing()) {
                        dissmissDialog();
                    }
                    break;

                default:

                    break;
            }
        };
    }

    /**
     * Each call makes a fresh helper and replaces the static reference. The setters return the
     * helper they are called on, so they can be chained off this call.
     */
    public static synchronized CommonNewInstanceInputDialogHelper getInstance() {
        commentNewInstanceDialogHelper = new CommonNewInstanceInputDialogHelper();
        return commentNewInstanceDialogHelper;
    }

    public CommonNewInstanceInputDialogHelper setTitle(String title){
        defaultTitle = title;
        return this;
    }

    public CommonNewInstanceInputDialogHelper setFirstButtonText(String firstText) {
        firstButtonDefault = firstText;
        return this;
    }

    public CommonNewInstanceInputDialogHelper setSecButtonText(String secText) {
        secButtonDefault = secText;
        return this;
    }

    public CommonNewInstanceInputDialogHelper setMsgContent(String msg) {
        msgContent = "";
        msgContent = msg;
        return this;
    }

    public CommonNewInstanceInputDialogHelper setMsgNumber(int number) {
        msgNumeber = number;
        return this;
    }

    public CommonNewInstanceInputDialogHelper setCallBackListener(IDialogButtonOnClickListener listener) {
        dialogButtonOnClickListener = listener;
        return this;
    }

    /**
     * With no argument, the dialog keeps its default cancel behaviour; otherwise the first value
     * sets both back-key and outside-touch cancelling. Cancelling routes through dissmissDialog so
     * the lifecycle listener is removed. If the captured activity has been collected, no listener
     * is registered.
     */
    public void show(boolean... cancelable) {
        confirmDialog = createConfirmAlert(firstButtonDefault, secButtonDefault, dialogButtonOnClickListener); //创建dialog
        confirmDialog.setOnCancelListener(dialog -> dissmissDialog());
        if (cancelable.length > 0) {
            confirmDialog.setCancelable(cancelable[0]);
            confirmDialog.setCanceledOnTouchOutside(cancelable[0]);
        }
        if (weakReference.get() != null)
            weakReference.get().addActivityLifeListener(mActivityLifeListener);
    }

    /**
     * Only the first listener is used; a null or empty varargs array makes the first button just
     * dismiss and the second dismiss without reading the text. Each call rebinds the view fields
     * to the new layout.
     */
    public CustomInputDialog createConfirmAlert(String firstText, String secText, IDialogButtonOnClickListener... listener) {
        // 渲染
        View v = LayoutInflater.from(Utils.getContext()).inflate(R.layout.comm_alert_input_dialog, null);
        tvFirstButton = v.findViewById(R.id.tvFirstButton);
        tvSecButton = v.findViewById(R.id.tvSecButton);
        tvDialogTitle = v.findViewById(R.id.tvDialogTitle);
        etDialogContent = v.findViewById(R.id.etDialogContent);
        // With the default of 10, the hint shows 10 and the filter drops any characters typed past
        // the tenth.
        etDialogContent.setHint("请输入名称(限"+msgNumeber+"字符)");
        // 最多输入
        InputFilter[] filters = {new InputFilter.LengthFilter(msgNumeber)};
        etDialogContent.setFilters(filters);
        tvFirstButton.setOnClickListener(new BaseNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View clickedView) {
                // The callback runs before dismissal, and the dialog closes whether or not a
                // callback exists.
                if (listener != null && listener.length > 0) {
                    listener[0].firstButtonClick();
                }
                dissmissDialog();
            }
        });
        tvSecButton.setOnClickListener(new BaseNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View clickedView) {
                try {
                    if (listener != null && listener.length > 0) {
                        String content = etDialogContent.getText().toString();
                        // TextUtils.isEmpty only checks for zero length, so whitespace-only input
                        // passes. Empty input shows a toast and leaves the dialog open for another
                        // try.
                        if(!TextUtils.isEmpty(content)){
                            listener[0].secButtonClick(content);
                            dissmissDialog();
                        }else{
                            ToastUtils.showShort("请输入内容");
                        }
                    } else {
                        dissmissDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // A null message set through setMsgContent makes this throw NullPointerException.
        msgContent = msgContent.trim();

        // 显示
        CustomInputDialog confirmDialog = showDialog(v);
        // Html.fromHtml lets the button texts, message and title carry HTML markup.
        tvFirstButton.setText(Html.fromHtml(firstText));
        tvSecButton.setText(Html.fromHtml(secText));
        etDialogContent.setText(Html.fromHtml(msgContent));
        tvDialogTitle.setText(Html.fromHtml(defaultTitle));
        // An empty title hides the title view, so the layout keeps no blank gap for it.
        if(TextUtils.isEmpty(defaultTitle)){
            tvDialogTitle.setVisibility(View.GONE);
        }else{
            tvDialogTitle.setVisibility(View.VISIBLE);
        }
        // The length is read back after setText, so it reflects any truncation by the length
        // filter. For example, a preset "abc" puts the cursor at 3, so typing appends to it.
        if(!TextUtils.isEmpty(etDialogContent.getText().toString())){
            //光标
            int position = etDialogContent.getText().length();
            if(position > 0){
                try {
                    etDialogContent.setSelection(position);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        return confirmDialog;
    }

    /**
     * secButtonClick receives the entered text only when it is non-empty; firstButtonClick takes
     * no data.
     */
    public interface IDialogButtonOnClickListener {
        void firstButtonClick();

        void secButtonClick(String content);
    }

    /**
     * Reached from both buttons, the cancel listener and the lifecycle listener. Clearing the
     * callback field means a second show on the same helper runs without a callback.
     */
    public void dissmissDialog() {
        try {
            if (weakReference.get() != null)
                weakReference.get().removeActivityLifeListener(mActivityLifeListener);
            dialogButtonOnClickListener = null;
            tvDialogTitle = null;
            tvFirstButton = null;
            tvSecButton = null;
            etDialogContent = null;
            // If an earlier call already cleared the dialog, this throws NullPointerException. The
            // catch below absorbs it, so a repeat call stops here.
            confirmDialog.onDetachedFromWindow();
            // dismiss is called only when the window exists and the dialog is still showing.
            if (confirmDialog != null
                    && confirmDialog.getWindow() != null
                    && confirmDialog.isShowing()) {
                confirmDialog.dismiss();
            }
            confirmDialog = null;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The dialog is shown before its content is set, and the window is then styled. Clearing
     * FLAG_ALT_FOCUSABLE_IM lets the window use the input method, so the edit field can raise the
     * soft keyboard.
     */
    public CustomInputDialog showDialog(View v) {
        if (weakReference == null)
            weakReference = new WeakReference<>((BaseActivity) ContextMessage.getTopActivity());

        CustomInputDialog customInputDialog = new CustomInputDialog(weakReference.get());
        customInputDialog.show();
        Window window = customInputDialog.getWindow();
        window.setContentView(v);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // This offsets the window 20 pixels vertically from the centre position set by the gravity
        // below.
        layoutParams.y = -20;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(layoutParams);
        return customInputDialog;
    }

}
