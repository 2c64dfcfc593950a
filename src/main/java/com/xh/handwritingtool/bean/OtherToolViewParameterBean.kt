package com.xh.handwritingtool.bean

/**
 * 其余书写工具view参数
 */
data class OtherToolViewParameterBean(
    var toolType:Int,
    var  isSelect: Boolean,
    var  drawableRes: Int,
    var  checkedDrawableRes: Int = 0,
    var isClickEnable: Boolean = true,
    var isChecked: Boolean = false,
)
