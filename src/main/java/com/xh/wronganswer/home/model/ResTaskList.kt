/*
 * Response wrapper carrying a nullable mutable list of TaskInfo.
 */
package com.xh.wronganswer.home.model

import com.xh.common.base.BaseResBean

class ResTaskList : BaseResBean() {
    var data: MutableList<TaskInfo>? = null
}
