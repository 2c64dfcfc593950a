package com.xh.common.bean

import com.xh.common.utils.yunzuoye.HwArea

/**
 * 手写数据文件中的一块
 */
data class DataPacketBean(
    val stuWorkId: String? = null,
    val questionId: String? = null,
    val hwArea: HwArea? = null,
    val emptyIndex: Int? = null,
    val stuDoing: String? = null
)
