/*
 * Handles each intent on the worker thread that IntentService provides, so the file write does not
 * run on the caller's thread. It reads the "operlogs" string extra and hands it to
 * OperationFileHelper.save.
 */
package com.xh.common.log;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * 异步写操作日志文件
 */
public class OperationLogService extends IntentService {

    public OperationLogService(String name) {
        super(name);
    }

    /**
     * Android needs a no-argument constructor to create the service itself; this one passes an
     * empty worker-thread name.
     */
    public OperationLogService() {
        super("");
    }

    @Override
    public void onCreate() {
        AppMethodBeat.i(53699);
        super.onCreate();
        AppMethodBeat.o(53699);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AppMethodBeat.i(53702);
        try {
            String message = intent.getStringExtra("operlogs");
            // Null or empty extras are skipped. Any exception from the save is printed and
            // swallowed, so one failed write does not stop later intents from being handled.
            if (!TextUtils.isEmpty(message)) {
                OperationFileHelper.getInstance().save(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppMethodBeat.o(53702);
    }

    @Override
    public void onDestroy() {
        AppMethodBeat.i(53703);
        super.onDestroy();
        AppMethodBeat.o(53703);
    }
}
