// Stand-in for the platform SDK's device-usage control dialog (ControlDialog): tells of a forbidden period and offers exit.
package com.zalnerex.service.control;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class ControlDialog {

    public interface ControlCallBack {
        void onSure();

        void onExit();
    }

    /**
     * A dialog about the period: while it runs only "退出应用" is offered; before it starts
     * "确定" continues and "退出应用" exits.
     */
    public static Dialog create(Context context, TimeControl control, boolean started, final ControlCallBack callBack) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("使用管控")
                .setCancelable(false)
                .setNegativeButton("退出应用", (dialog, which) -> {
                    if (callBack != null) {
                        callBack.onExit();
                    }
                });
        if (started) {
            builder.setMessage("当前处于禁用时段（" + control + "），暂时无法使用本应用");
        } else {
            builder.setMessage("本应用将于 " + control.getStartTime() + " 进入禁用时段（" + control + "）")
                    .setPositiveButton("确定", (dialog, which) -> {
                        if (callBack != null) {
                            callBack.onSure();
                        }
                    });
        }
        return builder.create();
    }
}
