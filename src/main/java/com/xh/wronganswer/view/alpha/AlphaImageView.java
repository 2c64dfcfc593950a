/*
 * An image view that shows state through its own alpha: a press level between touch down and
 * release, and a disabled level while disabled. Both levels and the UseEnable switch come from the
 * AlphaView attributes when it is built, and the disabled level can be changed later with
 * setDisabledAlpha. The flags stored by setEnabled and setOnClickListener decide in onTouchEvent
 * whether the press effect runs. Every touch event is still passed on to AppCompatImageView.
 */
package com.xh.wronganswer.view.alpha;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.xh.wronganswermodule.R;

public class AlphaImageView extends AppCompatImageView {

    private float touchAlpha;
    private float disabledAlpha;
    private boolean isUseEnable;
    private boolean isEnable = true;
    /**
     * This is true only after setOnClickListener is called with a non-null listener.
     */
    private boolean isClickAble;

    public AlphaImageView(Context context) {
        super(context);
        init(context, null);
    }

    public AlphaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AlphaImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Null attrs gives the defaults 0.4 when pressed, 0.3 when disabled, and dimming on.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AlphaView);
        touchAlpha = typedArray.getFloat(R.styleable.AlphaView_TouchAlpha, 0.4F);
        disabledAlpha = typedArray.getFloat(R.styleable.AlphaView_DisabledAlpha, 0.3F);
        isUseEnable = typedArray.getBoolean(R.styleable.AlphaView_UseEnable, true);
        typedArray.recycle();
    }

    /**
     * This only stores the value. A view that is already disabled keeps its current alpha until
     * setEnabled(false) is called again.
     */
    public void setDisabledAlpha(float disabledAlpha) {
        this.disabledAlpha = disabledAlpha;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        isEnable = enabled;
        // With UseEnable false, alpha stays where it was. A press cut short by disabling then
        // stays at the press level, because later touches are skipped.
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
