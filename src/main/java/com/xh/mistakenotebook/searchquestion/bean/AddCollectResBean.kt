/*
 * Response type built on BaseRes; its data field holds a Remark and may be null.
 */
package com.xh.mistakenotebook.searchquestion.bean

import com.xh.common.networkapi.response.BaseRes

data class AddCollectResBean(
    val data: Remark?,
) : BaseRes() {

}
