/*
 * Holds two nullable integer bounds; nothing here checks that min stays at or below max.
 */
package com.xh.common.bean

data class Rule(
    val maxIntegral: Int?,
    val minIntegral: Int?
)
