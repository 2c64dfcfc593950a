/*
 * Immutable holder of two Int day counts and three Long weekly counts.
 */
package com.xh.mistakenotebook.main.bean

data class HomepageStatistics (
    val continuousDays : Int,
    val interruptDays : Int,
    val knowNumWeek : Long,
    val reviewNumWeek : Long,
    val wrongNumWeek : Long
)
