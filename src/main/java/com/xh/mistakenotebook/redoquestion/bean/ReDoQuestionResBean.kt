/*
 * Wraps a redo session as the nullable data field of a BaseResBean response.
 */
package com.xh.mistakenotebook.redoquestion.bean

import com.xh.common.base.BaseResBean

data class ReDoQuestionResBean(
        var data: ReDoQuestionDetailBean? = null
) : BaseResBean()
