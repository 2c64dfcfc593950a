/*
 * Draws a vertical picker in which the item at currentItem sits in a band across the middle and
 * its neighbours fade above and below. Dragging adds to scrollOffset. Once the offset passes half
 * a row, it shifts back by a full row and setCurrentItem steps the index, wrapping or clamping it
 * and notifying listeners. Release resets the offset. Row height comes from the adapter's text
 * size, so measuring and drawing both depend on the adapter.
 */
package com.xh.common.widget.selecttime.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.xh.common.widget.selecttime.ArrayWheelAdapter;
import com.xh.common.widget.selecttime.listener.OnWheelChangedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择：中间一行为选中项，上下拖动换项，松手对齐到最近一项；可循环
 */
public class WheelView extends View {

    private ArrayWheelAdapter<?> adapter;
    /**
     * Index of the item in the middle band. setCurrentItem wraps it in cyclic mode and clamps it
     * otherwise.
     */
    private int currentItem;
    private int visibleItems = 5;
    private boolean cyclic;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private float lastY;
    /**
     * Pixels by which every row is drawn below its rest position during a drag; a negative value
     * moves rows up.
     */
    private float scrollOffset;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.parseColor("#1A000000"));
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        invalidateWheel(true);
    }

    public ArrayWheelAdapter<?> getViewAdapter() {
        return adapter;
    }

    public void setVisibleItems(int count) {
        visibleItems = Math.max(1, count);
        requestLayout();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = count();
        if (count == 0) {
            return;
        }
        if (cyclic) {
            // A double modulo handles negative values: with 10 items, -1 becomes 9 and 12 becomes
            // 2.
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(count - 1, index));
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
        }
        invalidate();
    }

    /** 数据变了之后重画；clearCaches 时滚动偏移归零 */
    public void invalidateWheel(boolean clearCaches) {
        if (clearCaches) {
            scrollOffset = 0;
        }
        // When the data shrinks, a non-cyclic wheel moves its selection to the new last item
        // without notifying listeners.
        if (currentItem >= count() && count() > 0 && !cyclic) {
            currentItem = count() - 1;
        }
        invalidate();
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private float itemHeight() {
        float size = adapter == null ? 18 : adapter.getTextSize();
        // Each row is twice the text size converted from sp; for example, 18sp at a scaled density
        // of 3 gives 108px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()) * 2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for visibleItems rows, for example 5 rows of 108px is 540px, but resolveSize lets
        // the parent's spec override this.
        int height = (int) (itemHeight() * visibleItems);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = count();
        if (count == 0) {
            return;
        }
        float itemH = itemHeight();
        float centerY = getHeight() / 2f;
        textPaint.setTextSize(itemH / 2f);
        // Draws one extra row beyond the visible ones on each side, for example 3 each way for 5
        // visible, so rows sliding in during a drag are already painted.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            float y = centerY + i * itemH + scrollOffset;
            // Distance from the centre as a fraction of the drawn half height. The alpha factor is
            // 1 minus this, but never below 0.2.
            float distance = Math.abs(y - centerY) / (itemH * half);
            // Only the middle row gets the first colour, and only while the drag offset is under
            // half a row; every other row gets the second.
            textPaint.setColor(i == 0 && Math.abs(scrollOffset) < itemH / 2 ? Color.parseColor("#CC000000") : Color.parseColor("#66000000"));
            textPaint.setAlpha((int) (textPaint.getAlpha() * Math.max(0.2f, 1f - distance)));
            float baseline = y - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(adapter.getItemText(index).toString(), getWidth() / 2f, baseline, textPaint);
        }
        canvas.drawLine(0, centerY - itemH / 2, getWidth(), centerY - itemH / 2, linePaint);
        canvas.drawLine(0, centerY + itemH / 2, getWidth(), centerY + itemH / 2, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (count() == 0) {
            return false;
        }
        float itemH = itemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Keeps an enclosing scroll container from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollOffset += event.getY() - lastY;
                lastY = event.getY();
                // 偏移满一行就换项
                while (scrollOffset >= itemH / 2 && (cyclic || currentItem > 0)) {
                    scrollOffset -= itemH;
                    setCurrentItem(currentItem - 1);
                }
                while (scrollOffset <= -itemH / 2 && (cyclic || currentItem < count() - 1)) {
                    scrollOffset += itemH;
                    setCurrentItem(currentItem + 1);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The leftover offset is dropped, so the wheel snaps to the item already selected
                // without another change.
                scrollOffset = 0;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
