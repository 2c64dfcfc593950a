/*
 * Holds one tag entry with a nullable tag id and user-tag id, name, count and Int colour.
 */
package com.xh.mistakenotebook.questionlist.bean

data class StatisticsTag(
        var tagId:String?,
        var userTagId:String?,
        var tagName:String?,
        var num:Long,
        var color:Int
)
