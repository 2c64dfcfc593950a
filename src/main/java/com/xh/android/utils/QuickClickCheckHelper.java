package com.xh.android.utils;

/**
 * The base library's repeated-tap guard; shares its timing with
 * com.xh.common.util.QuickClickCheckHelper, so one guard covers the whole app.
 */
public class QuickClickCheckHelper {

    private static final QuickClickCheckHelper INSTANCE = new QuickClickCheckHelper();

    public static QuickClickCheckHelper getInstance() {
        return INSTANCE;
    }

    /**
     * @return true when the click comes too soon after the last accepted one
     */
    public boolean interceptQuickClickEvent() {
        return com.xh.common.util.QuickClickCheckHelper.getInstance().interceptQuickClickEvent();
    }
}
