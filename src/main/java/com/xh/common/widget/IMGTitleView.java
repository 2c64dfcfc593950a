/*
 * Wraps an activity's title bar so callers can fill it from an IMGTitleSetBuilder and get its
 * clicks through one listener. The constructor finds the toolbar and its child views and registers
 * itself as click handler on the back button, right text, check box and right button. setTitleView
 * and setClickListener return the instance so they can be chained. Each click goes to the stored
 * listener, if any, and is then reported to the Sensors Data click tracker.
 */
package com.xh.common.widget;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.entity.builder.IMGTitleSetBuilder;
import com.xh.image.R;

public class IMGTitleView implements View.OnClickListener{

    private Activity activity;
    private Toolbar toolbar;
    private ImageButton mBack;
    private TextView mTitle;
    private TextView mRightTv;
    private CheckBox mRightCheck;
    private TextView mRightBtn;
    /**
     * Stays null until setClickListener is called; clicks are still tracked while it is null.
     */
    private View.OnClickListener clickListener;

    /**
     * The activity's content view must already hold all these ids, or findViewById returns null
     * and the setOnClickListener calls throw a NullPointerException.
     */
    public IMGTitleView(Activity activity){
        this.activity = activity;
        toolbar = activity.findViewById(R.id.toolbar);
        mBack = activity.findViewById(R.id.ib_back);
        mTitle = activity.findViewById(R.id.tv_title);
        mRightTv = activity.findViewById(R.id.tv_right);
        mRightCheck = activity.findViewById(R.id.cb_check);
        mRightBtn = activity.findViewById(R.id.btn_right);

        mBack.setOnClickListener(this);
        mRightTv.setOnClickListener(this);
        mRightCheck.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);
    }

    /**
     * Each call rewrites all six view properties from the builder, so it can be called again to
     * refresh the bar.
     */
    public IMGTitleView setTitleView(IMGTitleSetBuilder builder){

        mTitle.setText(builder.getTitle());
        mRightTv.setText(builder.getRightTxt());
        mRightBtn.setVisibility(builder.getRightBtnVisibility());
        mRightBtn.setText(builder.getRightBtn());
        mRightCheck.setVisibility(builder.getRightCheckVisibility());
        mRightCheck.setChecked(builder.getRightChecked());

        return this;
    }

    public IMGTitleView setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public ImageButton getBack() {
        return mBack;
    }

    public TextView getTitle() {
        return mTitle;
    }

    public TextView getRightTv() {
        return mRightTv;
    }

    public CheckBox getRightCheck() {
        return mRightCheck;
    }

    public TextView getRightBtn() {
        return mRightBtn;
    }

    @Override
    public void onClick(View view) {
        // The caller's handler runs before the tracking call.
        if (clickListener != null){
            clickListener.onClick(view);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
