/*
 * Called by a wheel with the previous and the new selected index each time its selection changes.
 */
package com.xh.common.widget.selecttime.listener;

import com.xh.common.widget.selecttime.view.WheelView;

/**
 * 滚轮选中项变化
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
