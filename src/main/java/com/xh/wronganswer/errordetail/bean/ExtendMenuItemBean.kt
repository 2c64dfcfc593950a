/*
 * Describes one menu entry with a tag id, text and icon, and its itemType lets multi-type adapters
 * choose a layout.
 */
package com.xh.wronganswer.errordetail.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.tencent.matrix.trace.core.AppMethodBeat

data class ExtendMenuItemBean(
    var tagId: Int = 0,
    var textString: String,
    var iconResId: Int = 0,
    override var itemType: Int = 0
) : MultiItemEntity {

    init {
        AppMethodBeat.i(36466)
        AppMethodBeat.o(36466)
    }
}
