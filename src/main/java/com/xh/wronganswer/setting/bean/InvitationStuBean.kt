package com.xh.wronganswer.setting.bean

/**
 *  邀请参与讨论 - 可邀请名单的分页数据
 *  其中 包括- 当前页、每一页的条目数量、总条目数、总页数、名单等参数
 */
data class InvitationStuBean(
        var currPage: Int,
        var pageSize: Int,
        var totalCount: Int,
        var totalPage: Int,
        var list: List<InvitationStuInfo>)
