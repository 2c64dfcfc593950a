/*
 * Listens for the Home and recent-apps keys, screen on and off, unlock and shutdown, and forwards
 * each one as a ContextMessage. register builds the filter and attaches a new receiver to the
 * application. onReceive maps each action to a message key. For Home, recent apps, screen on and
 * screen off it also marks the app as in the background through OnAppBackHelper. Unlock and
 * shutdown leave that state unchanged.
 */
package com.xh.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.xh.common.base.XHApplication;
import com.xh.common.log.ZhLog;
import com.xh.common.util.ContextMessage;
import com.xh.xhcore.common.http.strategy.LogUtils;

/**
 * 监听home键、锁屏、关机的广播 3个需求
 */
public class XHSystemRecevier extends BroadcastReceiver {
    public static final String ACTION_SCREEN = "action_screen";
    public static final String ACTION_SHUT = "action_shut";
    /**
     * Extra key on ACTION_CLOSE_SYSTEM_DIALOGS that names why system dialogs closed; the two
     * constants below are the only values handled.
     */
    public static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    public static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
    public static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";


    /**
     * 注册广播
     */
    public static void register() {
        // 实例化过滤器并设置要过滤的广播
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

        // 关机广播
        filter.addAction("android.intent.action.ACTION_SHUTDOWN");
        // 监听开屏、锁屏
        filter.addAction("android.intent.action.SCREEN_ON");
        filter.addAction("android.intent.action.SCREEN_OFF");
        filter.addAction("android.intent.action.USER_PRESENT");
        // Each call registers a new receiver and keeps no reference to it, so calling register
        // twice makes every broadcast get handled twice.
        XHSystemRecevier receiver = new XHSystemRecevier();
        XHApplication.getXhBaseApplication().registerReceiver(receiver, filter);// 注册广播
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // 是否通知app进入后台
        boolean isShow = false;
        // A close-dialogs broadcast with any other reason, or with no reason, sends nothing and
        // leaves isShow false.
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
            String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
            if (reason != null) {
                if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
                    isShow = true;
                    ContextMessage.sendMsg("action_donw_key", SYSTEM_DIALOG_REASON_HOME_KEY);
                    ZhLog.log("按下Home键");
                } else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
                    isShow = true;
                    ZhLog.log("按下任务键");
                    ContextMessage.sendMsg("action_donw_key", SYSTEM_DIALOG_REASON_RECENT_APPS);
                }
            }
        } else if ("android.intent.action.ACTION_SHUTDOWN".equals(action)) {
            LogUtils.e("cb", "关机了关机了");
            // 通知关机了
            ContextMessage.sendMsg(ACTION_SHUT, "android.intent.action.ACTION_SHUTDOWN");
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            isShow = true;
            LogUtils.e("cb", "亮屏了亮屏了");
            ContextMessage.sendMsg(ACTION_SCREEN, "android.intent.action.SCREEN_ON");
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            isShow = true;
            LogUtils.e("cb", "熄屏息屏");
            ContextMessage.sendMsg(ACTION_SCREEN, "android.intent.action.SCREEN_OFF");
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            LogUtils.e("cb", "亮屏了 解锁");
            ContextMessage.sendMsg(ACTION_SCREEN, "android.intent.action.USER_PRESENT");
        }

        // Only the move into the background is reported here; this receiver never reports a return
        // to the foreground. OnAppBackHelper ignores the call while already in the background, so
        // repeated events notify listeners once.
        if (isShow) {
            OnAppBackHelper.getInstance().doAppBack(true);
        }
    }
}
