/*
 * Response type built on BaseRes; its data field is a nullable list of strings that can be
 * reassigned.
 */
package com.xh.mistakenotebook.searchquestion.bean

import com.xh.common.networkapi.response.BaseRes

data class PermissionImageBean(var data: List<String>?) : BaseRes()
