/*
 * Read-only shape shared by handwriting data blocks.
 */
package com.xh.common.utils.yunzuoye

/**
 * 一块手写数据：所属作业、题目、区域、空的序号与笔迹
 */
interface IDataPack {
    val stuWorkId: String?
    val questionId: String?
    val hwArea: HwArea?
    val emptyIndex: Int
    val stuDoing: String?
}
