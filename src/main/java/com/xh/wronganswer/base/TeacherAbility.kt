package com.xh.wronganswer.base

/**
 * 老师能力模型
 */
data class TeacherAbility(
    val stage: String,
    val subject: Int
)
