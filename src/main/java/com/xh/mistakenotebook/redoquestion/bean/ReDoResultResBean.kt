/*
 * Response that wraps one redo result summary as its data, which defaults to null.
 */
package com.xh.mistakenotebook.redoquestion.bean

import com.xh.common.base.BaseResBean

data class ReDoResultResBean(var data: ReDoResultBean? = null) : BaseResBean()
