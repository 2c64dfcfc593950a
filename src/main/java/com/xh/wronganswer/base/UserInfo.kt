/*
 * Response body pairing an optional Data payload with a timestamp, on top of BaseResBean.
 */
package com.xh.wronganswer.base

import com.xh.common.base.BaseResBean

data class UserInfo(val data: Data?, val timestamp: Long) : BaseResBean() {

}
