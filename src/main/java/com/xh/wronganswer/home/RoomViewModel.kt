/*
 * Holds the room screen's state and publishes it as one mutable RoomState object through
 * stateChange. Updates come from two paths: broadcast actions received by a listener registered on
 * ContextMessage in init, and HTTP calls made by deleteTopic and getTaskInfo through HomeModel.
 * Each update first clears every flag with resetState, then sets one flag plus its data, then
 * reposts the same instance, so observers should read the flag to learn what changed. Two
 * requests, for the remaining upload count and for returned messages, skip the state and hand
 * their results to the caller's lambda instead. onCleared removes the listener and any posted
 * work.
 */
package com.xh.wronganswer.home

import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.http.HttpBusinessBaseReq
import com.xh.common.util.ContextMessage
import com.xh.common.util.ToastUtils
import com.xh.networkclient.HttpRequest
import com.xh.wronganswer.base.BaseResultBean
import com.xh.wronganswer.base.CommonConstant
import com.xh.wronganswer.base.UserBasicsBean
import com.xh.wronganswer.errordetail.request.DetailRequestInterface
import com.xh.wronganswer.errordetail.ui.QuestionOperateBean
import com.xh.wronganswer.home.model.TaskInfo
import com.xh.wronganswer.setting.bean.CreateOrUpdateRoomReqBean
import java.util.Locale

class RoomViewModel : ViewModel() {
    companion object {
        private const val TAG = "RoomViewModel"
    }

    /**
     * Always emits the same RoomState reference, so each emission overwrites what the previous one
     * carried.
     */
    val stateChange = MutableLiveData<RoomState>()

    private var state = RoomState()

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Actions sent with setValue must arrive on the main thread. The others may come from any
     * thread and are handed to the main thread before the state is touched.
     */
    private val msgListener = object : ContextMessage.IMessageListener {
        override fun onMessage(action: String, obj: Any?) {
            when (action) {
                CommonConstant.ACTION_ROOM_SETTING_UPDATE -> {
                    // The cast throws if this action arrives with anything other than a
                    // CreateOrUpdateRoomReqBean.
                    val obj = obj as CreateOrUpdateRoomReqBean
                    resetState()
                    state.refreshRoomInfo = true
                    state.roomName = obj.name
                    stateChange.value = state
                }

                CommonConstant.ACTION_ROOM_DISMISS -> {
                    resetState()
                    state.close = true
                    stateChange.value = state
                }

                "change_category_name" -> {
                    val tag = obj as Int
                    mainHandler.post {
                        resetState()
                        state.refreshTag = true
                        state.tagId = tag
                        stateChange.value = state
                    }
                }

                "post_question_operate" -> {
                    val postInfo = obj as QuestionOperateBean
                    when (postInfo.operateTag) {
                        // Tags 0, 4, 5 and 6 ask for the whole topic list to reload, while 1, 2, 3
                        // and 8 update one topic. Any other tag emits nothing.
                        0, 4, 5, 6 -> {
                            resetState()
                            state.refreshTopic = true
                            stateChange.value = state
                        }

                        1, 2, 3, 8 -> {
                            // Operations that came from the category list emit nothing here.
                            if (!postInfo.isFromCategoryList) {
                                resetState()
                                state.refreshOneTopic = true
                                state.topicInfo = postInfo
                                stateChange.value = state
                            }
                        }
                    }

                }

                CommonConstant.ACTION_STU_SUBMIT_SUCCESS -> {
                    mainHandler.post {
                        resetState()
                        state.doSubmit = true
                        stateChange.value = state
                    }
                }

                CommonConstant.ACTION_TEA_UPLOAD_IMAGE_SUCCESS -> {
                    mainHandler.post {
                        resetState()
                        state.refreshTopic = true
                        stateChange.value = state
                    }
                }
            }
        }
    }

    init {
        ContextMessage.addMessageListener(msgListener)
    }

    /**
     * Clears only the boolean flags. Data fields such as tagId, deleteIndex, deleteTopicSuccess,
     * taskInfo and roomName keep their last values until overwritten, so they only mean something
     * together with their flag.
     */
    private fun resetState() {
        state.close = false
        state.refreshTopic = false
        state.refreshOneTopic = false
        state.doDelete = false
        state.refreshTaskInfo = false
        state.refreshRoomInfo = false
        state.doSubmit = false
        state.refreshTag = false
    }

    fun deleteTopic(index: Int, roomId: Long, taskId: Long, topicId: Long) {
        // Both outcomes set doDelete, and only deleteTopicSuccess tells them apart. deleteIndex is
        // set only on success. setValue requires these callbacks to run on the main thread.
        HomeModel.deleteTopic(roomId, taskId, topicId, { _ ->
            resetState()
            state.doDelete = true
            state.deleteTopicSuccess = true
            state.deleteIndex = index
            stateChange.value = state
        }, { _ ->
            resetState()
            state.doDelete = true
            state.deleteTopicSuccess = false
            stateChange.value = state
        })
    }

    fun getTaskInfo(roomId: Long, taskId: Long) {
        // A failure emits no state, so observers see nothing when the request fails.
        HomeModel.getTaskInfo(roomId, taskId, { taskInfo ->
            resetState()
            state.refreshTaskInfo = true
            state.taskInfo = taskInfo as TaskInfo
            stateChange.value = state
        }, { })
    }

    fun getRemainUploadNum(
        answerRoomId: Long,
        taskId: Long,
        successInvoke: (Int) -> Unit
    ) {
//      学生端验证剩余发布题目数量
        val url = String.format(
            Locale.getDefault(),
            DetailRequestInterface.TEA_GET_LAST_UPLOAD_NUM,
            answerRoomId,
            UserBasicsBean.mUserId,
            taskId
        )
        HttpBusinessBaseReq.baseHttpBusinessRequest("",
            HttpRequest.RequestMethod.GET,
            url,
            null,
            object : BaseRequestCallBack<BaseResultBean<TopicRemainNumberBean>>() {
                override fun successCallBack(resultBean: BaseResultBean<TopicRemainNumberBean>?) {
                    // Calls successInvoke only when the response has code 200 and data is present.
                    // A missing topicRemainNumber is passed on as 0. Any other result is shown as
                    // a toast, and the caller gets no callback.
                    if (resultBean != null
                        && resultBean.code == 200
                        && resultBean.data != null
                    ) {
                        successInvoke(resultBean.data?.topicRemainNumber ?: 0)
                    } else {
                        ToastUtils.showShort(resultBean?.msg.toString())
                    }
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    ToastUtils.showShort(msg.toString())
                }
            })
    }


    override fun onCleared() {
        super.onCleared()
        // Unregisters from ContextMessage so the ViewModel is no longer kept and no longer
        // receives actions. Pending main-thread posts are dropped so they cannot emit after
        // clearing.
        ContextMessage.removeMessageListener(msgListener)
        mainHandler.removeCallbacksAndMessages(null)
    }

    fun startGetReturnMessage(
        getMessageReqBean: GetMessageReqBean,
        successInvoke: (MutableList<MessageBean>?) -> Unit
    ) {
        val url = DetailRequestInterface.TEA_GET_MESSAGES
        val str =
            " startGetReturnMessage: url=$url qaRoomId=${getMessageReqBean.qaRoomId} taskId=${getMessageReqBean.taskId} mUserId=${UserBasicsBean.mUserId}"
        Log.d(TAG, "学生获取被打回的消息$str")
        // The request bean goes in as the parameter object of a GET request. The url has no
        // formatted values.
        HttpBusinessBaseReq.baseHttpBusinessRequest("",
            HttpRequest.RequestMethod.GET,
            url,
            getMessageReqBean,
            object : BaseRequestCallBack<BaseResultBean<GetMessageResBean>>() {
                override fun successCallBack(resultBean: BaseResultBean<GetMessageResBean>?) {
                    val size = resultBean?.data?.list?.size ?: 0
                    Log.d(TAG, "学生获取被打回的消息 successCallBack: 被打回数量=${size}")
                    if (resultBean != null
                        && resultBean.code == 200
                        && resultBean.data != null
                    ) {
                        // The list may be null even when data is present, so successInvoke can
                        // receive null.
                        successInvoke(resultBean.data?.list?.toMutableList())
                    } else {
                        ToastUtils.showShort(resultBean?.msg.toString())
                    }
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    ToastUtils.showShort(msg.toString())
                }
            })
    }
}
