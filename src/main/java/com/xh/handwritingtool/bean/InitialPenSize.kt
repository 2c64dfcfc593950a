package com.xh.handwritingtool.bean

/**
 * 初始画笔粗细：code 为 PenResConfig.penSizeArray 的下标
 */
enum class InitialPenSize(val code: Int) {
    NORMAL(1)
}
