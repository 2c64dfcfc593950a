/*
 * Extends FontTextView with pixel-based size and colour swapping on selection and a padding
 * correction for custom fonts. setFontType records the first vertical gravity and padding.
 * modifyBottom then reapplies that padding, plus a strip scaled to the text size for non-default
 * faces, whenever the font, size or selection changes.
 */
package com.xh.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.xh.common.R;
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;
import com.zalnerex.provider.core.font.FontProvider;
import com.zalnerex.provider.core.font.FontType;

public class FontAdjustTextView extends FontTextView {

    /**
     * Underline colour and stroke width in pixels, from underLineColor and underLineHeight.
     */
    private int color = Color.WHITE;
    private int height = 1;
    private int defaultColor = 0;
    private Paint mPaint;

    /**
     * Pixel sizes for the two states, separate from the parent's private fields of the same names,
     * which hold sp values.
     */
    private int defaultSize;
    private int selectSize;
    private int selectColor = 0;

    private boolean isDefault = false;
    private FontType font = null;
    /**
     * Stays -1 until setFontType first captures the vertical gravity; left, top, right and bottom
     * hold the padding captured at that same moment.
     */
    private int gravity = -1;
    private int left;
    private int top;
    private int right;
    private int bottom;

    public FontAdjustTextView(Context context) {
        super(context);
    }

    public FontAdjustTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FontAdjustTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        setIncludeFontPadding(false);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.FontTextView);
        int typeface = typedArray.getInt(R.styleable.FontTextView_typefaceMode, 0);
        // Mode 10 sets the full typeface without going through setFontType, so no padding is
        // captured; modes 1 to 9 pick a FontType and pass it to setFontType.
        if (10 == typeface) {
            setTypeface(TextViewAdaptationUtil.getFullTypeface());
        } else if (typeface != 0) {
            switch (typeface) {
                case 1:
                    font = FontType.SANS_REGULAR;
                    break;
                case 2:
                    font = FontType.SANS_BOLD;
                    break;
                case 3:
                    font = FontType.SANS_MEDIUM;
                    break;
                case 4:
                    font = FontType.SERIF_REGULAR;
                    break;
                case 5:
                    font = FontType.SERIF_BOLD;
                    break;
                case 6:
                    font = FontType.DIN_REGULAR;
                    break;
                case 7:
                    font = FontType.DIN_BOLD;
                    break;
                case 8:
                    font = FontType.DIN_MEDIUM;
                    break;
                case 9:
                    font = FontType.BRUSH_SCRIPT_MT_ITALIC;
                    break;
                default:
                    break;
            }
            setFontType(font);
        }

        color = typedArray.getColor(R.styleable.FontTextView_underLineColor, Color.WHITE);
        height = typedArray.getDimensionPixelOffset(R.styleable.FontTextView_underLineHeight, 1);

        // Read as raw pixels, unlike in the parent, because setSelected here applies them with
        // COMPLEX_UNIT_PX.
        defaultSize = typedArray.getDimensionPixelSize(R.styleable.FontTextView_defaultSize, 0);
        selectSize = typedArray.getDimensionPixelSize(R.styleable.FontTextView_selectSize, 0);
        typedArray.recycle();
    }

    /**
     * 设置字体类型
     */
    public void setFontType(FontType fontType) {
        Typeface face = FontProvider.getTypeface(fontType);
        setTypeface(face);
        this.font = fontType;

        // 首次设置时记住原始的竖直对齐方式和内边距
        if (-1 == gravity) {
            // Masking keeps only the vertical bits, such as BOTTOM or CENTER_VERTICAL, which
            // modifyBottom switches on.
            gravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
            left = getPaddingLeft();
            top = getExtendedPaddingTop();
            right = getPaddingRight();
            bottom = getExtendedPaddingBottom();
        }

        // Custom faces get the size-scaled padding; the platform default face gets the captured
        // padding back.
        modifyBottom(face == Typeface.DEFAULT);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Color.WHITE, the default, is the int -1, so the underline appears only when
        // underLineColor is set to another colour.
        if (-1 != color) {
            if (mPaint == null) {
                mPaint = new Paint();
                mPaint.setStrokeWidth(height);
                mPaint.setColor(color);
            }
            int scrollX = getScrollX();
            int width = getMeasuredWidth();
            // The line sits on the last pixel row; adding scrollX carries it to the visible right
            // edge when the text is scrolled, since the canvas is offset by the scroll.
            float floatHeight = getMeasuredHeight() - 1;
            canvas.drawLine(0, floatHeight, width + scrollX, floatHeight, mPaint);
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
    }

    @Override
    public void setSelected(boolean selected) {
        // This runs FontTextView's own swap first, using its sp copies of the sizes read from the
        // same attributes; the pixel size set below then replaces that result.
        super.setSelected(selected);
        // The selected and default colours both start at 0, which means unset: the text keeps its
        // colour until their setters are called.
        if (selectSize != 0 && defaultSize != 0) {
            if (selected) {
                // Sizes are pixel values. The padding is recomputed for the new size.
                FontAdjustTextView.this.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectSize);
                modifyBottom(FontProvider.getTypeface(this.font) == Typeface.DEFAULT);
                if (selectColor != 0) FontAdjustTextView.this.setTextColor(selectColor);
            } else {
                FontAdjustTextView.this.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultSize);
                modifyBottom(FontProvider.getTypeface(this.font) == Typeface.DEFAULT);
                if (defaultColor != 0) FontAdjustTextView.this.setTextColor(defaultColor);
            }
        }
    }

    @Override
    public void setDefaultSize(int defaultSize) {
        this.defaultSize = defaultSize;
    }

    @Override
    public void setSelectSize(int selectSize) {
        this.selectSize = selectSize;
    }

    @Override
    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
    }

    @Override
    public void setSelectColor(int selectColor) {
        this.selectColor = selectColor;
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        // Keeps the font padding in step with a size given in sp, since the padding strip scales
        // with the resulting pixel size.
        modifyBottom(FontProvider.getTypeface(this.font) == Typeface.DEFAULT);
    }


    // 非默认字体时按字号补偿内边距
    private void modifyBottom(boolean isDft) {
        // Example: a 30 px text size gives 30 / 7.5 = 4 px of extra padding, added above
        // bottom-aligned text and below everything else.
        float mTextSize = getTextSize();

        if (!isDft)
            switch (gravity) {
                case Gravity.BOTTOM:
                    setPadding(left, top + (int) (mTextSize / 7.5), right, bottom);
                    break;
                case Gravity.CENTER:
                case Gravity.CENTER_VERTICAL:
                default:
                    setPadding(left, top, right, bottom + (int) (mTextSize / 7.5));
                    break;
            }
        else if (gravity != -1)
            setPadding(left, top, right, bottom);
    }

}
