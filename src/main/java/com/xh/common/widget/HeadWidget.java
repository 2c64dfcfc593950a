package com.xh.common.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.xh.common.R;

/**
 * A page with the app's title bar on top of the given layout. The back arrow closes the activity
 * it was built for, unless setLeftImgOnClickListener gives it another action.
 */
public class HeadWidget {

    private final LinearLayout contentView;
    private final View leftImage;

    public HeadWidget(Context context, int layoutResId) {
        contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        View head = inflater.inflate(R.layout.layout_base_title, contentView, false);
        contentView.addView(head);
        leftImage = head.findViewById(R.id.leftImage);
        if (context instanceof Activity) {
            leftImage.setOnClickListener(v -> ((Activity) context).finish());
        }
        if (layoutResId != 0) {
            View body = inflater.inflate(layoutResId, contentView, false);
            contentView.addView(body, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        }
    }

    public View getContentView() {
        return contentView;
    }

    public void setLeftImgOnClickListener(View.OnClickListener listener) {
        leftImage.setOnClickListener(listener);
    }
}
