/*
 * Mutable, open tree node for a knowledge tag, where children nest through child and a node counts
 * as top level when it has no real parent code.
 */
package com.xh.common.bean

open class KnowledgeBean {
    var isChecked: Boolean = false

    /**
     * tagNo
     */
    var tagCode: String = ""
    //标签名称
    var tagName: String? = null
    //科目id
    var subjectId: Int? = 0
    //标签类型（只在年级升级中用到 =1是年级升级）
    var tagType: Int? = 0
    //父标签code
    var parentTagCode: String? = null
    //是否不用显示招题数量
    var notShowQuestionCount: Boolean = false

    //招题数量
    var questionCount: Int = 0

    var tagDescription: String? = null

    var version: Int? = 0
    var tagIndex = 0

    var child: List<KnowledgeBean>? = null

    fun isTopLevel(): Boolean {
        val parentTagCode = parentTagCode
        // A null, empty or "0" parent code all mean top level.
        return parentTagCode == null || parentTagCode.isEmpty() || "0" == parentTagCode
    }
}
