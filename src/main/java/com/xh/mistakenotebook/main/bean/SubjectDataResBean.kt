package com.xh.mistakenotebook.main.bean

import com.xh.common.base.BaseResBean

/**
 * 所有科目的学习数据
 */
data class SubjectDataResBean(val data: List<SubjectDataBean>?) : BaseResBean()
