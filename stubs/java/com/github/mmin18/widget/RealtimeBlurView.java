// Stand-in for RealtimeBlurView (com.github.mmin18:realtimeblurview, not served): a frosted overlay that hides what lies under it.
package com.github.mmin18.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class RealtimeBlurView extends View {
    private static final int FROST_COLOR = 0xEEF5F5F5;

    public RealtimeBlurView(Context context) {
        super(context);
    }

    public RealtimeBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(FROST_COLOR);
    }
}
