/*
 * Immutable value describing one feature: identifiers, type, prompt template reference, subject
 * ids and weight.
 */
package com.xh.mistakenotebook.questionlist.bean

data class Feature(
    val description: String,
    val featureId: String,
    val featureType: String,
    val name: String,
    val promptTemplateId: String,
    val subjectIds: List<Int>,
    val weight: Int
)
