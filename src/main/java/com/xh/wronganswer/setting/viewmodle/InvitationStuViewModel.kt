/*
 * Runs two network calls for inviting students and reports each result through LiveData that the
 * screen observes. searchStuInfo sends a GET with a keyword, a page, a fixed size of 20 and
 * roomId. It then sets searchStuSuccess with the data or searchStuFailed with a message. inviteStu
 * builds an InviteStuReq from the chosen student and the signed-in user and POSTs it to a URL for
 * that room. It then sets inviteStuSuccess with the list position or inviteFailed with a message.
 * Both success callbacks treat any code other than 200 as a failure and pass it to their own
 * failedCallBack.
 */
package com.xh.wronganswer.setting.viewmodle

import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.common.base.BaseResBean
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.http.HttpBusinessBaseReq
import com.xh.wronganswer.base.HttpRequestUrl
import com.xh.wronganswer.base.UserBasicsBean
import com.xh.wronganswer.setting.bean.InvitationStuBean
import com.xh.wronganswer.setting.bean.InvitationStuInfo
import com.xh.wronganswer.setting.bean.InvitationStuResBean
import com.xh.wronganswer.setting.bean.InviteStuReq

private const val TAG = "InvitationStuViewModel"

/**
 * 邀请学生 viewModel
 */
class InvitationStuViewModel : ViewModel() {

    init {
        AppMethodBeat.i(52257);
        AppMethodBeat.o(52257);
    }

    /**
     * The search results go to searchStuSuccess and the error text goes to searchStuFailed. Both
     * are written with .value, which LiveData accepts only on the main thread.
     */
    var searchStuSuccess: MutableLiveData<InvitationStuBean> = MutableLiveData()
    var searchStuFailed: MutableLiveData<String> = MutableLiveData()

    /**
     * Holds the position argument passed to inviteStu, not a value from the server, so the
     * observer knows which row was invited.
     */
    var inviteStuSuccess: MutableLiveData<Int> = MutableLiveData()
    var inviteFailed: MutableLiveData<String> = MutableLiveData()


    fun searchStuInfo(searchStr: String, roomId: Long, currentPage: Int) {
        AppMethodBeat.i(52270);
        // No format arguments are passed, so the stored URL is used as it is.
        val format = String.format(HttpRequestUrl.SEARCH_STU_INFO)
        val param = hashMapOf<String, Any>()
        param["keyword"] = searchStr
        param["page"] = currentPage
        // The page size is fixed at 20, and currentPage chooses which block of 20 results comes
        // back.
        param["size"] = 20
        param["roomId"] = roomId

        Log.d(TAG, "inviteStu: 搜索学生url: $format")
        Log.d(TAG, "inviteStu: 搜索学生信息inviteStuReq: $param")

        HttpBusinessBaseReq.request(
            "get",
            format,
            param,
            object : BaseRequestCallBack<InvitationStuResBean>() {
                override fun successCallBack(baseResBean: InvitationStuResBean?) {
                    AppMethodBeat.i(52242);
                    // Both search callbacks hide the shared progress dialog, whether or not data
                    // arrives.
                    CommonDialogHelper.getInstance().hideProgress()
                    Log.d(TAG, "  searchStuInfo successCallBack: $baseResBean")
                    // A 200 code with null data still counts as a failure and is sent on with the
                    // server's code and msg.
                    if (baseResBean != null && baseResBean.code == 200 && baseResBean.data != null) {
                        searchStuSuccess.value = baseResBean.data
                    } else {
                        failedCallBack(baseResBean!!.code, baseResBean.msg)
                    }
                    AppMethodBeat.o(52242);
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    AppMethodBeat.i(52245);
                    Log.d(TAG, "searchStuInfo failedCallBack: code: $code,msg: $msg")
                    CommonDialogHelper.getInstance().hideProgress()
                    // A null or empty message is replaced by "失败", so observers always get text to
                    // show.
                    if (msg == null || msg.isEmpty()) {
                        searchStuFailed.value = "失败"
                    } else {
                        searchStuFailed.value = msg
                    }
                    AppMethodBeat.o(52245);
                }
            })
        AppMethodBeat.o(52270);
    }


    fun inviteStu(stuInfo: InvitationStuInfo, position: Int, roomId: Long) {
        AppMethodBeat.i(52275);
        // The student's userId and logonName go into the request, and the inviting user's id and
        // name come from UserBasicsBean.
        val stuRoomId = stuInfo.userId
        val logonName = stuInfo.logonName
        val userId = UserBasicsBean.mUserId!!.toLong()
        val userName = UserBasicsBean.userName!!
        val inviteStuReq = InviteStuReq(1, roomId, stuRoomId, logonName, userId, userName)

        // roomId is formatted into the URL and is also sent in the request body.
        val format = String.format(HttpRequestUrl.ROOM_INVITATION, roomId)
        Log.d(TAG, "inviteStu: 邀请学生url: $format")
        Log.d(TAG, "inviteStu: 邀请学生信息inviteStuReq: $inviteStuReq")

        HttpBusinessBaseReq.request(
            "post",
            format,
            inviteStuReq,
            object : BaseRequestCallBack<BaseResBean>() {
                override fun successCallBack(baseResBean: BaseResBean?) {
                    AppMethodBeat.i(52223);
                    Log.d(TAG, "successCallBack: $baseResBean")
                    if (baseResBean != null && baseResBean.code == 200) {
                        // Only the position is reported, so the observer must still know which
                        // list the position belongs to.
                        inviteStuSuccess.value = position
                    } else {
                        failedCallBack(baseResBean!!.code, baseResBean.msg)
                    }
                    AppMethodBeat.o(52223);
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    AppMethodBeat.i(52224);
                    // Unlike the search failure path, the invite path never hides the progress
                    // dialog.
                    Log.d(TAG, "failedCallBack: code: $code,msg: $msg")
                    if (msg == null || msg.isEmpty()) {
                        inviteFailed.value = "失败"
                    } else {
                        inviteFailed.value = msg
                    }
                    AppMethodBeat.o(52224);
                }
            })
        AppMethodBeat.o(52275);
    }


}
