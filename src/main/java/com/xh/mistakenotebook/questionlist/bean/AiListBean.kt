/*
 * Immutable data holder for a named item with icon, features, and creation and modification
 * metadata.
 */
package com.xh.mistakenotebook.questionlist.bean

data class AiListBean(
    val createdBy: Int,
    val createdDate: String,
    val description: String,
    val features: List<Feature>,
    val icon: String,
    val id: String,
    val lastModifiedBy: Int,
    val lastModifiedDate: String,
    val name: String
)
