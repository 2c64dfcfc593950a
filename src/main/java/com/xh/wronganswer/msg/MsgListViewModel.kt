package com.xh.wronganswer.msg

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.xh.common.base.BaseResBean
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.http.HttpBusinessBaseReq
import com.xh.common.util.ToastUtils
import com.xh.networkclient.HttpRequest
import com.xh.wronganswer.base.HttpRequestUrl
import com.xh.wronganswer.base.UserBasicsBean
import com.xh.wronganswer.errordetail.request.DetailRequestInterface
import com.xh.wronganswer.msg.bean.MsgInfoResBean
import com.xh.wronganswer.msg.bean.MsgListInfo
import java.util.Locale

class MsgListViewModel : ViewModel() {

    var msgListSuccess: MutableLiveData<List<MsgListInfo>?> = MutableLiveData()
    var msgListFailed: MutableLiveData<String> = MutableLiveData()

    var handleFailed: MutableLiveData<HandleFailedInfo> = MutableLiveData()
    var agreeSuccess: MutableLiveData<Int> = MutableLiveData()
    var refuseSuccess: MutableLiveData<Int> = MutableLiveData()


    fun getMsgList(roomId: Long, currPage: Int) {

        val url = String.format(HttpRequestUrl.MSG_LIST, UserBasicsBean.mUserId)

        val body = HashMap<String, Any>()
        // A roomId of 0 means no room filter, so qaRoomId is left out of the query and messages
        // from all rooms are requested.
        if (roomId != 0L) {
            body["qaRoomId"] = roomId
        }
        body["page"] = currPage
        // The page size is fixed at 20. currPage is passed through unchanged.
        body["size"] = 20

        HttpBusinessBaseReq.request(
            "get",
            url, body, object : BaseRequestCallBack<MsgInfoResBean>() {
                override fun successCallBack(msgInfoResBean: MsgInfoResBean?) {

                    // A non-200 code or a missing data field goes through failedCallBack, so
                    // observers of msgListFailed see both transport and business failures.
                    if (msgInfoResBean == null || msgInfoResBean.code != 200 || msgInfoResBean.data == null) {
                        failedCallBack(msgInfoResBean!!.code, msgInfoResBean.msg)
                    } else {
                        // The list is published before the read-marking request starts. Observers
                        // get it whether or not the marking later succeeds.
                        msgListSuccess.value = msgInfoResBean.data?.list
                        joinMsgRead(msgInfoResBean.data?.list)
                    }

                }

                override fun failedCallBack(code: Int, msg: String?) {
                    // A null or empty server message is replaced by a fixed fallback text, so
                    // observers never receive an empty string.
                    if (msg == null || msg.isEmpty()) {
                        msgListFailed.setValue("失败")
                    } else {
                        msgListFailed.setValue(msg)
                    }

                }
            }
        )
    }

    /**
     * 拼接未读消息的id，标记为已读
     */
    private fun joinMsgRead(list: List<MsgListInfo>?) {
        val idSb = StringBuilder()
        if (list != null ) {
            if(list.size > 0){
                for(item in list){
                    // Only unread messages with a positive id are collected. For ids 5 and 9 the
                    // text becomes "5,9," and keeps its trailing comma.
                    if(item.isRead == 0 && item.messageId > 0){
                        idSb.append("${item.messageId},")
                    }
                }
            }
        }

        // When there are no unread ids, no request is made.
        if(idSb.isEmpty()){
            return
        }

        val url = String.format(Locale.getDefault(), DetailRequestInterface.REMARK_MESSAGE_TO_READ,idSb)

        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.POST, url, null, object :BaseRequestCallBack<BaseResBean>(){
                override fun successCallBack(resultBean: BaseResBean) {
                    Log.d("MsgListViewModel", "标记邀请消息已读： $resultBean")
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    Log.d("MsgListViewModel", "标记邀请消息已读失败： code:${code},msg:${msg}")
                    ToastUtils.showShort(msg.toString())
                }
            }
        )
    }

    fun agreeApply(msgListInfo: MsgListInfo,position:Int) {

        //方式：PATCH 	同意答疑室邀请
        val url = String.format(
            HttpRequestUrl.ROOM_AGREE_TO_ROOM,
            UserBasicsBean.mUserId,
            msgListInfo.eventId
        )

        // The progress dialog opens before the request. Both the success path and the failure path
        // close it.
        CommonDialogHelper.getInstance().showProgress()

        HttpBusinessBaseReq.request(
            "patch",
            url, null, object : BaseRequestCallBack<BaseResBean>() {
                override fun successCallBack(msgInfoResBean: BaseResBean?) {
                    CommonDialogHelper.getInstance().hideProgress()
                    if (msgInfoResBean != null &&msgInfoResBean.code == 200 ) {
                        // The row position is echoed back so the observer can update that row.
                        agreeSuccess.value = position
                    } else {
                        // A non-200 response is routed into failedCallBack, so it is reported
                        // through handleFailed with the same position.
                        failedCallBack(msgInfoResBean!!.code, msgInfoResBean.msg)
                    }
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    CommonDialogHelper.getInstance().hideProgress()

                    var msgNew = ""
                    if (msg == null || msg.isEmpty()) {
                        msgNew = "失败"
                    } else {
                        msgNew = msg
                    }

                    // handleFailed is shared by agree and refuse. Only the position identifies the
                    // row.
                    handleFailed.setValue(HandleFailedInfo(code,msgNew, position))

                }
            }
        )
    }


    fun refuseApply(msgListInfo: MsgListInfo,position:Int) {
        //方式：PATCH 	拒绝答疑室
        val url = String.format(
            HttpRequestUrl.ROOM_REFUSE_TO_ROOM,
            UserBasicsBean.mUserId,
            msgListInfo.eventId
        )

        CommonDialogHelper.getInstance().showProgress()

        HttpBusinessBaseReq.request(
            "patch",
            url, null, object : BaseRequestCallBack<BaseResBean>() {
                override fun successCallBack(msgInfoResBean: BaseResBean?) {
                    CommonDialogHelper.getInstance().hideProgress()
                    if (msgInfoResBean != null && msgInfoResBean.code == 200) {
                        refuseSuccess.value = position
                    } else {
                        failedCallBack(msgInfoResBean!!.code, msgInfoResBean.msg)
                    }
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    CommonDialogHelper.getInstance().hideProgress()

                    var msgNew = ""
                    if (msg == null || msg.isEmpty()) {
                        msgNew = "失败"
                    } else {
                        msgNew = msg
                    }

                    handleFailed.setValue(HandleFailedInfo(code,msgNew,position))
                }
            }
        )
    }

    /**
     * This is the failure payload for agree and refuse. msg is never empty, because of the
     * fallback text.
     */
    data class HandleFailedInfo(
        var code: Int,
        var msg: String,
        var position:Int
    )

}
