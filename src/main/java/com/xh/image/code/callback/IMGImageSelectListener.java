/*
 * Callback the picker uses whenever the set of chosen images changes.
 */
package com.xh.image.code.callback;

/** 图片选择数变化：是否有选中、选中数 */
public interface IMGImageSelectListener {
    void onImageSelect(boolean hasSelect, int count);
}
