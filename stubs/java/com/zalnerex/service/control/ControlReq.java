// Stand-in for the platform SDK's device-usage control request (ControlReq): the screen and the app being checked.
package com.zalnerex.service.control;

import android.content.Context;

public class ControlReq {

    private final Context context;
    private final String packageName;

    public ControlReq(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }

    public Context getContext() {
        return context;
    }

    public String getPackageName() {
        return packageName;
    }
}
