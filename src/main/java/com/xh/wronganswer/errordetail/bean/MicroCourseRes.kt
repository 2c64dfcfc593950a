package com.xh.wronganswer.errordetail.bean

import com.xh.common.base.BaseResBean

/**
 * 微课的集合封装bean
 */
data class MicroCourseRes(var data: List<MicroCourseJsonBean>) : BaseResBean()
