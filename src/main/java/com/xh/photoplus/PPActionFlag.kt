package com.xh.photoplus

/**
 * Each flag is a distinct single bit, so flags can be OR-ed into one Int and tested with AND, e.g.
 * 0x01 or 0x08 gives 0x09.
 */
object PPActionFlag {

    /** 纠偏 */
    const val FLAG_PP_ROTATE = 0x01

    /** 编辑 */
    const val FLAG_PP_CLIP = 0x02

    /** 手写 */
    const val FLAG_PP_DOODLE = 0x04

    /** 增强 */
    const val FLAG_PP_ENHANCE = 0x08

    /** 擦除 */
    const val FLAG_PP_WIPE_STROKE = 0x10

    /** 题目裁切(识别) */
    const val FLAG_PP_RECOGNIZE_EDU_CUT = 0x20

    /** 自动拍摄 (识别) */
    const val FLAG_PP_RECOGNIZE_AUTO = 0x40

    /** 手动拍摄 (识别) */
    const val FLAG_PP_RECOGNIZE_MANUAL = 0x80

    /** 清除 (识别) */
    const val FLAG_PP_RECOGNIZE_CLEAR = 0x0100

    /** 封面 */
    const val FLAG_PP_COVER = 0x0200

    /** 恢复 */
    const val FLAG_PP_RESTORE = 0x0400
}
