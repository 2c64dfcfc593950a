/*
 * A RecyclerView that can cap its measured height and switch off touch handling. The cap comes
 * from the scMaxHeight attribute or from setMaxHeight, and onMeasure turns it into an AT_MOST
 * height limit. When the scSyn attribute is set, the attribute value is converted once at
 * construction. setSlide(false) makes both touch entry points return false. With scSyn set, events
 * from a device whose name occurs in PENSEC are not intercepted.
 */
package com.xh.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;
import com.xh.ztkt.R;

/**
 * 描述:  扩展属性maxHeight的RecyclerView , 单位px。
 */
public class MaxHeightRecyclerView extends RecyclerView {

    /**
     * Only this constructor skips initialize, so maxHeight stays -1 (no cap) and isSyn stays
     * false.
     */
    public MaxHeightRecyclerView(Context context) {
        super(context);
    }
    /**
     * Matched with String.contains, so any device name that is a substring of this text counts,
     * e.g. "wacom_pen".
     */
    public static final String PENSEC = "sec_e-pen,wacom_pen";
    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppMethodBeat.i(55611);
        initialize(context, attrs);
        AppMethodBeat.o(55611);
    }

    //设置滑动 默认可以滑动   isSlide:true
    private boolean isSlide = true;

    public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        AppMethodBeat.i(55615);
        initialize(context, attrs);
        AppMethodBeat.o(55615);
    }

    /**
     * Zero or less means no cap; setMaxHeight only stores a new value, which is used at the next
     * measure pass.
     */
    private int maxHeight = -1;

    // 添加适配
    private boolean isSyn = false;

    /**
     * 控件的初始化，检测是否设置最大高度。
     * @param context
     * @param attrs
     */
    private void initialize(Context context, AttributeSet attrs) {
        AppMethodBeat.i(55618);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.autofit);
        maxHeight = a.getInteger(R.styleable.autofit_scMaxHeight, -1);
        isSyn = a.getBoolean(R.styleable.autofit_scSyn, false);
        a.recycle();
        if (isSyn) {
            // The attribute is read as a plain integer and is converted only here; without scSyn
            // it is used as px as it stands.
            maxHeight = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(maxHeight);
        }
        AppMethodBeat.o(55618);
    }

    /**
     * 返回我们自定义的最大高度属性。
     * @return the maxHeight
     */
    public int getMaxHeight() {
        return maxHeight;
    }

    /**
     * 设置控件的最大高度值。
     * @param maxHeight
     *            the maxHeight to set
     */
    public void setMaxHeight(final int maxHeight) {
        this.maxHeight = maxHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        AppMethodBeat.i(55622);
        int hms = heightMeasureSpec;
        if (maxHeight > 0) {
            // The parent's height spec is replaced, not combined: with maxHeight 300 and a parent
            // offering EXACTLY 500, the list is measured with at most 300.
            hms = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }

        super.onMeasure(widthMeasureSpec, hms);
        AppMethodBeat.o(55622);
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        AppMethodBeat.i(55625);
        String deviceName ="";
        try {
            // getDevice can return null; the exception is caught and deviceName stays empty, which
            // skips the pen check below.
            deviceName = e.getDevice().getName();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (!isSlide) {
            AppMethodBeat.o(55625);
            return isSlide;
        }
         else if (!deviceName.isEmpty() && PENSEC.contains(deviceName) && isSyn) {
            AppMethodBeat.o(55625);
            return false;
        }
        boolean intercept = super.onInterceptTouchEvent(e);
        AppMethodBeat.o(55625);
        return intercept;
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        AppMethodBeat.i(55628);
        if (!isSlide) {
            AppMethodBeat.o(55628);
            // Returning false here means neither the list nor its children handle the event, so
            // item clicks are blocked too while sliding is off.
            return isSlide;
        }
        boolean dispatched = super.dispatchTouchEvent(ev);
        AppMethodBeat.o(55628);
        return dispatched;
    }

    public void setSlide(boolean slide) {
        isSlide = slide;
    }
}
