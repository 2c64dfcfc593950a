// Stand-in for the platform SDK's device-usage control manager (ControlManager): a dialog only inside a forbidden period.
package com.zalnerex.service.control;

import android.app.Dialog;

public class ControlManager {

    /** The control dialog when the current time lies in a forbidden period, else null. */
    public static Dialog createControlDialog(ControlReq req, ControlDialog.ControlCallBack callBack) {
        TimeControl control = ControlServer.getInstance().getForbidTime().active(ForbidTime.now());
        if (control == null || req == null || req.getContext() == null) {
            return null;
        }
        return ControlDialog.create(req.getContext(), control, true, callBack);
    }
}
