// Stand-in for the uilib Display helper (com.uilib, not served): the screen size in px.
package com.uilib.mentitem;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

public class Display {
    private Display() {
    }

    public static Point getScreenMetrics(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }
}
