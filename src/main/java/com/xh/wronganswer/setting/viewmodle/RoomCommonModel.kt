/*
 * Wraps two room-member HTTP calls, fetching a room's member list and removing a member, and
 * reduces each server reply to one of two caller-supplied lambdas. Both methods build the URL or
 * parameters, send them through HttpBusinessBaseReq with an anonymous callback, hide the progress
 * dialog, then check the response code. A reply whose code is not 200 goes into the same
 * failedCallBack used for request failures, so callers get one failure shape: a BaseResBean
 * carrying the code and a message.
 */
package com.xh.wronganswer.setting.viewmodle

import android.util.Log

import com.xh.common.base.BaseResBean
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.http.HttpBusinessBaseReq
import com.xh.wronganswer.base.HttpRequestUrl
import com.xh.wronganswer.base.UserBasicsBean
import com.xh.wronganswer.setting.bean.RoomMemberResBean

object RoomCommonModel {
    /**
     * 从服务器获取班级的学生列表
     * @param roomId 班级id
     */
    fun getRoomMemberList(
        roomId: Long,
        onSuccess: (Any?) -> Unit,
        onFailed: (BaseResBean) -> Unit
    ) {
        // The format template is filled with the room id first and the current user id from
        // UserBasicsBean second.
        val requestUrl = String.format(HttpRequestUrl.ROOM_GET_ROOM_MEMBERS, roomId, UserBasicsBean.mUserId)
        Log.d("RoomCommonModel", "getRoomMemberList: 获取学生url: $requestUrl")
        HttpBusinessBaseReq.request("get", requestUrl, null, object : BaseRequestCallBack<RoomMemberResBean>(){
            override fun successCallBack(baseResBean: RoomMemberResBean?) {
                CommonDialogHelper.getInstance().hideProgress()
                Log.d("RoomCommonModel", "  getRoomMemberList successCallBack: $baseResBean")
                baseResBean!!.run {
                    // Only code 200 counts as success. Any other code, such as 403 with its
                    // message, is passed to failedCallBack below, so onFailed receives it the same
                    // way as a request failure.
                    if (code==200){
                        onSuccess(this)
                    }else failedCallBack(code, msg)
                }
            }

            override fun failedCallBack(code: Int, msg: String?) {
                CommonDialogHelper.getInstance().hideProgress()
                Log.d("RoomCommonModel", "getRoomMemberList failedCallBack: code: $code,msg: $msg")
                onFailed(BaseResBean().also {
                    it.code=code
                    // A null or empty server message is replaced with a fixed fallback text, so
                    // onFailed always gets a non-empty msg.
                    it.msg = if (msg.isNullOrEmpty()) "失败" else msg
                })
            }
        })
    }

    /**
     * 学生退出班级，exitRoomType 为 13 时为将学生踢出班级
     */
    fun exitStu(currentStuId: Long, mUserId: Long,  position: Int, roomId: Long, exitRoomType: Int, onSuccess: (Any?) -> Unit, onFailed: (BaseResBean) -> Unit) {
        var url = HttpRequestUrl.ROOM_EXIT_ROOM
        // Type 13 switches to the kick-off endpoint. Every other value uses the plain exit
        // endpoint, and the parameter map is the same either way.
        if (exitRoomType == 13) url = HttpRequestUrl.ROOM_KICK_OFF_ROOM
        // The dialog shown here is hidden in both callbacks. For a non-200 reply it is hidden
        // twice, because successCallBack hides it and then calls failedCallBack.
        CommonDialogHelper.getInstance().showProgress()
        val params = hashMapOf<String, Any?>()
        params["memberId"] = currentStuId
        params["operatorId"] = mUserId
        params["qaRoomId"] = roomId
        Log.d("RoomCommonModel", "exitStu: url: $url")
        HttpBusinessBaseReq.request("patch",url,params,object :
            BaseRequestCallBack<RoomMemberResBean>(){
            override fun successCallBack(baseResBean: RoomMemberResBean?) {
                Log.d("RoomCommonModel", "  exitStu successCallBack: $baseResBean")
                CommonDialogHelper.getInstance().hideProgress()
                baseResBean!!.run {
                    if (code==200){
                        // The caller's list position is returned instead of the response, so the
                        // caller can remove that row.
                        onSuccess(position)
                    }else failedCallBack(code, msg)
                }

            }

            override fun failedCallBack(code: Int, msg: String?) {
                Log.d("RoomCommonModel", "exitStu failedCallBack: code: $code,msg: $msg")
                CommonDialogHelper.getInstance().hideProgress()
                onFailed(BaseResBean().also {
                    it.code=code
                    it.msg = if (msg.isNullOrEmpty()) "失败" else msg
                })
            }

        })
    }
}
