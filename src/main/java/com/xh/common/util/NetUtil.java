/*
 * Reduces the active network reported by ConnectivityManager to one of three int codes: -1 for
 * none, 0 for mobile and 1 for wifi. A second method turns such a code into a connected or
 * not-connected answer.
 */
package com.xh.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具类.
 */

public class NetUtil {
    /**
     * 没有網絡.
     */
    private static final int NETWORK_NONE = -1;
    /**
     * 移動網絡.
     */
    private static final int NETWORK_MOBILE = 0;
    /**
     * 無線網絡.
     */
    private static final int NETWORK_WIFI = 1;

    /**
     * @param context Context
     * @return 網絡連接狀態
     */
    public static int getNetWorkState(Context context) {
        //得到连接管理器对象
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // No active network, or one that exists but is not yet connected, counts as none.
        if (networkInfo == null || !networkInfo.isConnected()) {
            return NETWORK_NONE;
        }

        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            return NETWORK_MOBILE;
        } else {
            // Any other connected type, such as Ethernet or Bluetooth, also maps to -1, so
            // isNetConnect reports it as not connected.
            return NETWORK_NONE;
        }
    }

    /**
     * @param networkState 網絡狀況
     * @return boolean
     */
    public static boolean isNetConnect(int networkState) {
        if (networkState == NETWORK_WIFI || networkState == NETWORK_MOBILE) {
            return true;
        }
        return false;
    }
}
