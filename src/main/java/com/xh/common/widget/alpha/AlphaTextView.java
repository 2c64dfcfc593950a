/*
 * Dims a text view while it is pressed and can fade it when disabled, using alpha levels read from
 * the AlphaView styleable attributes. Every constructor runs init, setEnabled and
 * setOnClickListener record the enabled and listener state, and onTouchEvent uses that state to
 * decide whether to dim on touch.
 */
package com.xh.common.widget.alpha;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xh.ztkt.R;

/**
 * <p>
 * 触摸点击后透明 TextView
 *
 */
public class AlphaTextView extends AppCompatTextView {

    /**
     * 触摸点击 启用透明度变化的透明度
     */
    private float touchAlpha;
    /**
     * 禁用 启用透明度变化的透明度
     */
    private float disabledAlpha;
    /**
     * 可点击
     */
    private boolean isClickAble;
    /**
     * 使用enable属性变化时改变的透明度
     */
    private boolean isUseEnable;
    /**
     * enable属性
     */
    private boolean isEnable = true;

    public AlphaTextView(Context context) {
        super(context);
        AppMethodBeat.i(56047);
        init(context, null);
        AppMethodBeat.o(56047);
    }

    public AlphaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppMethodBeat.i(56048);
        init(context, attrs);
        AppMethodBeat.o(56048);
    }

    public AlphaTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AppMethodBeat.i(56052);
        init(context, attrs);
        AppMethodBeat.o(56052);
    }

    /**
     * Missing attributes fall back to 0.4 for the pressed alpha, 0.3 for the disabled alpha and
     * true for using the enabled state; the TypedArray is recycled once read.
     */
    private void init(Context context, AttributeSet attrs) {
        AppMethodBeat.i(56056);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AlphaView);
        touchAlpha = a.getFloat(R.styleable.AlphaView_TouchAlpha, 0.4f);
        disabledAlpha = a.getFloat(R.styleable.AlphaView_DisabledAlpha, 0.3f);
        isUseEnable = a.getBoolean(R.styleable.AlphaView_UseEnable, true);
        a.recycle();
        AppMethodBeat.o(56056);
    }

    @Override
    public void setEnabled(boolean enabled) {
        AppMethodBeat.i(56057);
        super.setEnabled(enabled);
        // Recorded even when isUseEnable is false and alpha is left alone, so onTouchEvent still
        // skips dimming while disabled.
        isEnable = enabled;
        if (isUseEnable) {
            if (enabled) {
                setAlpha(1f);
            } else {
                setAlpha(disabledAlpha);
            }
        }
        AppMethodBeat.o(56057);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        AppMethodBeat.i(56059);
        super.setOnClickListener(l);
        // Passing null clears the flag, so later touches pass straight through without dimming.
        isClickAble = l != null;
        AppMethodBeat.o(56059);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        AppMethodBeat.i(56066);
        // A disabled view or one without a listener gets default touch handling with its alpha
        // unchanged.
        if (!isEnable || !isClickAble) {
            boolean tmp = super.onTouchEvent(event);
            AppMethodBeat.o(56066);
            return tmp;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // With default attributes a press drops alpha to 0.4, and it stays there through
                // MOVE events until UP or CANCEL.
                setAlpha(touchAlpha);
                boolean t2 = super.onTouchEvent(event);
                AppMethodBeat.o(56066);
                return t2;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Full opacity matches the enabled alpha set in setEnabled, since this branch only
                // runs while enabled.
                setAlpha(1f);
                break;
        }
        boolean t = super.onTouchEvent(event);
        AppMethodBeat.o(56066);
        return t;
    }
}
