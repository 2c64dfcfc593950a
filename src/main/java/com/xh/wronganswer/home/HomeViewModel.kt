package com.xh.wronganswer.home

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.xh.common.util.ContextMessage
import com.xh.wronganswer.base.CommonConstant
import com.xh.wronganswer.errordetail.bean.MicroCourseViewTime
import com.xh.wronganswer.errordetail.request.MicroCourseRequestHelper
import com.xh.wronganswer.home.model.ResUnreadMsg
import com.xh.wronganswer.setting.bean.CreateOrUpdateRoomReqBean

class HomeViewModel : ViewModel() {
    val stateChange = MutableLiveData<HomeState>()
    private var state = HomeState()

    /**
     * Registered in init and removed in onCleared, so it does not outlive the ViewModel.
     */
    private val msgListener = object : ContextMessage.IMessageListener {
        override fun onMessage(action: String, obj: Any?) {
            if (action == CommonConstant.ACTION_ROOM_SETTING_UPDATE) {
                // Throws ClassCastException if the payload is another type.
                val bean = obj as CreateOrUpdateRoomReqBean
                // The same state object is re-emitted, so earlier flags are cleared to leave one
                // event flagged.
                resetState()
                state.refreshRoomInfo = true
                state.roomInfo = bean
                stateChange.value = state
            } else if (action == CommonConstant.ACTION_ROOM_DISMISS) {
                resetState()
                state.deleteRoom = true
                state.roomId = obj as Long
                stateChange.value = state
            } else if (action == CommonConstant.MSG_LIST_AGREE_UPDATE) {
                // The count arrives later and its callback clears updateRooms again.
                getMsg()
                state.updateRooms = true
                stateChange.value = state
            } else if (action == CommonConstant.CRATE_ROOM_SUCESS_ACTION) {
                resetState()
                state.updateRooms = true
                stateChange.value = state
            } else if (action == CommonConstant.ACTION_REFRESH_ROOM_LIST) {
                val detail = obj as ResUnreadMsg.Detail
                resetState()
                state.refreshUnread = true
                state.roomId = detail.id
                state.unreadList = detail.unreadList
                stateChange.value = state
            } else if (action == CommonConstant.ACTION_UPLOAD_COURSE_VIEW_TIME) {
                MicroCourseRequestHelper.saveCourseViewTimeInfo(obj as MicroCourseViewTime)
            }
        }
    }

    init {
        ContextMessage.addMessageListener(msgListener)
    }

    private fun resetState() {
        state.updateRooms = false
        state.deleteRoom = false
        state.refreshRoomInfo = false
        state.refreshUnread = false
    }

    fun getMsg() {
        HomeModel.getInviteMsgCount({
            resetState()
            state.msgNum = it as Int
            stateChange.value = state
        }, {
        })
    }

    override fun onCleared() {
        super.onCleared()
        ContextMessage.removeMessageListener(msgListener)
    }
}
