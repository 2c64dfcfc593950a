/*
 * Exposes room-member loading and member kick-off to the UI as LiveData. It delegates the network
 * work to RoomCommonModel and posts either the result or the failure message.
 */
package com.xh.wronganswer.setting.viewmodle

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.xh.wronganswer.base.UserBasicsBean
import com.xh.wronganswer.setting.bean.RoomMemberInfo
import com.xh.wronganswer.setting.bean.RoomMemberResBean

/**
 *@desc:班级成员管理的ViewModel
 *
 */
class RoomMemberViewModel: ViewModel() {
    /**
     * 获取班级成员url封装回调
     */
     var memberSuccess = MutableLiveData<List<RoomMemberInfo>>()
     var memberFailed = MutableLiveData<String>()

     var exitStuSuccess = MutableLiveData<Int>()
     var exitStuFailed = MutableLiveData<String>()

    /**
     * 获取班级成员列表
     */
    fun getRoomMemberList(roomId: Long) {
        RoomCommonModel.getRoomMemberList(roomId,{
            // The cast holds because RoomCommonModel passes the RoomMemberResBean itself to
            // onSuccess. Observers receive only its data list.
            memberSuccess.value = (it as RoomMemberResBean).data
        },{
            memberFailed.value = it.msg
        })
    }

    /**
     * 将学生踢出班级
     */
    fun exitStu(stuInfo: RoomMemberInfo, position: Int, roomId: Long){
        // This always passes type 13, so it always uses the kick-off endpoint, with the current
        // user as the operator.
        RoomCommonModel.exitStu(stuInfo.memberId,UserBasicsBean.mUserId!!.toLong(),position,roomId,13,{
            exitStuSuccess.value = position
        },{
            exitStuFailed.value = it.msg
        })
    }
}
