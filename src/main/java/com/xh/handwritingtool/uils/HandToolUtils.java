/*
 * Static helpers that read a color or dimension resource, convert dp to pixels, report the real
 * display width and height, and find a FragmentActivity from a view. A lazily created singleton
 * instance is available, but every method is static and none uses instance state.
 */
package com.xh.handwritingtool.uils;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

public class HandToolUtils {

    private static HandToolUtils instance;

    private HandToolUtils(){

    }

    public static HandToolUtils getInstance(){
        if(instance == null){
            instance = new HandToolUtils();
        }
        return instance;
    }

    public static int getColor(Context context, int colorId) {
        // Returns the ARGB int of the color resource.
        return context.getResources().getColor(colorId);
    }

    public static int getDimension(Context context, int dimenId) {
        // getDimensionPixelSize rounds to whole pixels and returns at least 1 for any nonzero
        // dimension.
        return context.getResources().getDimensionPixelSize(dimenId);
    }

    /**
     * Converts DIP or DP values to PIXEL values
     * @param context App context
     * @param dp The DIP or DP value to be converted
     * @return The converted PIXEL value
     */
    public static int dp2px(Context context, float dp) {
        // applyDimension multiplies dp by the display density, and the cast truncates. For
        // example, 10dp at density 2.75 gives 27.5, which becomes 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * 获取设备高度真实像素（px）
     *
     * @param context 上下文
     * @return 设备高度真实像素（px）
     */
    public static int getRealHeight(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int heightPixels = 0;
        DisplayMetrics displayMetrics = new DisplayMetrics();

        // From API 17, getRealMetrics measures the full display, including system decoration areas
        // such as the navigation bar. Older versions fall back to getMetrics, which can report a
        // smaller, app-usable height.
        if (Build.VERSION.SDK_INT >= 17) {
            display.getRealMetrics(displayMetrics);
            heightPixels = displayMetrics.heightPixels;
        } else {
            display.getMetrics(displayMetrics);
            heightPixels = displayMetrics.heightPixels;
        }
        return heightPixels;
    }

    /**
     * 获取设备宽度真实像素（px）
     *
     * @param context 上下文
     * @return 设备宽度真实像素（px）
     */
    public static int getRealWidth(Context context) {
        // Works like getRealHeight. The value follows the current orientation, whereas ScreenUtil
        // always returns the longer side as the width.
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        int mRealSizewidthPixels = 0;
        if (Build.VERSION.SDK_INT >= 17) {
            display.getRealMetrics(displayMetrics);
            mRealSizewidthPixels = displayMetrics.widthPixels;
        } else {
            display.getMetrics(displayMetrics);
            mRealSizewidthPixels = displayMetrics.widthPixels;
        }
        return mRealSizewidthPixels;
    }

    /**
     * 通过 view 找到其所在的 activity
     * @param view
     * @return
     */
    public static FragmentActivity findActivityByView(View view) {
        // The context is not unwrapped. A view whose context is a wrapper around an activity, such
        // as a ContextThemeWrapper, makes this method return null.
        Context context = view.getContext();
        if (context instanceof FragmentActivity) {
            return (FragmentActivity) context;
        }
        return null;
    }

}
