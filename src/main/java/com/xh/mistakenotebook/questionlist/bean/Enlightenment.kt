/*
 * Immutable indexed entry pairing a provocativeQuestion with its solution and result text.
 */
package com.xh.mistakenotebook.questionlist.bean

data class Enlightenment(
    val index: Int,
    val provocativeQuestion: String,
    val solution: String,
    val result: String
)
