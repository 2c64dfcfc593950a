package com.xh.wronganswer.errordetail.ui

/**
 * 对一道题的操作（随 "post_question_operate" 消息发出）：是否已分类、题目 id、操作类型、选中状态
 */
class QuestionOperateBean(
    val isUncategorized: Boolean,
    val topicId: Long,
    operation: Int,
    val isSelect: Boolean?,
    /** 由分类题目列表发出（房间不必单独刷新这道题） */
    val isFromCategoryList: Boolean = false
) {
    /** 操作类型：0 重新加载 1 分类 2 典型 3 打回 4 笔记 … 8 删除 */
    val operateTag: Int = operation
}
