/*
 * Carries a KnowledgeDetailBean as the data field of a BaseRes response.
 */
package com.xh.mistakenotebook.subjectmistake.bean

import com.xh.common.networkapi.response.BaseRes

data class KnowledgeDetailResBean(
    val data: KnowledgeDetailBean
) : BaseRes()
