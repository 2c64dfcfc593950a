/*
 * Wraps one non-null list of PicOptimizationDto items as a single value.
 */
package com.xh.common.bean

data class RecognizeCountBean(
    val picOptimizationDtoList: List<PicOptimizationDto>
)
