/*
 * Reacts to connectivity-change broadcasts by reading the current network state through NetUtil,
 * then passing that value to the rest of the app as a "net_work_status" message and logging it.
 */
package com.xh.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.NetUtil;

/**
 * 监听网络变化的广播接收器
 *
 */
public class NetBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored; equals is called on the action itself, so it must not be
        // null.
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            int netWorkState = NetUtil.getNetWorkState(context);
            // 发送当前网络状态
            ContextMessage.sendMsg("net_work_status", netWorkState);
            HLog.important("NetWorkStatus", "网络发生了改变当前网络状态:" + netWorkState);
        }
    }

}
