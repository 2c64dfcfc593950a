package com.xh.handwritingtool.bean

import com.zhitongyunle.xh_handwriting.DrawType

/**
 * 书写工具view配置
 */
data class HandWritingToolMoreConfig(
    /**
     * 默认选中工具
     */
    val selectToolIndex:Int,
    /**
     * 默认选中的直线笔类型
     */
    val drawLineType:DrawType,
    /**
     * 默认选中的图形笔类型
     */
    val drawGraphicsType:DrawType?,
    /**
     * 默认画笔尺寸
     */
    val penSize: Float,
    /**
     * 默认画笔颜色
     */
    val penColorRes: Int,

    /**
     * 当前是否开启草稿纸默认图片
     */
    val scratchPaperIsSelect: Boolean,
    var tag:String ="",
)
