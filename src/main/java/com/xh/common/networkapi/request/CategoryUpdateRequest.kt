/*
 * Request data moving the listed questions to a new category, mastery and subject; labels default
 * to an empty list.
 */
package com.xh.common.networkapi.request

data class CategoryUpdateRequest(
    val newCategoryId: String,
    val newMasteryId: Int,
    val newSubjectId: Int,
    val newWrongLabelList: List<String>? = ArrayList(),
    val questionIdList: List<String>,
    val subjectId: Int?,
    val type: Int
)
