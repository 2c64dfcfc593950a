/*
 * Response carrying a nullable tag list. Each tag is Parcelable, so it can go into intents and
 * bundles.
 */
package com.xh.wronganswer.home.model

import android.os.Parcelable
import com.xh.common.base.BaseResBean
import kotlinx.parcelize.Parcelize

/**
 * 任务的分类标签
 */
class ResTags : BaseResBean() {
    var data: ArrayList<Data>? = null

    @Parcelize
    class Data(
        var id: Int = 0,
        var name: String? = null,
        var taskId: Int = 0
    ) : Parcelable
}
