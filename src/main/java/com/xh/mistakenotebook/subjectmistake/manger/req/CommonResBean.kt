package com.xh.mistakenotebook.subjectmistake.manger.req

import com.xh.common.networkapi.response.ResponseBean

/**
 * The requests here answer in the common envelope (code, data) that the base API class parses into
 * ResponseBean; this is that class under the name these listeners use.
 */
typealias CommonResBean<T> = ResponseBean<T>
