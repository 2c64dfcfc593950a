package com.xh.common.consts

/**
 * 离线作答相关的一些常量
 */
object OffLineConst {

    /**
     * 查看题目详情
     */
    const val ITEM_CLICK_DETAIL: Int = 1

    /**
     * 熟练度 1
     */
    const val MASTERY_ONE: Int = 1

    /**
     * 熟练度 2
     */
    const val MASTERY_TWO: Int = 2

    /**
     * 熟练度 3
     */
    const val MASTERY_THREE: Int = 3

    /**
     * 熟练度 4
     */
    const val MASTERY_FOUR: Int = 4

    /**
     * 删除题目
     */
    const val ITEM_CLICK_DELETE: Int = 5

    /**
     * 将题目转送到讲题
     */
    const val ITEM_CLICK_SEND_QUESTION: Int = 6

    /**
     * 重新作答
     */
    const val ITEM_CLICK_REANSWER: Int = 7
}
