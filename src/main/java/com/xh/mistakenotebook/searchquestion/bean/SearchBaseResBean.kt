/*
 * Wraps a search result as the non-null data payload of a BaseRes response.
 */
package com.xh.mistakenotebook.searchquestion.bean

import com.xh.common.networkapi.response.BaseRes

data class SearchBaseResBean(val data: SearchResBean) : BaseRes()
