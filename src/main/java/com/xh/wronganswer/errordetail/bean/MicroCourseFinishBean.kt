package com.xh.wronganswer.errordetail.bean

/**
 * 微课视频出资料的实体类
 */
data class MicroCourseFinishBean(var isSuccess: Boolean, var msg: String, var microCourse: MicroCourseJsonBean?)
