/*
 * Builds a StateListDrawable from one drawable resource. It shows the drawable at half opacity
 * when the view is disabled, under a black overlay of chosen strength when pressed, and unchanged
 * otherwise. The lazily created singleton instance holds no state.
 */
package com.xh.handwritingtool.uils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class SelectorViewUtil {

    private static SelectorViewUtil instance;

    private SelectorViewUtil(){

    }

    public static SelectorViewUtil getInstance(){
        if (instance == null) {
            instance = new SelectorViewUtil();
        }
        return instance;
    }

    public StateListDrawable createDrawable(Context context, int drawable, float pressAlpha){
        // pressAlpha is clamped to 0..1. For example, 0.3 becomes overlay alpha 76, because 255 ×
        // 0.3 = 76.5 is truncated.
        if (pressAlpha < 0) {
            pressAlpha = 0.0f;
        }
        if (pressAlpha > 1) {
            pressAlpha = 1.0f;
        }
        // Loading the resource three times gives each state its own Drawable object to change.
        Drawable normalDrawable = context.getResources().getDrawable(drawable);
        Drawable pressedDrawable = context.getResources().getDrawable(drawable);
        Drawable disabledDrawable = context.getResources().getDrawable(drawable);

        //mutate之后，修改其中一个时，其他的drawable不会受影响
        pressedDrawable.mutate();
        disabledDrawable.mutate();
        //按钮为按下状态的Drawable，将按钮蒙上了一层黑色的透明蒙版，这样就显示不同的层次了
        pressedDrawable.setColorFilter(alphaColor(Color.BLACK, convertAlphaToInt(pressAlpha)), PorterDuff.Mode.SRC_ATOP);
        // Disabled opacity is 127, because 255 × 0.5 = 127.5 is truncated.
        disabledDrawable.setAlpha(convertAlphaToInt(0.5f));
        //创建 StateListDrawable 对象，
        StateListDrawable drawable1 = new StateListDrawable();
        //这是添加其他状态
        drawable1.addState(new int[]{-android.R.attr.state_enabled}, disabledDrawable);
        // StateListDrawable uses the first entry that matches. A disabled view therefore shows the
        // dimmed drawable even while pressed. The empty state set matches everything, so it must
        // stay last.
        drawable1.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        //在这里其他状态都没有生效，那就为他添加一个默认通用的状态。
        drawable1.addState(new int[]{}, normalDrawable);
        return drawable1;
    }

    private static int alphaColor(int color, int alpha) {
        // Keeps the red, green and blue of the given color and replaces its alpha.
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * 将float 设置的alpha转化为int值
     *
     * @param alpha
     * @return
     */
    private static int convertAlphaToInt(float alpha) {
        // The cast truncates rather than rounds, so 0.5 gives 127.
        return (int) (255 * alpha);
    }
}
