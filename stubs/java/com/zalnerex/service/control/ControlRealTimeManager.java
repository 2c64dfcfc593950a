// Stand-in for the platform SDK's real-time device-usage control (ControlRealTimeManager): warns before and exits at a forbidden period.
package com.zalnerex.service.control;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class ControlRealTimeManager {

    private static final ControlRealTimeManager INSTANCE = new ControlRealTimeManager();

    private final Runnable tick = this::tick;
    private Handler handler;
    private Application application;
    private ControlRealTimeCallBack callBack;
    private Activity resumed;

    public static ControlRealTimeManager get() {
        return INSTANCE;
    }

    /** Starts following the app's screens; a forbidden period beginning while one is shown ends in onExit. */
    public ControlRealTimeManager init(Application app, Config config) {
        if (app != null && app != application) {
            application = app;
            app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    resumed = activity;
                    schedule();
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    if (resumed == activity) {
                        resumed = null;
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
        }
        return this;
    }

    public ControlRealTimeManager setControlCallBack(ControlRealTimeCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    /**
     * Shows the control dialog when the current time lies in a forbidden period or one starts
     * within the given minutes, and returns whether it did; false lets the app go on.
     */
    public boolean checkControl(ControlReq req, int minutes, ControlDialog.ControlCallBack controlCallBack) {
        long now = ForbidTime.now();
        ForbidTime forbidTime = ControlServer.getInstance().getForbidTime();
        TimeControl control = forbidTime.active(now);
        boolean started = control != null;
        if (!started) {
            control = forbidTime.startingWithin(now, minutes);
        }
        if (control == null || req == null || req.getContext() == null) {
            return false;
        }
        Dialog dialog = ControlDialog.create(req.getContext(), control, started, controlCallBack);
        dialog.show();
        return true;
    }

    private void schedule() {
        if (handler != null) {
            handler.removeCallbacks(tick);
        }
        handler = new Handler(Looper.getMainLooper());
        long delay = ControlServer.getInstance().getForbidTime().millisToNextStart(ForbidTime.now());
        if (delay >= 0) {
            handler.postDelayed(tick, delay);
        }
    }

    private void tick() {
        TimeControl control = ControlServer.getInstance().getForbidTime().active(ForbidTime.now());
        if (control != null && resumed != null && callBack != null) {
            callBack.onExit(resumed, control);
        }
        schedule();
    }

    public static class Config {
    }

    public abstract static class ControlRealTimeCallBack {
        public abstract void onExit(Activity activity, TimeControl timeControl);
    }
}
