/*
 * Shows a single-button message dialog built on BaseDialog. Setters store the title, message and
 * button text and return the dialog for chaining; show() copies them into the views and wires the
 * button. An empty title or message hides its view, and an empty button text keeps the layout's
 * own text. Pressing the button dismisses the dialog and then calls the inherited listener's
 * onConfirm.
 */
package com.xh.common.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.base.BaseActivity;
import com.xh.common.util.Utils;
import com.xh.ztkt.R;

public class MsgDialog extends BaseDialog {

    private String titleStr;
    private String textStr;
    private String confirmStr;

    private TextView tvTitle;
    private TextView tvText;
    private TextView tvConfirm;

    public MsgDialog(BaseActivity context) {
        super(context);
        setContentView(R.layout.msg_dialog);
        findView();
    }

    private void findView() {
        tvTitle = findViewById(R.id.tv_title);
        tvText = findViewById(R.id.tv_text);
        tvConfirm = findViewById(R.id.tv_confirm);
    }

    public MsgDialog setTitle(String title) {
        this.titleStr = title;
        return this;
    }

    public MsgDialog setText(String content) {
        this.textStr = content;
        return this;
    }

    public MsgDialog setConfirm(String confirm) {
        this.confirmStr = confirm;
        return this;
    }

    @Override
    public void show() {
        super.show();
        initView();
        initListener();
    }

    /**
     * 弹框正文颜色
     */
    public void setContentColor(int colorId) {
        tvText.setTextColor(Utils.getColor(colorId));
    }

    /**
     * 弹框按钮字体颜色
     */
    public void setTvConfirmColor(int colorId) {
        tvConfirm.setTextColor(Utils.getColor(colorId));
    }

    private void initView() {
        if (TextUtils.isEmpty(titleStr)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(titleStr);
        }

        if (TextUtils.isEmpty(textStr)) {
            tvText.setVisibility(View.GONE);
        } else {
            tvText.setVisibility(View.VISIBLE);
            tvText.setText(textStr);
        }

        // An empty confirm text keeps whatever text the layout gives the button.
        if (!TextUtils.isEmpty(confirmStr)) {
            tvConfirm.setText(confirmStr);
        }
    }

    private void initListener() {
        tvConfirm.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // The dialog closes before onConfirm runs.
                dismiss();
                if (dialogListener != null) {
                    dialogListener.onConfirm();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
