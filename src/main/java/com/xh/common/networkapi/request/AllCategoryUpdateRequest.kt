/*
 * Request data moving questions to a new category, mastery and subject, with separate online and
 * offline id lists; labels default to an empty list.
 */
package com.xh.common.networkapi.request

data class AllCategoryUpdateRequest(
    val newCategoryId: String,
    val newMasteryId: Int,
    val newSubjectId: Int,
    val newWrongLabelList: List<String>? = ArrayList(),
    val questionIdList: List<String>,
    val onlineQuestionIdList: List<String>,
    val offlineQuestionIdList: List<String>,
    val subjectId: Int?,
    val type: Int
)
