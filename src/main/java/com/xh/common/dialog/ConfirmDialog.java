/*
 * Shows a two-button confirm dialog built on BaseDialog. Setters store the title, message, button
 * texts and colours and return the dialog for chaining; show() applies them to the views and
 * installs the click handlers, which report to the inherited dialogListener. An empty title or
 * message hides that view, and an empty button text keeps the layout's own text. setText and
 * setTextSize also update the view at once, while the other setters take effect at the next show.
 */
package com.xh.common.dialog;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.base.BaseActivity;
import com.xh.common.util.Utils;
import com.xh.ztkt.R;

public class ConfirmDialog extends BaseDialog {

    private String titleStr;
    private String textStr;
    private String cancelStr;
    private String confirmStr;

    private TextView tvTitle;
    private TextView tvText;
    //自定义的字体大小
    private int textSize;
    /**
     * The default message colour is an ARGB value, opaque grey; setTextColor replaces it.
     */
    private int textColor = 0xFF999999;
    private TextView tvCancel;
    private TextView tvConfirm;
    /**
     * When false, the confirm button only calls onConfirm and leaves the dialog open; it is read
     * at click time.
     */
    private boolean confirmDismiss = true;

    /**
     * Both button colours are resolved from resources when the dialog is constructed, and the
     * setters replace them with ARGB values.
     */
    private int confirmTextColor = Utils.getColor(R.color.comm_btn_menu_text_color);
    private int cancelColor = Utils.getColor(R.color.color_666666);

    public ConfirmDialog(BaseActivity context) {
        super(context);
        setContentView(R.layout.confirm_dialog);
        findView();
    }

    private void findView() {
        tvTitle = findViewById(R.id.tv_title);
        tvText = findViewById(R.id.tv_text);
        tvCancel = findViewById(R.id.tv_cancel);
        tvConfirm = findViewById(R.id.tv_confirm);
    }

    public ConfirmDialog setTitle(String title) {
        this.titleStr = title;
        return this;
    }

    /**
     * Set the text size of the msg dialog, in sp.
     */
    public ConfirmDialog setTextSize(int size) {
        // The value is also stored, so initView applies it again on every show.
        textSize = size;
        if(tvText != null){
            tvText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
        return this;
    }
    public ConfirmDialog setText(String content) {
        this.textStr = content;
        if(tvText != null){
            tvText.setText(content);
        }
        return this;
    }

    /**
     * Takes a colour value, not a resource id, and applies it at the next show.
     */
    public ConfirmDialog setTextColor(int color){
        this.textColor = color;
        return this;
    }

    /**
     * 设置确认的颜色
     */
    public ConfirmDialog setConfirmColor(int color){
        this.confirmTextColor = color;
        return this;
    }

    public ConfirmDialog setCancelColor(int color){
        this.cancelColor = color;
        return this;
    }

    public ConfirmDialog setCancel(String cancel) {
        this.cancelStr = cancel;
        return this;
    }

    public ConfirmDialog setConfirm(String confirm) {
        this.confirmStr = confirm;
        return this;
    }

    @Override
    public void show() {
        // The views are filled after super.show(), so values set before show appear once the
        // dialog is visible.
        super.show();
        initView();
        initListener();
    }

    private void initView() {
        if (TextUtils.isEmpty(titleStr)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(titleStr);
        }
        // A size of 0 means no size was set, so the layout's own text size stays.
        if(textSize != 0){
            tvText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
        if (TextUtils.isEmpty(textStr)) {
            tvText.setVisibility(View.GONE);
        } else {
            tvText.setVisibility(View.VISIBLE);
            tvText.setText(textStr);
        }
        tvText.setTextColor(textColor);

        if (!TextUtils.isEmpty(cancelStr)) {
            tvCancel.setText(cancelStr);
        }

        if (!TextUtils.isEmpty(confirmStr)) {
            tvConfirm.setText(confirmStr);
        }
        tvConfirm.setTextColor(confirmTextColor);
        tvCancel.setTextColor(cancelColor);
    }

    private void initListener() {
        tvCancel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // The dialog is dismissed before the listener is told, so onCancel sees it already
                // closing.
                dismiss();
                if (dialogListener != null) {
                    dialogListener.onCancel();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                if(confirmDismiss){
                    dismiss();
                }

                if (dialogListener != null) {
                    dialogListener.onConfirm();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Because the click handler reads this flag each time, it can be changed before or after show.
     */
    public void setConfirmDismiss(boolean confirmDismiss) {
        this.confirmDismiss = confirmDismiss;
    }
}
