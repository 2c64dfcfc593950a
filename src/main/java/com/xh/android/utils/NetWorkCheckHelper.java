package com.xh.android.utils;

/**
 * The base library's network check; the same check as com.xh.common.util.NetWorkCheckHelper.
 */
public class NetWorkCheckHelper {

    private static final NetWorkCheckHelper INSTANCE = new NetWorkCheckHelper();

    public static NetWorkCheckHelper getInstance() {
        return INSTANCE;
    }

    /**
     * @return true when there is no network (the user is told)
     */
    public boolean noNetWorkCheck() {
        return com.xh.common.util.NetWorkCheckHelper.getInstance().noNetWorkCheck();
    }
}
