/*
 * Response bean whose data field carries the room's members, built on the shared BaseResBean type.
 */
package com.xh.wronganswer.setting.bean

import com.xh.common.base.BaseResBean

data class RoomMemberResBean(
    var data: List<RoomMemberInfo>
) : BaseResBean()
