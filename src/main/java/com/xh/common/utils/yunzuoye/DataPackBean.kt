package com.xh.common.utils.yunzuoye

/**
 * 手写数据文件中的一块（Gson 解析）
 */
data class DataPackBean(
    override val stuWorkId: String? = null,
    override val questionId: String? = null,
    override val hwArea: HwArea? = null,
    override val emptyIndex: Int = 0,
    override val stuDoing: String? = null
) : IDataPack
