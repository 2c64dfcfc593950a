/*
 * Holds the state of a room settings screen. It sends room requests (member list, create or
 * update, exit, dismiss, detail fetch) and publishes each result into a pair of success and
 * failure LiveData fields that the screen observes. Some requests go through RoomCommonModel with
 * a success lambda and a failure lambda. The others use HttpBusinessBaseReq.request with a
 * BaseRequestCallBack whose successCallBack accepts only code 200 and sends any other code to
 * failedCallBack. Create/update and detail fetch show the shared progress dialog before sending
 * and hide it on either outcome. Because results are posted with .value, LiveData requires these
 * callbacks to run on the main thread.
 */
package com.xh.wronganswer.setting.viewmodle

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.xh.common.base.BaseResBean
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.http.HttpBusinessBaseReq
import com.xh.common.log.HLog
import com.xh.common.util.ContextMessage
import com.xh.wronganswer.base.CommonConstant
import com.xh.wronganswer.base.HttpRequestUrl
import com.xh.wronganswer.base.UserBasicsBean
import com.xh.wronganswer.setting.bean.CreateOrUpdateRoomReqBean
import com.xh.wronganswer.setting.bean.CreateOrUpdateRoomResBean
import com.xh.wronganswer.setting.bean.RoomMemberInfo
import com.xh.wronganswer.setting.bean.RoomMemberResBean

class RoomSettingViewModel : ViewModel() {

    companion object{
        const val TAG: String = "RoomSettingViewModel"
    }

    /**
     * Receives the request bean the caller passed in, not the server's response body.
     */
    var createOrUpdateSuccess: MutableLiveData<CreateOrUpdateRoomReqBean> = MutableLiveData()
    var createOrUpdateFailed: MutableLiveData<String> = MutableLiveData()

    var memberSuccess: MutableLiveData<List<RoomMemberInfo>> = MutableLiveData()
    var memberFailed: MutableLiveData<String> = MutableLiveData()

    /**
     * Both exitRoom and dismissRoom post here, each with "成功", so an observer cannot tell which of
     * the two succeeded.
     */
    var dismissRoomSuccess: MutableLiveData<String> = MutableLiveData()
    var dismissRoomFailed: MutableLiveData<String> = MutableLiveData()

    var roomInfoSuccess: MutableLiveData<CreateOrUpdateRoomReqBean> = MutableLiveData()
    var roomInfoFailed: MutableLiveData<String> = MutableLiveData()

    /**
     * 获取成员列表
     */
    fun getRoomMemberList(roomId: Long) {
        // The success lambda casts its argument to RoomMemberResBean and publishes only its data
        // list.
        RoomCommonModel.getRoomMemberList(roomId,
            {
                memberSuccess.value = (it as RoomMemberResBean).data
            },
            {
                memberFailed.value = it.msg
            }
        )
    }

    /**
     * 创建或编辑答疑室
     */
    fun createOrUpdateRoom(
        roomId: Long,
        createOrUpdateRoomReqBean: CreateOrUpdateRoomReqBean
    ) {
        // Create and update use the same URL; only the HTTP verb differs. For example, roomId 0
        // gives "post" and roomId 42 gives "patch".
        var url = HttpRequestUrl.ROOM_CREATE_ROOM
        CommonDialogHelper.getInstance().showProgress()

        val method = if (roomId == 0L) { //房间id为0时新建, 否则更新
            "post"
        } else {
            "patch"
        }
        Log.d(TAG, "createOrUpdateRoom: url: $url")
        HttpBusinessBaseReq.request(method, url, createOrUpdateRoomReqBean,
            object : BaseRequestCallBack<CreateOrUpdateRoomResBean>() {

                override fun successCallBack(roomInfoBean: CreateOrUpdateRoomResBean?) {
                    HLog.d(TAG, "创建或更新答疑室：" + roomInfoBean)
                    // A null bean or any code other than 200 reuses failedCallBack. That path
                    // hides the progress dialog and posts one failure message.
                    if (roomInfoBean?.code == 200) { //状态码
                        CommonDialogHelper.getInstance().hideProgress()
                        createOrUpdateSuccess.value = createOrUpdateRoomReqBean
                        // Also broadcasts CRATE_ROOM_SUCESS_ACTION with an empty payload, so
                        // receivers outside this ViewModel are told as well.
                        ContextMessage.sendMsg(CommonConstant.CRATE_ROOM_SUCESS_ACTION, "")
                    } else {
                        failedCallBack(roomInfoBean!!.code, roomInfoBean!!.msg)
                    }
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    HLog.d(TAG, "创建或更新答疑室失败：" + code + " " + msg)
                    CommonDialogHelper.getInstance().hideProgress()
                    // A null or empty server message is replaced with a fixed fallback text, so
                    // the failure observer always gets a non-empty string.
                    if (msg.isNullOrEmpty()) {
                        createOrUpdateFailed.value = "失败!"
                    } else {
                        createOrUpdateFailed.value = msg
                    }
                }
            })
    }

    fun exitRoom(roomId: Long,currentStuMemberId: Long){
        // Passes the member id, the current user id as a Long, 0, the room id and 11 in that
        // order. The user id is forced non-null here, so a null mUserId throws before any request
        // is made.
        RoomCommonModel.exitStu(currentStuMemberId,UserBasicsBean.mUserId!!.toLong(),0,roomId,11,
            {
                dismissRoomSuccess.value = "成功"
            },
            {
                dismissRoomFailed.value = it.msg
            }
        )
    }
    /**
     * 解散答疑室
     */
    fun dismissRoom(roomId: Long) {
        var url = HttpRequestUrl.ROOM_DISMISS_ROOM

        // The room id and the teacher's user id go as the parameter map of the delete request.
        var paramMap = HashMap<String, Any>()
        paramMap["qaRoomId"] = roomId
        paramMap["teacherId"] = UserBasicsBean.mUserId!!
        Log.d(TAG, "解散答疑室: url: $url")
        HttpBusinessBaseReq.request("delete", url, paramMap,
            object : BaseRequestCallBack<BaseResBean>() {

                override fun successCallBack(baseResBean: BaseResBean?) {
                    Log.d(TAG, "解散答疑室: 成功: " + baseResBean)
                    if (baseResBean?.code == 200) { //状态码
                        dismissRoomSuccess.value = "成功"
                    } else {
                        failedCallBack(baseResBean!!.code, baseResBean!!.msg)
                    }
                }

                // Unlike the other direct requests, this one never touches the progress dialog, so
                // none is shown or hidden.
                override fun failedCallBack(code: Int, msg: String?) {
                    if (msg.isNullOrEmpty()) {
                        dismissRoomFailed.value = "解散失败!"
                    } else {
                        dismissRoomFailed.value = msg
                    }
                }
            })
    }

    /**
     * 获取答疑室详细信息
     */
    fun getRoomBasicInfo(roomId: Long) {
        // Fills the URL template with the room id first, then the user id. A null mUserId would be
        // formatted as the text "null".
        var url = String.format(HttpRequestUrl.GET_ROOM_BASIC_INFO, roomId, UserBasicsBean.mUserId)

        CommonDialogHelper.getInstance().showProgress() //这个接口是获取房间信息, 要显示一下
        HttpBusinessBaseReq.request("get", url, null,
            object : BaseRequestCallBack<CreateOrUpdateRoomResBean>() {

                override fun successCallBack(roomInfoBean: CreateOrUpdateRoomResBean?) {
                    HLog.d(TAG, "获取答疑室：" + roomInfoBean)
                    if (roomInfoBean?.code == 200) { //状态码
                        CommonDialogHelper.getInstance().hideProgress()
                        // Publishes the response's data field, which has the same bean type used
                        // for create and update.
                        roomInfoSuccess.value = roomInfoBean!!.data
                    } else {
                        failedCallBack(roomInfoBean!!.code, roomInfoBean!!.msg)
                    }
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    HLog.d(TAG, "获取答疑室失败：" + code + " " + msg)
                    CommonDialogHelper.getInstance().hideProgress()
                    if (msg.isNullOrEmpty()) {
                        roomInfoFailed.value = "答疑室信息失败!"
                    } else {
                        roomInfoFailed.value = msg
                    }
                }
            })
    }
}
