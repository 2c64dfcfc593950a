/*
 * Fetches one page of the current user's history rooms and reports the outcome through two
 * LiveData fields that the activity observes. getHistoryList picks the teacher or student endpoint
 * from UserBasicsBean and formats the user id into it. It sends the search text, the page and a
 * fixed size of 20. A null or non-200 response is routed into the same failure path as a transport
 * error, so observers only ever see either a data list or a message.
 */
package com.xh.wronganswer.history

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.http.HttpBusinessBaseReq
import com.xh.wronganswer.base.HttpRequestUrl
import com.xh.wronganswer.base.UserBasicsBean
import com.xh.wronganswer.home.model.ResRooms

class HistoryListViewModel : ViewModel() {

    /**
     * Receives the data list of each successful page; each new value replaces the previous one.
     */
    var historyListSuccess: MutableLiveData<List<ResRooms.Data>>
    var historyListFailed: MutableLiveData<String>

    init {
        AppMethodBeat.i(47033)
        historyListSuccess = MutableLiveData()
        historyListFailed = MutableLiveData()
        AppMethodBeat.o(47033)
    }

    fun getHistoryList(str: String = "", page: Int) {
        AppMethodBeat.i(47049)
        val url: String
        if (UserBasicsBean.isTeacher) {
            url = String.format(HttpRequestUrl.GET_HISTORY_ROOM_LIST_TEACHER, UserBasicsBean.mUserId)
        } else {
            url =
                String.format(HttpRequestUrl.GET_HISTORY_ROOM_LIST_STUDENT, UserBasicsBean.mUserId)
        }

        HashMap<String, Any>().apply {
            put("searchContent", str)
            put("page", page)
            // The page size is fixed at 20; the activity keeps asking for further pages until one
            // comes back empty.
            put("size", 20)
            HttpBusinessBaseReq.request(
                "get",
                url,
                this,
                object : BaseRequestCallBack<ResRooms>() {

                    override fun successCallBack(historyInfoResBean: ResRooms?) {
                        AppMethodBeat.i(47020)
                        if (historyInfoResBean != null && historyInfoResBean.code == 200) {
                            historyListSuccess.value = historyInfoResBean.data
                        } else {
                            // A null body is reported with code -1 and a null message, which
                            // failedCallBack turns into the default text.
                            failedCallBack(historyInfoResBean?.code ?: -1, historyInfoResBean?.msg)
                        }
                        AppMethodBeat.o(47020)
                    }

                    override fun failedCallBack(code: Int, msg: String?) {
                        AppMethodBeat.i(47024)
                        // Hides the shared progress dialog before publishing the error message,
                        // falling back to a fixed text when the message is null or empty.
                        CommonDialogHelper.getInstance().hideProgress()
                        if (msg.isNullOrEmpty()) {
                            historyListFailed.value = "失败"
                        } else {
                            historyListFailed.value = msg
                        }
                        AppMethodBeat.o(47024)
                    }
                })
        }
        AppMethodBeat.o(47049)
    }
}
