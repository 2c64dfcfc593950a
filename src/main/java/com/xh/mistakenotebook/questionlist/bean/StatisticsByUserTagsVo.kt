/*
 * Pairs a user tag id and name with their count num.
 */
package com.xh.mistakenotebook.questionlist.bean

data class StatisticsByUserTagsVo(
        var userTagId:String,
        var userTagName:String,
        var num:Long
)
