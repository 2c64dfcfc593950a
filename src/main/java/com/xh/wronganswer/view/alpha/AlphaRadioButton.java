/*
 * A radio button that uses its own alpha to show state: a press level from touch down until
 * release or cancel, and a fixed level while disabled. The levels and the UseEnable switch are
 * read from the AlphaView attributes when it is built. setEnabled and setOnClickListener record
 * the flags that onTouchEvent reads, so the press effect shows only when the button is enabled and
 * has a listener. Touch events are passed to the superclass in both branches, so selection inside
 * a radio group still works as in AppCompatRadioButton.
 */
package com.xh.wronganswer.view.alpha;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.xh.wronganswermodule.R;

public class AlphaRadioButton extends AppCompatRadioButton {

    private float touchAlpha;
    private float disabledAlpha;
    private boolean isUseEnable;
    private boolean isEnable = true;
    /**
     * This changes only in setOnClickListener, and a null listener turns the press effect back
     * off.
     */
    private boolean isClickAble;

    public AlphaRadioButton(Context context) {
        super(context);
        init(context, null);
    }

    public AlphaRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AlphaRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The one-argument constructor passes null attrs, so the defaults apply: 0.4 when pressed,
        // 0.3 when disabled, and dimming on.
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
        // Example: disabling during a press sets alpha to 0.3, and the later ACTION_UP is skipped
        // because isEnable is false, so the button stays at 0.3.
        if (isUseEnable) {
            if (enabled) {
                setAlpha(1.0F);
            } else {
                setAlpha(disabledAlpha);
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
                    setAlpha(touchAlpha);
                    break;
                // Cancel is handled too, so a press interrupted by a parent taking the gesture
                // still restores full opacity.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    setAlpha(1.0F);
                    break;
            }
            return super.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

}
