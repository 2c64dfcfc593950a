/*
 * Response wrapper for unread messages. data defaults to an empty Data, and each Detail starts
 * with an empty list.
 */
package com.xh.wronganswer.home.model

import com.xh.common.base.BaseResBean

/**
 * 未读消息：总数与按房间/题目分的明细
 */
class ResUnreadMsg : BaseResBean() {
    var data: Data = Data()

    class Data {
        var count: Int = 0
        var details: MutableList<Detail>? = null
    }

    /** id 为房间或题目 id */
    class Detail(
        var id: Long = 0,
        var unreadList: MutableList<UnReadMsg> = ArrayList()
    )
}
