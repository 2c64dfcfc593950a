/*
 * Response wrapper adding a MicroCourseJsonBean data field to BaseResBean.
 */
package com.xh.wronganswer.errordetail.bean

import com.xh.common.base.BaseResBean

data class MicroCourseSaveRes(var data: MicroCourseJsonBean): BaseResBean() {
}
