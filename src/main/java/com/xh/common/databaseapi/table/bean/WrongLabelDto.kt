/*
 * Holds a single nullable label string for a wrong-answer record.
 */
package com.xh.common.databaseapi.table.bean

data class WrongLabelDto(
    val label: String?
)
