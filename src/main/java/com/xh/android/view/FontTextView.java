/*
 * Text view that applies a custom typeface chosen by a typefaceMode attribute, draws an optional
 * underline along its bottom edge, and swaps text size and colour when its selected state changes.
 * init reads every attribute once from the constructor. The single-argument constructor skips it,
 * so such views keep the defaults and perform no size swap until the setters are called.
 * setSelected uses the stored sizes in sp and the colours given through the setters.
 */
package com.xh.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.xh.common.R;
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;
import com.zalnerex.provider.core.font.FontProvider;
import com.zalnerex.provider.core.font.FontType;

public class FontTextView extends AppCompatTextView {

    private int color = Color.WHITE;
    private int height = 1;
    private int defaultColor = 0;
    private Paint mPaint;

    private int defaultSize;
    private int selectSize;
    private int selectColor = 0;

    public FontTextView(Context context) {
        super(context);
    }


    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        // Drops the extra top and bottom spacing TextView otherwise reserves around the glyphs.
        setIncludeFontPadding(false);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.FontTextView);
        int typeface = typedArray.getInt(R.styleable.FontTextView_typefaceMode, 0);
        // Mode 10 takes the full typeface from TextViewAdaptationUtil; modes 1 to 9 map to a
        // FontType resolved through FontProvider; 0, the default, keeps the inherited typeface.
        if (10 == typeface) {
            setTypeface(TextViewAdaptationUtil.getFullTypeface());
        } else if (typeface != 0) {
            FontType fontType = null;
            switch (typeface) {
                case 1:
                    fontType = FontType.SANS_REGULAR;
                    break;
                case 2:
                    fontType = FontType.SANS_BOLD;
                    break;
                case 3:
                    fontType = FontType.SANS_MEDIUM;
                    break;
                case 4:
                    fontType = FontType.SERIF_REGULAR;
                    break;
                case 5:
                    fontType = FontType.SERIF_BOLD;
                    break;
                case 6:
                    fontType = FontType.DIN_REGULAR;
                    break;
                case 7:
                    fontType = FontType.DIN_BOLD;
                    break;
                case 8:
                    fontType = FontType.DIN_MEDIUM;
                    break;
                case 9:
                    fontType = FontType.BRUSH_SCRIPT_MT_ITALIC;
                    break;
                default:
                    break;
            }
            Typeface face = FontProvider.getTypeface(fontType);
            setTypeface(face);
        }

        // Underline colour and stroke width in pixels, taken once here and used by onDraw.
        color = typedArray.getColor(R.styleable.FontTextView_underLineColor, Color.WHITE);
        height = typedArray.getDimensionPixelOffset(R.styleable.FontTextView_underLineHeight, 1);

        // Sizes are read in pixels, kept in sp for setSelected, and default to 0. A 0 in either
        // one disables the size and colour swap in setSelected.
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        // Example: 17 px at a scaled density of 2 gives 8.5, rounded to 9 sp; setTextSize(9) then
        // renders about 18 px.
        defaultSize = Math.round(typedArray.getDimensionPixelSize(R.styleable.FontTextView_defaultSize, 0) / scaledDensity);
        selectSize = Math.round(typedArray.getDimensionPixelSize(R.styleable.FontTextView_selectSize, 0) / scaledDensity);
        typedArray.recycle();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skipped when the colour is -1, which is the int value of the Color.WHITE default.
        if (-1 != color) {
            if (mPaint == null) {
                // Built on first draw and reused, so it keeps the colour and width present at that
                // moment.
                mPaint = new Paint();
                mPaint.setStrokeWidth(height);
                mPaint.setColor(color);
            }
            int scrollX = getScrollX();
            int width = getMeasuredWidth();
            float floatHeight = getMeasuredHeight() - 1;
            // Drawn on the last pixel row; adding scrollX carries the line to the visible right
            // edge when the text scrolls.
            canvas.drawLine(0, floatHeight, width + scrollX, floatHeight, mPaint);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Colours change only together with sizes. Both colours start at 0, which means unset: the
        // text keeps its colour until their setters are called.
        if (selectSize != 0 && defaultSize != 0) {
            if (selected) {
                // setTextSize(float) takes sp, matching the sizes converted in init.
                FontTextView.this.setTextSize(selectSize);
                if (selectColor != 0) FontTextView.this.setTextColor(selectColor);
            } else {
                FontTextView.this.setTextSize(defaultSize);
                if (defaultColor != 0) FontTextView.this.setTextColor(defaultColor);
            }
        }
    }

    /**
     * Values given here are in sp, like those computed in init; setting either size to 0 turns the
     * swap off.
     */
    public void setDefaultSize(int defaultSize) {
        this.defaultSize = defaultSize;
    }

    public void setSelectSize(int selectSize) {
        this.selectSize = selectSize;
    }

    /**
     * Colours take effect on the next setSelected call, and only while both sizes are non-zero.
     */
    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
    }

    public void setSelectColor(int selectColor) {
        this.selectColor = selectColor;
    }

}
