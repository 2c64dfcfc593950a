/*
 * Question row for ExportedAdapter's multi-type list; itemType is fixed to QUESTION so the adapter
 * treats it as a question item.
 */
package com.xh.mistakenotebook.exported.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.xh.mistakenotebook.exported.adapter.ExportedAdapter
import com.xh.questiontype.bean.QTQuestion

class QuesBean : MultiItemEntity {
    override val itemType: Int
        get() {
        return ExportedAdapter.QUESTION
    }
    var ques:List<QTQuestion>?=null
    var createDate:Long?=null
    var source:String?=null
    var imgUrl:String?=null
    /**
     * Unlike the nullable fields above, the format defaults to 0 when never set.
     */
    var exportFormat: Int = 0
}
