package com.xh.common.consts

import com.xh.xhcore.common.util.DensityUtil

object DetailDataConst {
    /** 弹窗宽度(px) */
    @JvmField
    val TANCHUANG_WIDTH: Int = DensityUtil.dp2px(560f)
}
