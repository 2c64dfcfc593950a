/*
 * Response body whose data field carries the Knowledge list, on top of BaseResBean's fields.
 */
package com.xh.mistakenotebook.exercise.bean

import com.xh.common.base.BaseResBean

data class KnowledgeResBean(
    val data: List<Knowledge>
) : BaseResBean()
