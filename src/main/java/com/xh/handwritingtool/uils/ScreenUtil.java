/*
 * Reports the screen size as its longer and shorter side, whatever the current orientation. The
 * last values computed are kept in static fields.
 */
package com.xh.handwritingtool.uils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenUtil {

    /**
     * Start at 0 and keep the last computed value, which is returned unchanged when the context or
     * WindowManager is null.
     */
    private static int screenWidth;
    private static int screenHeight;

    private ScreenUtil(){
        // Throwing here also blocks creation through reflection.
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static int getScreenWidth(Context context) {
        if (context != null) {
            WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            if (manager != null) {
                manager.getDefaultDisplay().getMetrics(dm);
                // Width is the longer side. A 1080x1920 portrait screen gives 1920, and
                // getScreenHeight gives 1080. getMetrics can leave out areas taken by system
                // decoration.
                screenWidth = Math.max(dm.widthPixels, dm.heightPixels);
            }
        }
        return screenWidth;
    }

    public static int getScreenHeight(Context context) {
        if (context != null) {
            WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            if (manager != null) {
                manager.getDefaultDisplay().getMetrics(dm);
                screenHeight = Math.min(dm.widthPixels, dm.heightPixels);
            }
        }
        return screenHeight;
    }

}
