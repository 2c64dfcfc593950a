/*
 * Thin wrappers that pass CustomToast.show the type codes 0, 1 and 2 for success, error and info
 * toasts, and use the untyped overload for plain toasts.
 */
package com.xh.common.util;

import com.xh.common.widget.CustomToast;

public class CustomToastUtil {

    /**
     * 成功弹窗
     */
    public static void showSuccessToast(String msg) {
        CustomToast.show(0, msg);
    }

    /**
     * 错误弹窗
     */
    public static void showErrorToast(String msg) {
        CustomToast.show(1, msg);
    }

    /**
     * 信息弹窗
     */
    public static void showInfoToast(String msg) {
        CustomToast.show(2, msg);
    }

    /**
     * 普通弹窗
     */
    public static void showToast(String msg) {
        CustomToast.show(msg);
    }
}
