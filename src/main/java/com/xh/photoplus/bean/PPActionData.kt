package com.xh.photoplus.bean

import com.xh.photoplus.PPAction

/**
 * 一项操作能力及其使用的版本（-1 为默认版本）
 */
data class PPActionData(
    val action: PPAction,
    val version: Int = -1
)
