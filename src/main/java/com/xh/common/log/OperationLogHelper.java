package com.xh.common.log;

import android.content.Context;
import android.content.Intent;

import com.xh.common.util.Utils;

/**
 * Hands log lines to OperationLogService, which appends them to the operation log off the main
 * thread. Lines are dropped while the log has no directory (OperationFileHelper.init).
 */
public class OperationLogHelper {

    private static final OperationLogHelper INSTANCE = new OperationLogHelper();

    public static OperationLogHelper getInstance() {
        return INSTANCE;
    }

    public void startOperationLogService(String message) {
        Context context = Utils.getContext();
        if (context == null || !OperationFileHelper.getInstance().isInit()) {
            return;
        }
        try {
            Intent intent = new Intent(context, OperationLogService.class);
            intent.putExtra("operlogs", message);
            context.startService(intent);
        } catch (Exception e) {
            // e.g. not allowed to start a service while in the background
            e.printStackTrace();
        }
    }
}
