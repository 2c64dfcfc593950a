/*
 * Wraps a single mutable question ID as a plain data holder.
 */
package com.xh.mistakenotebook.questionlist.bean

data class UpdateStuStrokeBean(
    var questionId: String
)
