package com.xh.handwritingtool.bean

/**
 * 画笔颜色bean
 */
data class PenColorSelectBean(
    /**
     * 颜色资源
     */
    var penColorResId: Int,
    /**
     * 颜色
     */
    var penColor: Int)
