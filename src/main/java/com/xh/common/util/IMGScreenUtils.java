/*
 * Converts a dp value to whole pixels using the display density.
 */
package com.xh.common.util;

import android.content.Context;

public class IMGScreenUtils {
    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
