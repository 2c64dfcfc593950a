/*
 * Wraps one Boolean, isAble, which marks whether something is enabled.
 */
package com.xh.mistakenotebook.exercise.bean

data class CheckBoxAble(
    val isAble: Boolean //是否使能
)
