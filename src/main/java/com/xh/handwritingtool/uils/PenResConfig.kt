/*
 * Supplies pen-tool configuration: stroke widths, the five pen DrawTypes, palette colours, a round
 * colour swatch and, for each of four stroke styles, a strip of drawable resource ids. The palette
 * and the four strip builders take the same isTeacher flag and return 21 entries each. Each
 * teacher variant applies one reordering, moving the entry at index 19 to index 0, so position i
 * in the palette and position i in each strip stay paired in both modes. penColorDrawable stands
 * apart: it turns one colour resource into a swatch at call time and so needs a Context.
 */
package com.xh.handwritingtool.uils

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

import com.xh.handtoolview.R
import com.zhitongyunle.xh_handwriting.DrawType

/**
 * The list fields are shared, mutable singleton state, while the isTeacher functions build a fresh
 * array on every call, so callers may modify their result without affecting others.
 */
object PenResConfig {

    /**
     * Five widths in ascending order from 1f to 30f, the same count as the pen types in
     * penDrawTypeList.
     */
    val penSizeArray = floatArrayOf(1f, 2.5f, 5f, 9f, 30f)

    /**
     * Holds a single entry, so only index 0 is valid; any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    val headTopPenDrawableResIdArray = intArrayOf(R.drawable.shape_pen_head)

    //画笔种类  CURVE  LINE DASH DASHLINE MARKER_CURVE(荧光笔)
    val penDrawTypeList = mutableListOf<DrawType>(
        DrawType.CURVE,
        DrawType.LINE,
        DrawType.DASH,
        DrawType.DASHLINE,
        DrawType.MARKER_CURVE
    )

    /**
     * Builds a new drawable on each call. solidColorRes must be a colour resource id, not a packed
     * ARGB value, since it goes through Resources.getColor, which throws for an id it cannot find.
     */
    fun penColorDrawable(context: Context, solidColorRes: Int): Drawable {
        var drawable = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            // setSize gives the drawable an intrinsic width and height, both the dp_22 dimension
            // in whole pixels, so the swatch is square and the OVAL shape renders as a circle.
            setSize(context.resources.getDimensionPixelSize(R.dimen.dp_22), context.resources.getDimensionPixelSize(R.dimen.dp_22))
            // The ring width and colour are the same for every swatch, so only the fill differs
            // between calls.
            setStroke(context.resources.getDimensionPixelSize(R.dimen.dp_2), context.resources.getColor(R.color.color_DBDBDB))
            setColor(context.resources.getColor(solidColorRes))
        }
        return drawable
    }

    /**
     * Both branches return 21 entries. The teacher branch starts with COLOR_ED2424, which the
     * student branch holds at index 19, and keeps every other colour in the same relative order.
     * Example: student index 0 is COLOR_000000, while teacher index 0 is COLOR_ED2424 and teacher
     * index 1 is COLOR_000000.
     */
    fun initialPenColorArrays(isTeacher: Boolean) =
        if (isTeacher) arrayOf(
            InitialPenColor.COLOR_ED2424, InitialPenColor.COLOR_000000, InitialPenColor.COLOR_999999, InitialPenColor.COLOR_FFFFFF,
            InitialPenColor.COLOR_FA9D00, InitialPenColor.COLOR_60BA46, InitialPenColor.COLOR_1749B3, InitialPenColor.COLOR_8C1EF7,
            InitialPenColor.COLOR_0F245E, InitialPenColor.COLOR_B5AB4E, InitialPenColor.COLOR_FFEC2D, InitialPenColor.COLOR_006FFE,
            InitialPenColor.COLOR_00B3F6, InitialPenColor.COLOR_00733B, InitialPenColor.COLOR_FFC600, InitialPenColor.COLOR_00A093,
            InitialPenColor.COLOR_465CBE, InitialPenColor.COLOR_4B606A, InitialPenColor.COLOR_845E4F, InitialPenColor.COLOR_EE33CC,
            InitialPenColor.COLOR_FF9797
        ) else arrayOf(
            InitialPenColor.COLOR_000000, InitialPenColor.COLOR_999999, InitialPenColor.COLOR_FFFFFF,
            InitialPenColor.COLOR_FA9D00, InitialPenColor.COLOR_60BA46, InitialPenColor.COLOR_1749B3, InitialPenColor.COLOR_8C1EF7,
            InitialPenColor.COLOR_0F245E, InitialPenColor.COLOR_B5AB4E, InitialPenColor.COLOR_FFEC2D, InitialPenColor.COLOR_006FFE,
            InitialPenColor.COLOR_00B3F6, InitialPenColor.COLOR_00733B, InitialPenColor.COLOR_FFC600, InitialPenColor.COLOR_00A093,
            InitialPenColor.COLOR_465CBE, InitialPenColor.COLOR_4B606A, InitialPenColor.COLOR_845E4F, InitialPenColor.COLOR_EE33CC,
            InitialPenColor.COLOR_ED2424, InitialPenColor.COLOR_FF9797
        )

    // For teachers the 20th entry is moved to the front
    fun headBottomPenDrawableResIdArray_CURVE(isTeacher: Boolean) =
        (if (isTeacher) intArrayOf(
            R.drawable.write_20,R.drawable.write_1, R.drawable.write_2, R.drawable.write_3, R.drawable.write_4,
            R.drawable.write_5,R.drawable.write_6, R.drawable.write_7, R.drawable.write_8, R.drawable.write_9,
            R.drawable.write_10, R.drawable.write_11, R.drawable.write_12, R.drawable.write_13, R.drawable.write_14,
            R.drawable.write_15, R.drawable.write_16, R.drawable.write_17, R.drawable.write_18, R.drawable.write_19,
            R.drawable.write_21
        ) else intArrayOf(
            R.drawable.write_1, R.drawable.write_2, R.drawable.write_3, R.drawable.write_4,
            R.drawable.write_5,R.drawable.write_6, R.drawable.write_7, R.drawable.write_8, R.drawable.write_9,
            R.drawable.write_10, R.drawable.write_11, R.drawable.write_12, R.drawable.write_13, R.drawable.write_14,
            R.drawable.write_15, R.drawable.write_16, R.drawable.write_17, R.drawable.write_18, R.drawable.write_19,
            R.drawable.write_20, R.drawable.write_21
        ))

    /**
     * Same reordering as initialPenColorArrays and the CURVE strip: the teacher array opens with
     * straightline_20, then 1 to 19, then 21. Worked pairing: student index 19 is straightline_20
     * alongside COLOR_ED2424, and teacher index 0 holds that same pair.
     */
    fun headBottomPenDrawableResIdArray_LINE(isTeacher: Boolean) =
        (if (isTeacher) intArrayOf(
            R.drawable.straightline_20,R.drawable.straightline_1,R.drawable.straightline_2,R.drawable.straightline_3,R.drawable.straightline_4,
            R.drawable.straightline_5,R.drawable.straightline_6,R.drawable.straightline_7,R.drawable.straightline_8,R.drawable.straightline_9,
            R.drawable.straightline_10,R.drawable.straightline_11,R.drawable.straightline_12,R.drawable.straightline_13,R.drawable.straightline_14,
            R.drawable.straightline_15,R.drawable.straightline_16,R.drawable.straightline_17, R.drawable.straightline_18, R.drawable.straightline_19,
            R.drawable.straightline_21,
        ) else intArrayOf(
            R.drawable.straightline_1,R.drawable.straightline_2,R.drawable.straightline_3,R.drawable.straightline_4,
            R.drawable.straightline_5,R.drawable.straightline_6,R.drawable.straightline_7,R.drawable.straightline_8,R.drawable.straightline_9,
            R.drawable.straightline_10,R.drawable.straightline_11,R.drawable.straightline_12,R.drawable.straightline_13,R.drawable.straightline_14,
            R.drawable.straightline_15,R.drawable.straightline_16,R.drawable.straightline_17, R.drawable.straightline_18, R.drawable.straightline_19,
            R.drawable.straightline_20,R.drawable.straightline_21,
        ))

    /**
     * Built the same way: 21 entries, with dottedline_20 first for teachers and at index 19
     * otherwise; index 20 is dottedline_21 in both branches.
     */
    fun headBottomPenDrawableResIdArray_DASH(isTeacher: Boolean) =
        (if (isTeacher) intArrayOf(
            R.drawable.dottedline_20, R.drawable.dottedline_1,R.drawable.dottedline_2,R.drawable.dottedline_3,R.drawable.dottedline_4,R.drawable.dottedline_5,R.drawable.dottedline_6,R.drawable.dottedline_7,R.drawable.dottedline_8,
            R.drawable.dottedline_9,R.drawable.dottedline_10,R.drawable.dottedline_11,R.drawable.dottedline_12,R.drawable.dottedline_13,R.drawable.dottedline_14,R.drawable.dottedline_15,
            R.drawable.dottedline_16, R.drawable.dottedline_17, R.drawable.dottedline_18, R.drawable.dottedline_19, R.drawable.dottedline_21
        ) else intArrayOf(
            R.drawable.dottedline_1,R.drawable.dottedline_2,R.drawable.dottedline_3,R.drawable.dottedline_4,R.drawable.dottedline_5,R.drawable.dottedline_6,R.drawable.dottedline_7,R.drawable.dottedline_8,
            R.drawable.dottedline_9,R.drawable.dottedline_10,R.drawable.dottedline_11,R.drawable.dottedline_12,R.drawable.dottedline_13,R.drawable.dottedline_14,R.drawable.dottedline_15,
            R.drawable.dottedline_16, R.drawable.dottedline_17, R.drawable.dottedline_18, R.drawable.dottedline_19, R.drawable.dottedline_20, R.drawable.dottedline_21
        ))

    /**
     * Like the other three builders, this must keep 21 entries and the same teacher reordering to
     * stay aligned with the palette. Otherwise a palette index would select a mismatched drawable
     * or, past a shorter array, throw; for example, index 20 on a 20-entry array is out of bounds.
     */
    fun headBottomPenDrawableResIdArray_DASHLINE(isTeacher: Boolean) =
        (if (isTeacher) intArrayOf(
            R.drawable.dashedstraightline_20,R.drawable.dashedstraightline_1,R.drawable.dashedstraightline_2,R.drawable.dashedstraightline_3,R.drawable.dashedstraightline_4,
            R.drawable.dashedstraightline_5,R.drawable.dashedstraightline_6,R.drawable.dashedstraightline_7,R.drawable.dashedstraightline_8,R.drawable.dashedstraightline_9,R.drawable.dashedstraightline_10,R.drawable.dashedstraightline_11,R.drawable.dashedstraightline_12,R.drawable.dashedstraightline_13,R.drawable.dashedstraightline_14,
            R.drawable.dashedstraightline_15,R.drawable.dashedstraightline_16,R.drawable.dashedstraightline_17,R.drawable.dashedstraightline_18, R.drawable.dashedstraightline_19,
            R.drawable.dashedstraightline_21
        ) else intArrayOf(
            R.drawable.dashedstraightline_1,R.drawable.dashedstraightline_2,R.drawable.dashedstraightline_3,R.drawable.dashedstraightline_4,
            R.drawable.dashedstraightline_5,R.drawable.dashedstraightline_6,R.drawable.dashedstraightline_7,R.drawable.dashedstraightline_8,R.drawable.dashedstraightline_9,R.drawable.dashedstraightline_10,R.drawable.dashedstraightline_11,R.drawable.dashedstraightline_12,R.drawable.dashedstraightline_13,R.drawable.dashedstraightline_14,
            R.drawable.dashedstraightline_15,R.drawable.dashedstraightline_16,R.drawable.dashedstraightline_17,R.drawable.dashedstraightline_18, R.drawable.dashedstraightline_19, R.drawable.dashedstraightline_20,
            R.drawable.dashedstraightline_21
        ))
}
