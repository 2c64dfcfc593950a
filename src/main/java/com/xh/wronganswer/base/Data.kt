/*
 * Holds a grade, an optional name and avatar, and an optional TeacherAbility list.
 */
package com.xh.wronganswer.base

data class Data(
    val grade: Int,
    val name: String?,
    val avatar: String?,
    val teacherAbilities: List<TeacherAbility>?
)
