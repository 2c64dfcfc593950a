/*
 * Serializable choice of subject, stage, grade and textbook, where the id fields are sent to
 * requests and the name fields are for display only.
 */
package com.xh.common.bean

import java.io.Serializable

data class ChooseTextbookBean(
    /**
     * 科目ID
     */
    var subject: Int,
    /**
     * 学段id
     */
    var stageId: Int,

    /**
     * 学段名称(初、高)只做UI用,不要传值到接口
     */
    var stageName: String? = null,

    /**
     * 年级ID
     */
    var gradeId: Int,

    /**
     * 年级名称（语文123）只做UI用,不要传值到接口
     */
    var gradeName: String? = null,

    /**
     * 课本ID
     */
    var textbookId: Int,

    /**
     * 课本名称（高中必修1）只做UI用,不要传值到接口
     */
    var textbookName: String? = null,

    /**
     * lineType：=1 表示初高中学生  =2 表示小学
     */
    var lineType: Int = 1
):Serializable {

    companion object {
        /**
         * A fixed serialVersionUID keeps Java serialization of this class stable between builds.
         */
        private const val serialVersionUID = -22L
    }
}
