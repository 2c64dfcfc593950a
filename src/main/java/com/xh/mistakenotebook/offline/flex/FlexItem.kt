/*
 * Holds one label's id, name and selection flag; itemType picks text or image row.
 */
package com.xh.mistakenotebook.offline.flex

import com.chad.library.adapter.base.entity.MultiItemEntity

data class FlexItem(
    val id: String? = null,
    val name: String? = null,
    override val itemType: Int = 0,
    var isSelect: Boolean = false
) : MultiItemEntity {


}
