package com.xh.android.utils;

/**
 * The base library's repeated-tap guard: a click within 500 ms of the last accepted one is
 * intercepted. It keeps its own time, apart from the app's shared
 * com.xh.common.util.QuickClickCheckHelper, through a guard of that class of its own.
 */
public class QuickClickCheckHelper {

    private static final QuickClickCheckHelper INSTANCE = new QuickClickCheckHelper();

    private final com.xh.common.util.QuickClickCheckHelper guard = new com.xh.common.util.QuickClickCheckHelper();

    public static QuickClickCheckHelper getInstance() {
        return INSTANCE;
    }

    /**
     * @return true when the click comes too soon after the last accepted one
     */
    public boolean interceptQuickClickEvent() {
        return guard.interceptQuickClickEvent();
    }
}
