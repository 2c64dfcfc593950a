/*
 * Exits the app through ExitApp whenever a broadcast reaches this receiver; the intent's action
 * and extras are never read.
 */
package com.xh.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xh.common.log.HLog;
import com.xh.common.util.ExitApp;

public class PlatformExitOrLoginReceiver extends BroadcastReceiver {
    private static final String TAG = "PlatformExitOrLoginReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        HLog.e(TAG, "基础素养: PlatformExitOrLoginReceiver ");
        // An exception from the exit is only printed, so onReceive still returns normally.
        try {
            ExitApp.exitApp();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
