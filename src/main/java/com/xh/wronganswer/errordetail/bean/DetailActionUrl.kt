/*
 * Defines constant string keys for detail actions: category rename, strokes sent, material
 * selection and question posting.
 */
package com.xh.wronganswer.errordetail.bean

import com.tencent.matrix.trace.core.AppMethodBeat

object DetailActionUrl {

    const val CHANGE_CATEGORY_NAME = "change_category_name"
    const val SEND_STROKES_SUCCESS = "send_strokes_success"
    const val SELECT_OR_UNSELECT_MATERIAL = "select_or_unselect_material"
    const val POST_QUESTION_OPERATE = "post_question_operate"

    init {
        AppMethodBeat.i(36388)
        AppMethodBeat.o(36388)
    }

}
