package com.xh.common.util;

/**
 * Checks the network before an action that needs it, and tells the user when there is none.
 */
public class NetWorkCheckHelper {

    static final String NO_NETWORK_MSG = "网络异常，请检查网络设置";

    private static final NetWorkCheckHelper INSTANCE = new NetWorkCheckHelper();

    public static NetWorkCheckHelper getInstance() {
        return INSTANCE;
    }

    /**
     * @return true when there is no network (the user is told), false when connected
     */
    public boolean noNetWorkCheck() {
        return noNetWorkCheck(NetUtil.isNetConnect(NetUtil.getNetWorkState(Utils.getContext())));
    }

    /**
     * Same as noNetWorkCheck(), for a caller that already knows the network status.
     */
    public boolean noNetWorkCheck(boolean netWorkStatus) {
        if (!netWorkStatus) {
            ToastUtils.showShort(NO_NETWORK_MSG);
            return true;
        }
        return false;
    }
}
