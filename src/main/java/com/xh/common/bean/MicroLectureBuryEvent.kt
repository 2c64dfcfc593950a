/*
 * Records one micro-lecture study event; only study_time has no default and must be given.
 */
package com.xh.common.bean

data class MicroLectureBuryEvent(
    var question_id:String? = null,
    var video_res_id:String? = null,
    var subject_id:Int? = null,
    var study_time: Long
)
