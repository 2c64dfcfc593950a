/*
 * Turns an image button into a drag handle that resizes its parent view vertically. On down, a
 * touch listener records the finger's starting y. On each move it adds the offset to the parent's
 * current height, clamps the result to the range from setMinAndMaxHeight, writes it into the
 * parent's layout params and reports it to an OnScrollListener. setHeight sets the parent's height
 * directly. The parent is looked up lazily and cached once it is a View.
 */
package com.xh.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatImageButton;

import com.xh.common.log.LLog;
import com.xh.common.util.ToastUtils;

public class ScrollImageButton extends AppCompatImageButton {
    private float downY;
    private View parentView;
    private int lastViewHeight = -1;
    private int mMinHeight;
    private int mMaxHeight;
    private int currentHeight = 0;
    private OnScrollListener mOnScrollListener;

    public ScrollImageButton(Context context) {
        this(context, null);
    }

    public ScrollImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The listener returns true for every event, so the button keeps receiving the gesture
        // after down, and onTouchEvent with its click handling is not reached.
        setOnTouchListener(onTouchListener);
        setPadding(0, 0, 0, 0);
    }

    /**
     * Applies the height to the parent without clamping; if the button has no View parent yet,
     * nothing changes.
     */
    public void setHeight(int height) {
        if (parentView == null) {
            ViewParent parent = getParent();
            if (parent instanceof View) {
                parentView = (View) parent;
            }
        }
        if (parentView != null) {
            ViewGroup.LayoutParams layoutParams = parentView.getLayoutParams();
            layoutParams.height = height;
            LLog.d("ScrollImageButton 接收", " layoutParams.height :" + layoutParams.height);
            parentView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Call this before dragging: with both bounds left at 0, every move clamps the parent to
     * height 0.
     */
    public void setMinAndMaxHeight(int min, int max) {
        mMinHeight = min;
        mMaxHeight = max;
        currentHeight = mMaxHeight / 2;
    }

    public void setOnScrollListener(OnScrollListener mOnScrollListener) {
        this.mOnScrollListener = mOnScrollListener;
    }

    private OnTouchListener onTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            final float y = motionEvent.getY();
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downY = motionEvent.getY();
                    if (parentView == null) {
                        ViewParent parent = getParent();
                        if (parent instanceof View) {
                            parentView = (View) parent;
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // 手指向上移动 move<down:y方向上值减小
                    if (parentView != null) {
                        ViewGroup.LayoutParams layoutParams = parentView.getLayoutParams();
                        // y and downY are both relative to this button, so their difference is the
                        // drag distance; e.g. parent height 400, down at 20, move to 50 gives 430.
                        layoutParams.height = (int) (parentView.getHeight() + (y - downY));

                        lastViewHeight = layoutParams.height;
                        if (lastViewHeight > mMinHeight && lastViewHeight < mMaxHeight) {
                            parentView.setLayoutParams(layoutParams);
                        } else if (lastViewHeight <= mMinHeight) {
                            layoutParams.height = mMinHeight;
                        } else if (lastViewHeight >= mMaxHeight) {
                            layoutParams.height = mMaxHeight;
                        }
                        if (null != mOnScrollListener) mOnScrollListener.onScroll(layoutParams.height);
                        currentHeight = layoutParams.height;
                        LLog.d("ScrollImageButton", " layoutParams.height :" + layoutParams.height);
                        parentView.setLayoutParams(layoutParams);
                    }
                    break;
                // Cancel is handled like a release, so the listener also hears of an interrupted
                // drag.
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    if (null != mOnScrollListener) mOnScrollListener.onScrollEnd();
                    break;
            }
            return true;
        }
    };

    /**
     * onScroll gets the clamped parent height on each move; onScrollEnd fires on release or
     * cancel.
     */
    public interface OnScrollListener {
        void onScroll(int currentHeight);

        void onScrollEnd();
    }
}
