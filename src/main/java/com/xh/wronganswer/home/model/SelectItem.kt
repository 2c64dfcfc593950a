package com.xh.wronganswer.home.model

/**
 * 可选的一项（筛选条件、分类等）
 */
data class SelectItem(
    var id: String,
    var name: String,
    var selected: Boolean = false
)
