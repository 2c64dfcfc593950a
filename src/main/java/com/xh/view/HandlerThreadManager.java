package com.xh.view;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.HashMap;
import java.util.Map;

/**
 * One background HandlerThread per name, started on first use and kept for the process.
 */
public class HandlerThreadManager {
    private static final Map<String, Handler> HANDLERS = new HashMap<>();

    public static synchronized Handler getCustomHandler(String name) {
        Handler handler = HANDLERS.get(name);
        if (handler == null) {
            HandlerThread thread = new HandlerThread(name);
            thread.start();
            handler = new Handler(thread.getLooper());
            HANDLERS.put(name, handler);
        }
        return handler;
    }
}
