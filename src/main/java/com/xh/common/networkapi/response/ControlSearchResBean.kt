package com.xh.common.networkapi.response

/**
 * 搜题接口返回来的响应对象
 */
data class ControlSearchResBean(val data: Boolean): BaseRes()
