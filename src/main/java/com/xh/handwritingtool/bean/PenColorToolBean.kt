/*
 * Bundles one pen option: its color resource and value, its draw type, and its graphics-pen head
 * drawables.
 */
package com.xh.handwritingtool.bean

import com.zhitongyunle.xh_handwriting.DrawType

/**
 * Every field is required, so pens that are not graphics pens must still pass both head drawable
 * ids.
 */
data class PenColorToolBean(
    var penColorResId: Int,
    var penColor: Int,
    var penDrawType: DrawType,
    /**
     * 图形笔头部上笔头的资源id,仅图形笔
     */
    var headTopPenDrawableResId: Int,
    /**
     * 图形笔头部下笔头的资源id,仅图形笔
     */
    var headBottomPenDrawableResId: Int,
)
