// Stand-in for the platform SDK's launcher broadcast receiver (CPVDReceiver): passes the launcher's logout broadcast to the app.
package com.zalnerex.provider.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CPVDReceiver extends BroadcastReceiver {

    /** Broadcast the launcher sends when its user signs out. */
    public static final String ACTION_LAUNCHER_LOGOUT = "com.zalnerex.provider.action.LAUNCHER_LOGOUT";

    private final BroadcastCallback callback;

    public CPVDReceiver(BroadcastCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && ACTION_LAUNCHER_LOGOUT.equals(intent.getAction())) {
            if (callback != null) {
                callback.onLauncherLogout();
            }
        }
    }

    public static class BroadcastCallback {

        /** Called when the launcher's user signs out. */
        public void onLauncherLogout() {
        }
    }
}
