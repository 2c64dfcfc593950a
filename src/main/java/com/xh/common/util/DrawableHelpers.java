/*
 * Builds drawables and color state lists in code: rounded, rectangular and oval shapes, gradients,
 * stroked backgrounds and state selectors. Dp values are converted to pixels with
 * DensityUtil.dp2px. Overloads that take a Context treat color arguments as resource IDs and
 * resolve them with ContextCompat.getColor. The others take ready ARGB ints, so passing a resource
 * ID to them yields a wrong color.
 */
package com.xh.common.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;

import androidx.core.content.ContextCompat;

import com.xh.xhcore.common.util.DensityUtil;

public class DrawableHelpers {

    /**
     * The color is a resource ID. It is painted as a PaintDrawable with one corner radius
     * converted from dp.
     */
    public static ShapeDrawable roundCorners(int radiusDp, int color, Context context) {
        float radiusPx = DensityUtil.dp2px(context, radiusDp);

        PaintDrawable background = new PaintDrawable(ContextCompat.getColor(context, color));
        background.setCornerRadius(radiusPx);
        return background;
    }

    /**
     * The color is a raw ARGB value, and RectShape gives square corners.
     */
    public static ShapeDrawable rectCorners(int color) {
        PaintDrawable background = new PaintDrawable(color);
        background.setShape(new RectShape());
        return background;
    }

    /**
     * Same as the raw-color overload, except that the color is a resource ID.
     */
    public static ShapeDrawable rectCorners(int color, Context context) {
        PaintDrawable background = new PaintDrawable(ContextCompat.getColor(context, color));
        background.setShape(new RectShape());
        return background;
    }

    /**
     * The colors are raw ARGB values, blended left to right with one corner radius.
     */
    public static Drawable gradientLRRoundCorners(int startColor, int endColor, int radiusDp, Context context) {
        float radiusPx = DensityUtil.dp2px(context, radiusDp);
        int[] colors = {startColor, endColor};
        GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors); // 设置渐变色,一般是长方形的
        background.setCornerRadius(radiusPx);
        return background;
    }

    /**
     * Same as gradientLRRoundCorners, except that both colors are resource IDs.
     */
    public static Drawable gradientLR(int startColor, int endColor, int radiusDp, Context context) {
        float radiusPx = DensityUtil.dp2px(context, radiusDp);
        int[] colors = {ContextCompat.getColor(context, startColor), ContextCompat.getColor(context, endColor)};
        GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors); // 设置渐变色,一般是长方形的
        background.setCornerRadius(radiusPx);
        return background;
    }

    /**
     * RoundRectShape takes eight values, an x and a y radius per corner, clockwise from top-left.
     * Each corner's px value is therefore repeated. A null inner rectangle makes the shape solid.
     * The color is a resource ID.
     */
    public static ShapeDrawable roundCorners(int topLeftDp, int topRightDp, int bottomRightDp,
                                             int bottomLeftDp, int color, Context context) {
        float topLeftPx = DensityUtil.dp2px(context, topLeftDp);
        float topRightPx = DensityUtil.dp2px(context, topRightDp);
        float bottomRightPx = DensityUtil.dp2px(context, bottomRightDp);
        float bottomLeftPx = DensityUtil.dp2px(context, bottomLeftDp);
        float[] radii = {topLeftPx, topLeftPx,
                topRightPx, topRightPx,
                bottomRightPx, bottomRightPx,
                bottomLeftPx, bottomLeftPx};
        ShapeDrawable background = new ShapeDrawable();
        background.setShape(new RoundRectShape(radii, null, null));
        Paint paint = background.getPaint();
        paint.setColor(ContextCompat.getColor(context, color));
        return background;
    }

    /**
     * The raw color fills an oval stretched to the bounds, which is a circle only when the bounds
     * are square.
     */
    public static ShapeDrawable oval(int color) {
        ShapeDrawable background = new ShapeDrawable();
        background.setShape(new OvalShape());
        Paint paint = background.getPaint();
        paint.setColor(color);
        return background;
    }

    public static ColorDrawable color(int color) {
        ColorDrawable colorDrawable = new ColorDrawable();
        colorDrawable.setColor(color);
        return colorDrawable;
    }


    /**
     * Per-corner radii use the same eight-value layout as roundCorners, and fill and stroke colors
     * are resource IDs. The int cast truncates the stroke width in px, so 2.75 becomes 2.
     */
    public static Drawable stoke(int topLeftDp, int topRightDp, int bottomRightDp, int bottomLeftDp,
                                 int fillColor, int strokeDp,
                                 int strokeColor,
                                 Context context) {
        float topLeftPx = DensityUtil.dp2px(context, topLeftDp);
        float topRightPx = DensityUtil.dp2px(context, topRightDp);
        float bottomRightPx = DensityUtil.dp2px(context, bottomRightDp);
        float bottomLeftPx = DensityUtil.dp2px(context, bottomLeftDp);
        float strokePx = DensityUtil.dp2px(context, strokeDp);

        float[] radii = {topLeftPx, topLeftPx, topRightPx, topRightPx, bottomRightPx, bottomRightPx, bottomLeftPx, bottomLeftPx};
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ContextCompat.getColor(context, fillColor));
        drawable.setCornerRadii(radii);
        drawable.setStroke((int) strokePx, ContextCompat.getColor(context, strokeColor));
        return drawable;
    }


    /**
     * The second parameter sets the corner radius and the third sets the stroke width, both in dp.
     * Both colors are raw ARGB values.
     */
    public static Drawable stoke(int fillColor, int strokeDp,
                                 int dp, int strokeColor,
                                 Context context) {
        float raduisPx = DensityUtil.dp2px(context, strokeDp);
        float strokePx = DensityUtil.dp2px(context, dp);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fillColor);
        drawable.setCornerRadius(raduisPx);
        drawable.setStroke((int) strokePx, strokeColor);
        return drawable;
    }


    /**
     * A StateListDrawable picks the first added state set that matches, and the empty set matches
     * every state. The default must therefore be added last, or it would hide the enabled
     * drawable.
     */
    public static StateListDrawable selectorStateEnabled(Drawable enableDrawable, Drawable defaultDrawable) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, enableDrawable);
        stateListDrawable.addState(new int[]{}, defaultDrawable);
        return stateListDrawable;
    }

    /**
     * Same first-match ordering as selectorStateEnabled, keyed on the pressed state.
     */
    public static StateListDrawable selectorStatePressed(Drawable enableDrawable, Drawable defaultDrawable) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, enableDrawable);
        stateListDrawable.addState(new int[]{}, defaultDrawable);
        return stateListDrawable;
    }

    /**
     * Same ordering, keyed on the checked state.
     */
    public static StateListDrawable selectorStateChecked(Drawable checkedDrawable, Drawable defaultDrawable) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, checkedDrawable);
        stateListDrawable.addState(new int[]{}, defaultDrawable);
        return stateListDrawable;
    }

    /**
     * Same ordering, keyed on the selected state.
     */
    public static StateListDrawable selectorStateSelected(Drawable selectedDrawable, Drawable defaultDrawable) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
        stateListDrawable.addState(new int[]{}, defaultDrawable);
        return stateListDrawable;
    }


    /**
     * ColorStateList also takes the first matching entry, so the empty state array at the end
     * serves as the fallback. The colors are raw ARGB values.
     */
    public static ColorStateList textViewSelectorStateEnabled(int enableColor, int defaultColor) {
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_enabled},
                new int[]{},

        };
        int[] colors = new int[]{
                enableColor,
                defaultColor
        };

        ColorStateList colorList = new ColorStateList(states, colors);
        return colorList;
    }

    /**
     * Selected color first, then the fallback, as raw ARGB values.
     */
    public static ColorStateList textViewSelectorStateSelected(int selectedColor, int defaultColor) {
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_selected},
                new int[]{},

        };
        int[] colors = new int[]{
                selectedColor,
                defaultColor
        };

        ColorStateList colorList = new ColorStateList(states, colors);
        return colorList;
    }

    /**
     * Same as the raw overload, except that both colors are resource IDs resolved through the
     * context.
     */
    public static ColorStateList textViewSelectorStateSelected(int selectedColor, int defaultColor, Context context) {
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_selected},
                new int[]{},

        };
        int[] colors = new int[]{
                ContextCompat.getColor(context, selectedColor),
                ContextCompat.getColor(context, defaultColor)
        };

        ColorStateList colorList = new ColorStateList(states, colors);
        return colorList;
    }

    /**
     * Pressed color first, then the fallback, as raw ARGB values.
     */
    public static ColorStateList textViewSelectorStatePressed(int pressedColor, int defaultColor) {
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{},

        };
        int[] colors = new int[]{
                pressedColor,
                defaultColor
        };

        ColorStateList colorList = new ColorStateList(states, colors);
        return colorList;
    }

    /**
     * Checked color first, then the fallback, as raw ARGB values.
     */
    public static ColorStateList textViewSelectorStateChecked(int checkedColor, int defaultColor) {
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked},
                new int[]{},

        };
        int[] colors = new int[]{
                checkedColor,
                defaultColor
        };

        ColorStateList colorList = new ColorStateList(states, colors);
        return colorList;
    }

}
