/*
 * A checkbox that shows its state through its own alpha: it reads its settings from the AlphaView
 * attributes when built, dims to a set level while disabled, and drops to a press level from touch
 * down until release or cancel. setEnabled and setOnClickListener each record a flag, and
 * onTouchEvent reads both, so the press effect shows only on an enabled box that has a listener.
 * Touch events still go to the superclass in both branches, so checking and clicking work as in
 * AppCompatCheckBox.
 */
package com.xh.wronganswer.view.alpha;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.xh.wronganswermodule.R;

public class AlphaCheckBox extends AppCompatCheckBox {

    private float touchAlpha;
    private float disabledAlpha;
    private boolean isUseEnable;
    private boolean isEnable = true;
    /**
     * This is set only through setOnClickListener, so a box made clickable some other way gets no
     * press effect.
     */
    private boolean isClickAble;

    public AlphaCheckBox(Context context) {
        super(context);
        init(context, null);
    }

    public AlphaCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AlphaCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // With null attrs, as passed by the one-argument constructor, each lookup falls back to
        // its default: 0.4 when pressed, 0.3 when disabled, and dimming on.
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
        // When UseEnable is false, alpha is left as it is. Example: setEnabled(false) during a
        // press sets alpha to 0.3, and the later ACTION_UP is skipped because isEnable is now
        // false, so the box stays at 0.3.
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
        // Passing null clears the flag, which turns the press effect off again.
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
