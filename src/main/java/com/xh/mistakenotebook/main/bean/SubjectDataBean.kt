/*
 * Serializable per-subject record in which only weight, enabled and selected can change after
 * construction; selected defaults to false and answerVisibilityLimit to null.
 */
package com.xh.mistakenotebook.main.bean

import java.io.Serializable

data class SubjectDataBean(
        val subject: Int,
        val name: String,
        val notebookId: Long,
        val totalQuestionCount: Long,
        val thisWeekQuestionCount: Long,
        var weight: Int,
        var enabled: Boolean,
        var selected: Boolean = false,
        val answerVisibilityLimit: Int? = null,
) : Serializable
