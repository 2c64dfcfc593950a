/*
 * Extends BaseResBean with a nullable Data that holds classroomId, targetType and taskId.
 */
package com.xh.wronganswer.home.model

import com.xh.common.base.BaseResBean

class ResCreateTask : BaseResBean() {
    var data: Data? = null

    data class Data(
            var classroomId: String,
            var targetType: Int,
            var taskId: Int
    )
}
