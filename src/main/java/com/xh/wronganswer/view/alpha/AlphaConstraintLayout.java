/*
 * A ConstraintLayout that shows its state by changing the alpha of its children rather than its
 * own. Attributes read when it is built give the press level, the disabled level and whether
 * disabling dims at all. setEnabled and setOnClickListener each record a flag, and onTouchEvent
 * reads both, so children dim on touch down only when the layout is enabled and has a listener.
 * They return to 1.0 on up or cancel. Touch events are passed to the superclass in both branches,
 * so layout click handling is unchanged.
 */
package com.xh.wronganswer.view.alpha;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.xh.wronganswermodule.R;

public class AlphaConstraintLayout extends ConstraintLayout {

    private float touchAlpha;
    private float disabledAlpha;
    private boolean isUseEnable;
    private boolean isEnable = true;
    /**
     * This changes only through setOnClickListener, and null turns it back off.
     */
    private boolean isClickAble;

    public AlphaConstraintLayout(Context context) {
        super(context);
        init(context, null);
    }

    public AlphaConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AlphaConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // A null attrs, as from the one-argument constructor, yields the defaults 0.4, 0.3 and
        // true.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AlphaView);
        touchAlpha = typedArray.getFloat(R.styleable.AlphaView_TouchAlpha, 0.4F);
        disabledAlpha = typedArray.getFloat(R.styleable.AlphaView_DisabledAlpha, 0.3F);
        isUseEnable = typedArray.getBoolean(R.styleable.AlphaView_UseEnable, true);
        typedArray.recycle();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        isEnable = enabled;
        // The layout's own alpha is never touched, only the alpha of its current children.
        if (isUseEnable) {
            if (enabled) {
                setChildAlpha(1.0F);
            } else {
                setChildAlpha(disabledAlpha);
            }
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        isClickAble = l != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //如果有按下效果的需求,并且设置了点击事件,就是要有按下效果,如果Enable = false 就不需要按下效果和点击事件
        if (isEnable && isClickAble) {
            int action = event.getActionMasked();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // A child added during a press keeps its own alpha, because only the children
                    // present now are changed.
                    setChildAlpha(touchAlpha);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    setChildAlpha(1.0F);
                    break;
            }
            return super.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * This sets the same alpha on each direct child, replacing any alpha a child had set itself.
     * Nested descendants are affected only through their parent's alpha. With no children, the
     * loop does nothing.
     */
    private void setChildAlpha(float alpha) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setAlpha(alpha);
        }
    }
}
