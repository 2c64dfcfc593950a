/*
 * Extends BaseResBean with a private, nullable list of book records, which callers can read only
 * through getData.
 */
package com.xh.wronganswer.home.model

import com.xh.common.base.BaseResBean

class ResBook : BaseResBean() {

    private var data: List<Data>? = null

    data class Data(
            var bookCoverUrl: String,
            var bookId: String,
            var bookName: String,
            var gradeId: Int,
            var status: Int,
            var subjectId: Int,
            var textBookVersion: Int
    )


    /**
     * Returns null when the list was never set.
     */
    fun getData(): List<Data>? {
        return data
    }


}
