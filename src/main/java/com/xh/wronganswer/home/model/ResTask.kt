/*
 * Response wrapper carrying one TaskInfo, or null when it has none.
 */
package com.xh.wronganswer.home.model

import com.xh.common.base.BaseResBean

class ResTask : BaseResBean() {
    var data: TaskInfo? = null
}
