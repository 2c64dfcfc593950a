/*
 * Generic converter that turns one item of type T into a string.
 */
package com.xh.image.code.callback;

/** 把一项数据转成字符串（如图片路径） */
public interface IMGStringAble<T> {
    String toString(T data);
}
