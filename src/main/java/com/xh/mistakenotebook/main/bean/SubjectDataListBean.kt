package com.xh.mistakenotebook.main.bean

import java.io.Serializable

/**
 * 每个科目的学习数据
 */
data class SubjectDataListBean(val listBean: List<SubjectDataBean>) : Serializable
