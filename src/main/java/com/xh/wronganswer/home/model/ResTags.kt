package com.xh.wronganswer.home.model

import com.xh.common.base.BaseResBean

/**
 * 任务的分类标签
 */
class ResTags : BaseResBean() {
    var data: ArrayList<Data>? = null

    class Data {
        var id: Int = 0
        var name: String? = null
        var taskId: Int = 0
    }
}
