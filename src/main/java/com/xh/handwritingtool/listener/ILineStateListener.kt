/*
 * Callbacks through which the pen settings popup reports draw type, color, size (plain or marker)
 * and when it opens or closes.
 */
package com.xh.handwritingtool.listener

import com.zhitongyunle.xh_handwriting.DrawType

/**
 * 画笔设置弹窗的选择结果
 */
interface ILineStateListener {
    fun onPenDrawTypeSelected(selectedPenType: DrawType)

    fun onPenColorSelected(selectedPenColor: Int)

    /** isMaker：选中的是记号笔粗细 */
    fun onPenSizeSelected(selectedPenSize: Float, isMaker: Boolean)

    fun onPenPopupWindowShowStateChange(isShow: Boolean)
}
