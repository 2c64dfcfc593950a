/*
 * Holds fixed lookup tables for the shape tool: a list of DrawType shapes, two arrays of drawable
 * resource ids, and a three-entry array for area operations. The first three tables each hold 17
 * entries in matching order, so one index selects a shape's DrawType together with its head icon
 * and its popup icon. All of them are mutable collections in a singleton, so a change made through
 * any reference is seen by every caller for the rest of the process.
 */
package com.xh.handwritingtool.uils

import com.xh.handtoolview.R
import com.zhitongyunle.xh_handwriting.DrawType

object GraphResConfig {

    /**
     * Mutable list; adding, removing or reordering a shape here without the same change at the
     * same position in both icon arrays breaks the index pairing, e.g. index 9 is ARC2 and index 9
     * of each icon array is its yuanhu entry.
     */
    val graphDrawTypeList = mutableListOf(
        DrawType.ARROW,
        DrawType.NUMBER_AXIS,
        DrawType.COORDINATE,
        DrawType.TRIANGLE,
        DrawType.TRAPEZIUM,
        DrawType.RECTANGLE,
        DrawType.CIRCLE,
        DrawType.CIRCLE_INCLUSIVE_CENTER,
        DrawType.OVAL,
        DrawType.ARC2,
        DrawType.CUBE,
        DrawType.RHOMBUS,
        DrawType.PARALLELOGRAM,
        DrawType.CYLINDER,
        DrawType.CONE,
        DrawType.TRIANGULAR_PYRAMID,
        DrawType.RECTANGULAR_PYRAMID
    )


    /**
     * Head icons in the same order as graphDrawTypeList. From index 10 (CUBE) on, the resource
     * names put head at the end rather than after hand_writing_tool_, but each still pairs by
     * position.
     */
    val headGraphDrawableArray = intArrayOf(
        R.drawable.hand_writing_tool_head_tuxing_jiantou,
        R.drawable.hand_writing_tool_head_tuxing_shuzhou,
        R.drawable.hand_writing_tool_head_tuxing_zuobiaozhou,
        R.drawable.hand_writing_tool_head_tuxing_sanjiaoxing,
        R.drawable.hand_writing_tool_head_tuxing_tixing,
        R.drawable.hand_writing_tool_head_tuxing_juxing,
        R.drawable.hand_writing_tool_head_tuxing_yuan,
        R.drawable.hand_writing_tool_head_tuxing_yuanxingdaiyuanxin,
        R.drawable.hand_writing_tool_head_tuxing_tuoyuan,
        R.drawable.hand_writing_tool_head_tuxing_yuanhu,
        R.drawable.hand_writing_tool_tuxing_lifangti_head,
        R.drawable.hand_writing_tool_tuxing_lingxing_head,
        R.drawable.hand_writing_tool_tuxing_pingxingsibianxing_head,
        R.drawable.hand_writing_tool_tuxing_yuanzhuti_head,
        R.drawable.hand_writing_tool_tuxing_yuanzhuiti_head,
        R.drawable.hand_writing_tool_tuxing_sanlengzhui_head,
        R.drawable.hand_writing_tool_tuxing_silengzhui_head
    )


    /**
     * Popup icons, 17 entries aligned by index with graphDrawTypeList and headGraphDrawableArray.
     */
    val popupGraphDrawableArray = intArrayOf(
        R.drawable.hand_writing_tool_tuxing_jiantou,
        R.drawable.hand_writing_tool_tuxing_shuzhou,
        R.drawable.hand_writing_tool_tuxing_zuobiaozhou,
        R.drawable.hand_writing_tool_tuxing_sanjiaoxing,
        R.drawable.hand_writing_tool_tuxing_tixing,
        R.drawable.hand_writing_tool_tuxing_juxing,
        R.drawable.hand_writing_tool_tuxing_yuan,
        R.drawable.hand_writing_tool_tuxing_yuanxingdaiyuanxin,
        R.drawable.hand_writing_tool_tuxing_tuoyuan,
        R.drawable.hand_writing_tool_tuxing_yuanhu,
        R.drawable.hand_writing_tool_tuxing_lifangti,
        R.drawable.hand_writing_tool_tuxing_lingxing,
        R.drawable.hand_writing_tool_tuxing_pingxingsibianxing,
        R.drawable.hand_writing_tool_tuxing_yuanzhuti,
        R.drawable.hand_writing_tool_tuxing_yuanzhuiti,
        R.drawable.hand_writing_tool_tuxing_sanlengzhui,
        R.drawable.hand_writing_tool_tuxing_silengzhui
    )


    /**
     * Three entries (move, copy, clear) with no matching DrawType list in this object.
     */
    val areaOperationDrawableResIdArray = intArrayOf(
        R.drawable.hand_writing_tool_head_control_move_normal,
        R.drawable.hand_writing_tool_head_control_copy_normal,
        R.drawable.hand_writing_tool_head_control_clear_normal
    )


}
