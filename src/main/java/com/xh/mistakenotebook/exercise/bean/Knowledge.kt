/*
 * A knowledge tag node with optional children, shown in a multi-type list by depth; level picks
 * the row type, while level, open and questionCount can change after creation.
 */
package com.xh.mistakenotebook.exercise.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.xh.mistakenotebook.exercise.adapter.KnowledgeAdapter

data class Knowledge(
    val children: MutableList<Knowledge>?,
    val parentTagCode: String,
    var questionCount: Long,
    val tagCode: String,
    val tagDescription: String,
    val tagIndex: Int,
    val tagName: String,
    val weight: Int,
    var level: Int = 0,//是几级  从0开始
    var open: Boolean = false
) : MultiItemEntity {
    override val itemType: Int
        get() {
        // A level equal to PARENT or CHILDREN1 is used as the type itself; any other level shares
        // the CHILDREN2 type.
        return if (level == KnowledgeAdapter.PARENT || level == KnowledgeAdapter.CHILDREN1) level else KnowledgeAdapter.CHILDREN2
    }
}
