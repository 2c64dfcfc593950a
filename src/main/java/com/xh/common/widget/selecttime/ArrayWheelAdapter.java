/*
 * Supplies a wheel with its item count, item text and text size, from an array that setItems can
 * replace.
 */
package com.xh.common.widget.selecttime;

import android.content.Context;

/**
 * 滚轮的数据：一组文字及其字号(sp)
 */
public class ArrayWheelAdapter<T> {
    private final Context context;
    private T[] items;
    private int textSize = 18;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    public void setItems(T[] items) {
        this.items = items;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getTextSize() {
        return textSize;
    }

    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    public CharSequence getItemText(int index) {
        // An out-of-range index, a null array or a null entry gives an empty string instead of
        // throwing, so callers can ask for any index.
        if (items == null || index < 0 || index >= items.length || items[index] == null) {
            return "";
        }
        return items[index].toString();
    }

}
