/*
 * Converts between dp and pixels using the screen density, and reads the default display's size;
 * all three are stateless static helpers.
 */
package com.xh.view.util;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import com.tencent.matrix.trace.core.AppMethodBeat;

public class DisplayUtil {
    public static int dp2px(Context context, float dpValue) {
        AppMethodBeat.i(9683);
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest integer: at density
        // 2.75, 10 dp gives 27.5 + 0.5 = 28.0, so 28 px.
        int pxValue = (int) (dpValue * scale + 0.5f);
        AppMethodBeat.o(9683);
        return pxValue;
    }

    public static int px2dp(Context context, float pxValue) {
        AppMethodBeat.i(9685);
        float scale = context.getResources().getDisplayMetrics().density;
        // The same rounding is applied in reverse: 28 px at density 2.75 gives 10.18 + 0.5, which
        // truncates to 10 dp.
        int dpValue = (int) (pxValue / scale + 0.5f);
        AppMethodBeat.o(9685);
        return dpValue;
    }

    public static Point getScreenSize(Context context) {
        AppMethodBeat.i(9686);
        Point point = new Point();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getSize(point);
        AppMethodBeat.o(9686);
        return point;
    }
}
