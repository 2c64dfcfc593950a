package com.xh.common.util;

/**
 * Network state of the device.
 */
public class NetWorkUtil {

    /**
     * @return true when Wi-Fi or mobile data is connected
     */
    public static boolean isNetworkAvailable() {
        return Utils.getContext() != null
                && NetUtil.isNetConnect(NetUtil.getNetWorkState(Utils.getContext()));
    }
}
