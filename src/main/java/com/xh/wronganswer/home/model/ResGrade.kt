/*
 * Extends BaseResBean with a nullable list of Data groups, each pairing a gradeType with its Grade
 * entries of id and name.
 */
package com.xh.wronganswer.home.model

import com.xh.common.base.BaseResBean

class ResGrade : BaseResBean() {

    var data: List<Data>? = null



    data class Data(
            var gradeResList: List<Grade>,
            var gradeType: Int
    ) {
       data class Grade(
                var gradeId: Int,
                var gradeName: String
        )
    }
}
