/*
 * Response wrapper carrying a nullable list of subjects, each a plain data class pairing an id
 * with a name.
 */
package com.xh.wronganswer.home.model

import com.xh.common.base.BaseResBean

class ResSubject: BaseResBean() {
    /**
     *  科目列表
     */
    var data:MutableList<Subject>? = null

    /**
     *  科目对象
     */
    data class Subject(
        // ID
        var subjectId:Int,
        // 名称
        var subjectName:String
    )
}
