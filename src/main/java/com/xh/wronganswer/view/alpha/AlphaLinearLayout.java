/*
 * A LinearLayout that shows its state by setting the alpha of its direct children, leaving its own
 * alpha alone. Init reads the press level, the disabled level and the UseEnable switch from the
 * AlphaView attributes. setEnabled and setOnClickListener record the flags that onTouchEvent
 * checks, so children dim on touch down only for an enabled layout with a listener, and return to
 * 1.0 on up or cancel. Touch events still go to the superclass in both branches, so click handling
 * stays as in LinearLayout.
 */
package com.xh.wronganswer.view.alpha;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.xh.wronganswermodule.R;

public class AlphaLinearLayout extends LinearLayout {
    private float touchAlpha;
    private float disabledAlpha;
    private boolean isUseEnable;
    private boolean isEnable = true;
    /**
     * This is set only through setOnClickListener, so making the layout clickable in XML alone
     * gives no press effect.
     */
    private boolean isClickAble;

    public AlphaLinearLayout(Context context) {
        super(context);
        init(context, null);
    }

    public AlphaLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AlphaLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // When attrs is null the defaults apply: 0.4, 0.3 and true.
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
        // Children added after this call keep their own alpha, because only the children present
        // at the time are changed.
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
                    // Example: a layout with three children sets each of them to 0.4 on press and
                    // back to 1.0 on release.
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
     * This overwrites any alpha the children set themselves. With zero children nothing happens.
     */
    private void setChildAlpha(float alpha) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setAlpha(alpha);
        }
    }
}
