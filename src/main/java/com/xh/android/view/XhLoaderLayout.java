/*
 * Loading overlay inflated from view_layout_xh_loader that shows a frame animation and an optional
 * message. The animation is the loading image's background and runs only while the view is
 * attached to a window: attaching starts it, and detaching stops it.
 */
package com.xh.android.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xh.android.base.BaseFrameLayout;
import com.xh.common.R;

public class XhLoaderLayout extends BaseFrameLayout {

    protected TextView loaderMsg;
    protected ImageView loadingImage;
    protected AnimationDrawable animationDrawable;

    public XhLoaderLayout(Context context) {
        super(context);
    }

    public XhLoaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        super.initView();
        loadingImage = rootView.findViewById(R.id.loading_img);
        // The loading_img background in the layout must be an AnimationDrawable, or this cast
        // fails.
        animationDrawable = (AnimationDrawable) loadingImage.getBackground();
        loaderMsg = rootView.findViewById(R.id.tv_content);
    }

    @Override
    protected int layoutId() {
        return R.layout.view_layout_xh_loader;
    }

    /**
     * 设置提示内容
     *
     * @param text 提示内容
     */
    public void setMessageText(String text) {
        if (null != loaderMsg) {
            // Null or empty text hides the label rather than showing it blank.
            if (TextUtils.isEmpty(text)) {
                loaderMsg.setVisibility(GONE);
            } else {
                loaderMsg.setText(text);
                loaderMsg.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A null background casts to null, so this check also covers an image without a
        // background.
        if (null != animationDrawable && !animationDrawable.isRunning()) {
            animationDrawable.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != animationDrawable && animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
    }
}
