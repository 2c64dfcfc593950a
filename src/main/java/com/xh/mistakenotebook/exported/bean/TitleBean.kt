/*
 * Header row for ExportedAdapter; itemType always returns TITLE, and subject and createTime start
 * null until assigned.
 */
package com.xh.mistakenotebook.exported.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.xh.mistakenotebook.exported.adapter.ExportedAdapter

class TitleBean : MultiItemEntity {
    override val itemType: Int
        get() {
        return ExportedAdapter.TITLE
    }

    var subject: String?=null
    var createTime:Long?=null
}
