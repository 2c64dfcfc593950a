// Stand-in for BubbleView (com.cpiz.android:bubbleview, not served): a LinearLayout drawn as a rounded bubble with an arrow on top.
package com.cpiz.android.bubbleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The library reads arrow direction, sizes and colours from XML; this stub ignores those
 * attributes, drawing a fixed top arrow and colour.
 */
public class BubbleLinearLayout extends LinearLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final float arrow;
    private final float corner;

    public BubbleLinearLayout(Context context) {
        this(context, null);
    }

    public BubbleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        arrow = 8 * density;
        corner = 6 * density;
        paint.setColor(0xCC000000);
        setWillNotDraw(false);
        setPadding(getPaddingLeft(), getPaddingTop() + (int) arrow, getPaddingRight(), getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        path.reset();
        path.addRoundRect(new RectF(0, arrow, w, h), corner, corner, Path.Direction.CW);
        path.moveTo(w / 2 - arrow, arrow);
        path.lineTo(w / 2, 0);
        path.lineTo(w / 2 + arrow, arrow);
        path.close();
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }
}
