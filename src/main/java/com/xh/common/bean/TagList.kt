package com.xh.common.bean

/**
 * 题目的一个标签
 */
class TagList {
    var tagId: Long? = null
    var tagName: String? = null
}
