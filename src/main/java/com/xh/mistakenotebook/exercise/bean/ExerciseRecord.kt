/*
 * Holds one exercise record: its id, accuracy text, timestamps and time spent.
 */
package com.xh.mistakenotebook.exercise.bean

data class ExerciseRecord(
    val id: String,
    val showAccuracy: String,
    val createTime: Long,
    val timeConsuming: Int,
    val updateTime: Long
)
