/*
 * A dialog fragment with a title, a content text and up to two buttons. Chained setters store the
 * texts, visibility flags and click callbacks in fields, and initView copies them onto the
 * layout's views once, so values set after initView runs are not applied by this class.
 * initListener sends both button clicks to onClick. onClick can dismiss the dialog first and then
 * calls the caller's listener for the button that was tapped.
 */
package com.xh.android.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.xh.android.base.BaseDialogFragment;
import com.xh.common.R;

public class AlertDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * These are looked up in initView, and they stay null until it has run.
     */
    TextView titleText, contentText, cancelText, confirmText;
    View titleLine, vLine;

    private String strTitle, strContent, strCancelText, strConfirmText;
    private View.OnClickListener onConfirmClickListener, onCancelClickListener;

    /**
     * All three default to false, so the title and both buttons show unless a setter hides them.
     */
    private boolean isHideCancel = false, isHideConfirm = false, isHideTitle = false;


    private boolean isClickDismiss = true;//点击事件是否自动取消弹窗

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dialog_alert;
    }

    @Override
    public void initView() {
        super.initView();
        titleText = rootView.findViewById(R.id.titleText);
        contentText = rootView.findViewById(R.id.contentText);
        cancelText = rootView.findViewById(R.id.cancelText);
        confirmText = rootView.findViewById(R.id.confirmText);
        titleLine = rootView.findViewById(R.id.titleLine);
        vLine = rootView.findViewById(R.id.vLine);

        // Hiding the title also removes titleLine, so no line is left over without its title.
        if (isHideTitle) {
            titleLine.setVisibility(View.GONE);
        }

        // A label that is not hidden but null or empty keeps whatever text the layout already
        // gives it.
        bindTextView(titleText, strTitle, isHideTitle);
        bindTextView(confirmText, strConfirmText, isHideConfirm);
        bindTextView(cancelText, strCancelText, isHideCancel);

        // vLine is hidden as soon as either button is hidden; it stays only when both buttons
        // show.
        if (isHideCancel || isHideConfirm) {
            vLine.setVisibility(View.GONE);
        }

        // Unlike the title and labels, the content is set even when it is null or empty.
        contentText.setText(strContent);
    }


    @Override
    public void initListener() {
        super.initListener();
        cancelText.setOnClickListener(this);
        confirmText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        // The dismiss runs before the callback, so the callback is reached only after
        // dismissDialog was called; with setClickDismiss(false) the dialog stays open unless the
        // callback closes it.
        if (isClickDismiss) {
            dismissDialog();
        }
        // Only the two button ids are handled; a click from any other view can only trigger the
        // dismiss above.
        if (id == R.id.cancelText) {
            if (onCancelClickListener != null) {
                onCancelClickListener.onClick(view);
            }
        } else if (id == R.id.confirmText) {
            if (onConfirmClickListener != null) {
                onConfirmClickListener.onClick(view);
            }
        }
    }


    /**
     * hide wins over the text: with hide true the view is GONE and the text is never set.
     */
    private void bindTextView(TextView textView, String strContent, boolean hide) {
        if (hide) {
            textView.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(strContent)) {
                textView.setText(strContent);
            }
        }
    }


    /*******************************  构造者模式 **************************************/
    public AlertDialogFragment setTitle(String title) {
        this.strTitle = title;
        return this;
    }


    public AlertDialogFragment setContent(String strContent) {
        this.strContent = strContent;
        return this;
    }


    public AlertDialogFragment setCancelText(String strCancelText) {
        this.strCancelText = strCancelText;
        return this;
    }


    public AlertDialogFragment setConfirmText(String strConfirmText) {
        this.strConfirmText = strConfirmText;
        return this;
    }


    public AlertDialogFragment setHideCancel(boolean hideCancel) {
        isHideCancel = hideCancel;
        return this;
    }

    public AlertDialogFragment setHideConfirm(boolean hideConfirm) {
        isHideConfirm = hideConfirm;
        return this;
    }


    public AlertDialogFragment setHideTitle(boolean hideTitle) {
        isHideTitle = hideTitle;
        return this;
    }

    /**
     * With the default true, every button tap closes the dialog before its listener runs.
     */
    public AlertDialogFragment setClickDismiss(boolean isClickDismiss) {
        this.isClickDismiss = isClickDismiss;
        return this;
    }


    /**
     * If this is null, a confirm tap only dismisses, and only when isClickDismiss is true.
     */
    public AlertDialogFragment setOnConfirmClickListener(View.OnClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
        return this;
    }


    public AlertDialogFragment setOnCancelClickListener(View.OnClickListener onCancelClickListener) {
        this.onCancelClickListener = onCancelClickListener;
        return this;
    }
}
