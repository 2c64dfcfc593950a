/*
 * Response wrapper adding an ArrayList of MicroCourseViewInfo to BaseResBean.
 */
package com.xh.wronganswer.errordetail.bean

import com.xh.common.base.BaseResBean

data class MicroCourseViewInfoRes(var data: ArrayList<MicroCourseViewInfo>): BaseResBean() {
}
