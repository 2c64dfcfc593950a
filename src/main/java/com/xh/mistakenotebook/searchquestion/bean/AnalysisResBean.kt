/*
 * Response type built on BaseRes; its data field holds one AnalysisBean with the isQuestion flag
 * and is not nullable.
 */
package com.xh.mistakenotebook.searchquestion.bean

import com.xh.common.networkapi.response.BaseRes

data class AnalysisResBean(val data: AnalysisBean) : BaseRes()
