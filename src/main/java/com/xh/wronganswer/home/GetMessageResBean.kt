/*
 * Holds one page of MessageBean results plus its paging counters.
 */
package com.xh.wronganswer.home

class GetMessageResBean(
    var currPage: Int,
    var list: List<MessageBean>,
    var pageSize: String,
    var totalCount: Int,
    var totalPage: Int
)
