/*
 * Pairs a tag id and tag name with their count num.
 */
package com.xh.mistakenotebook.questionlist.bean

data class StatisticsByTagsVo(
        var tagId:String,
        var tagName:String,
        var num:Long
)
