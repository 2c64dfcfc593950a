/*
 * Draws a vertical dashed line through the view's horizontal centre, with 2 dp dashes and 1 dp
 * gaps, a 1 dp stroke and Paint's default black. halfType picks the segments: 0 draws above and
 * below a gap of space on each side of part, 1 only below, and 2 only above. The default of 3, or
 * any other value, draws nothing. setHalfType redraws at once, while setSpace takes effect on the
 * next draw.
 */
package com.xh.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.xh.xhcore.common.util.DensityUtil;

public class DottedLine extends View {

    public DottedLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public DottedLine(Context context) {
        this(context, null);
    }

    public DottedLine(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setHalfType(int halfType) {
        this.halfType = halfType;
        invalidate();
    }

    public void setSpace(int space, float part) {
        this.space = space;
        this.part = part;
    }

    private void init() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(DensityUtil.dp2px(1.0F));
        float increacment = DensityUtil.dp2px(2.0F);
        float reduce = DensityUtil.dp2px(1.0F);
        DashPathEffect effect = new DashPathEffect(new float[]{increacment, reduce, increacment, reduce}, 0);
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(effect);
    }

    private Paint paint;
    private int halfType = 3;
    private int space;
    private float part = 0;

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        int width = getWidth();
        int height = getHeight();
        // A part of 0 means unset, so it becomes 25 dp on the first draw and keeps that value.
        if (0F == part) {
            part = DensityUtil.dp2px(25.0F);
        }
        float x1 = width * 1.0F / 2;
        switch (halfType) {
            case 0:
                // With part 75 px and space 6, the line runs from 0 to 69 and from 81 to the
                // bottom, leaving a 12 px break centred on part.
                canvas.drawLine(x1, 0, x1, part - space, paint);
                canvas.drawLine(x1, part + space, x1, height, paint);
                break;
            case 1:
                canvas.drawLine(x1, part + space, x1, height, paint);
                break;
            case 2:
                canvas.drawLine(x1, 0, x1, part - space, paint);
                break;
        }

    }
}
