package com.xh.mistakenotebook.searchquestion.bean

/**
 * 埋点事件
 */
class SearchBuryEvent(
    var question_id:String? = null,
    var pic_url:String? = null,
    var subject_id:Int? = null,
    var topic_no:Int,
)
