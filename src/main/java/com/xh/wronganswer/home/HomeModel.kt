/*
 * Wraps the home screen's REST endpoints for subjects, grades, books, rooms, tasks, topics, tags
 * and messages behind callback-style functions. Most functions build a URL from
 * UserBasicsBean.mUserId and their arguments, send it through HttpBusinessBaseReq with a
 * BaseRequestCallBack, and wrap any failure as BaseResBean(code, msg) for onFailed. Three cached
 * fields link the calls. resGrade is filled by getStage and read by getGrade, so getStage must
 * succeed first. tags is filled by getTopicList or getTags and read by the tag helpers, and
 * bookMap lets getBooks skip repeated requests. Several calls also show and hide the shared
 * progress dialog or toast the failure message themselves.
 */
package com.xh.wronganswer.home

import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.common.base.BaseResBean
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.http.HttpBusinessBaseReq
import com.xh.common.util.ToastUtils
import com.xh.wronganswer.base.HttpRequestUrl
import com.xh.wronganswer.base.UserBasicsBean
import com.xh.wronganswer.base.UserRoleConfig
import com.xh.wronganswer.home.model.CheckTopicBean
import com.xh.wronganswer.home.model.ResBook
import com.xh.wronganswer.home.model.ResCreateTask
import com.xh.wronganswer.home.model.ResGrade
import com.xh.wronganswer.home.model.ResInt
import com.xh.wronganswer.home.model.ResRooms
import com.xh.wronganswer.home.model.ResSubject
import com.xh.wronganswer.home.model.ResTags
import com.xh.wronganswer.home.model.ResTask
import com.xh.wronganswer.home.model.ResTaskList
import com.xh.wronganswer.home.model.ResTopic
import com.xh.wronganswer.home.model.ResUnreadMsg
import com.xh.wronganswer.home.model.SelectItem
import com.xh.wronganswer.home.model.SubjectInfo
import com.xh.wronganswer.home.model.TaskInfo
import com.xh.wronganswer.utils.MyUtils
import com.xh.wronganswermodule.R

/**
 * Being an object, its cached fields are shared by every caller for the life of the process, so
 * one screen's results can be read by another.
 */
object HomeModel {
    /**
     * Last grade response stored by getStage; stays null until a getStage request succeeds, and
     * getGrade returns an empty list while it is null.
     */
    private var resGrade: ResGrade? = null
    /**
     * Tag list of the current task, replaced by getTopicList (when the response carries
     * taskTagRes) and by getTags; getTagName, modifyTagName and getTagIndex read it.
     */
    private var tags: ArrayList<ResTags.Data>? = null
    /**
     * Book responses keyed as "subjectId_gradeId", e.g. subject "2" and grade "7" give "2_7";
     * entries are only added on success and never removed.
     */
    private val bookMap = mutableMapOf<String, ResBook>()

    var submitListener: SubmitListener? = null

    /**
     * 获取全部科目信息
     */
    fun getAllSubject(
        onSuccess: (Any?) -> Unit,
        onFailed: (BaseResBean) -> Unit,
    ) {
        // The ResSubject response is handed to onSuccess unchanged, typed as Any?, so callers must
        // cast it.
        HttpBusinessBaseReq.request(
            "get"
            , "/api/v1/user/getAllSubject"
            , null
            , object : BaseRequestCallBack<ResSubject>() {
                override fun successCallBack(t: ResSubject) {
                    onSuccess(t)
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    onFailed(BaseResBean(code, msg))
                }

            })
    }

    /**
     * 获取年级
     */
    fun getGrade(types: List<SelectItem>, onSuccess: (Any?) -> Unit) {
        // Builds the grade options from cached data without a request; onSuccess is called
        // synchronously before this function returns.
        val list = arrayListOf<SelectItem>()
        types.forEach {
            // With no cached resGrade every type is skipped and onSuccess gets an empty list.
            val data = resGrade?.data ?: return@forEach
            // Each type's id is parsed with toInt, so ids must be numeric strings or a
            // NumberFormatException is thrown; a grade group matching several selected types adds
            // its grades once per match.
            data.forEach { it2 ->
                if (it2.gradeType == it.id.toInt()) {
                    it2.gradeResList.forEach { it3 ->
                        list.add(SelectItem(it3.gradeId.toString(), it3.gradeName))
                    }
                }
            }
        }
        // Grades keep the order of types, then of groups in resGrade, with gradeId as the
        // SelectItem id and gradeName as its label.
        onSuccess(list)
    }

    /**
     * 获取阶段信息
     */
    fun getStage(
        subjectIds: List<SelectItem>,
        onSuccess: (Any?) -> Unit,
        onFailed: (BaseResBean) -> Unit,
    ) {
        // With no subjects no request is made: onSuccess gets a ResGrade with empty data, and the
        // cached resGrade is left as it was.
        if (subjectIds.isEmpty()) {
            val resGrade = ResGrade()
            resGrade.data = arrayListOf()
            onSuccess(resGrade)
            return
        }
        // Each id is prefixed with a comma and the first comma is dropped afterwards, e.g. ids 3
        // and 5 give ",3,5" and then "3,5" in the query.
        val sb = StringBuilder()
        subjectIds.forEach {
            sb.append(",").append(it.id)
        }
        HttpBusinessBaseReq.request(
            "get",
            "/api/v1/user/getGradeBySubjects?subjetIds=${
                sb.toString().substring(1)
            }",
            null,
            object : BaseRequestCallBack<ResGrade>() {
                override fun successCallBack(t: ResGrade) {
                    // Caching here is what lets a later getGrade call expand the selected grade
                    // types.
                    HomeModel.resGrade = t
                    onSuccess(t)
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    onFailed(BaseResBean(code, msg))
                }

            })
    }

    /**
     * Fetches one subject/grade book list, answering from bookMap when present; the cached ResBook
     * is returned as is.
     */
    private fun getBook(
        subjectId: String,
        gradeId: String,
        onSuccess: (Any?) -> Unit,
        onFailed: (BaseResBean) -> Unit,
    ) {
        bookMap[subjectId + "_" + gradeId]?.let {
            onSuccess(it)
            return
        }
        // Uses requestSync, and getBooks reads isAllSuccess right after each call, so that loop
        // relies on the callback having run before this returns.
        HttpBusinessBaseReq.requestSync(
            "get",
            "/api/v1/user/getBookBySubjectAndGrade?subject=${subjectId}&grade=${gradeId}",
            null,
            object : BaseRequestCallBack<ResBook>() {
                override fun successCallBack(t: ResBook) {
                    // Only successes are cached, so a failed pair is requested again next time.
                    bookMap[subjectId + "_" + gradeId] = t
                    onSuccess(t)
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    onFailed(BaseResBean(code, msg))
                }

            })
    }

    /**
     * 获取教材信息
     */
    fun getBooks(
        subjectIds: List<SelectItem>,
        gradeIds: List<SelectItem>,
        onSuccess: (Any?) -> Unit,
        onFailed: (BaseResBean) -> Unit,
    ) {
        // The linked set drops duplicate books across subject/grade pairs (by ResBook.Data
        // equality) and keeps first-seen order.
        val list = linkedSetOf<ResBook.Data>()
        // If either selection is empty, onSuccess gets the empty set at once on the caller's
        // thread, with no background task.
        if (subjectIds.isEmpty() || gradeIds.isEmpty()) {
            onSuccess(list)
            return
        }
        // The requests run as one task on MyUtils.singleTask, so onSuccess and onFailed are
        // invoked from that executor's thread, not the caller's.
        MyUtils.singleTask.submit {
            // Cleared by the first failure; stops both loops and suppresses the final onSuccess,
            // so a caller gets either one onFailed or one onSuccess.
            var isAllSuccess = true
            for (it in subjectIds) {
                if (!isAllSuccess)
                    break
                for (it2 in gradeIds) {
                    // Inside this lambda it is the ResBook result; when getData() is null,
                    // return@getBook skips adding without marking a failure.
                    getBook(it.id, it2.id, onSuccess = {
                        list.addAll(
                            (it as ResBook).getData() ?: return@getBook
                        )
                    }, onFailed = {
                        isAllSuccess = false
                        onFailed(it)
                    })
                    if (!isAllSuccess)
                        break//有一次失败则跳出所有循环
                }
            }
            // E.g. 2 subjects by 3 grades means up to 6 lookups, and onSuccess receives the merged
            // set only after all of them succeed.
            if (isAllSuccess)
                onSuccess(list)
        }
    }

    /**
     * Lists the user's rooms for one page of 20, filtered by the subjects, stages, grades and
     * books chosen in info.
     */
    fun getRooms(
        page: Int,
        info: SubjectInfo,
        onSuccess: (Any?) -> Unit,
        onFailed: (BaseResBean) -> Unit,
    ) {
        //判断是老师还是学生
        val role = if (UserRoleConfig.isOwnerTeacher()) "teachers" else "students"
        // The role segment is "teachers" only when UserRoleConfig.isOwnerTeacher() is true;
        // everyone else uses the students path.
        val url = "/api/v1/pub/${role}/${UserBasicsBean.mUserId}/myRooms"

        val subjectBuilder = StringBuilder()
        val stageBuilder = StringBuilder()
        val termBuilder = StringBuilder()
        val hbversBuilder = StringBuilder()
        info.subjectList.forEach {
            subjectBuilder.append(",").append(it.id)
        }
        info.stageList.forEach {
            stageBuilder.append(",").append(it.id)
        }
        info.gradeList.forEach {
            termBuilder.append(",").append(it.id)
        }
        info.bookList.forEach {
            hbversBuilder.append(",").append(it.id)
        }
        // Each filter becomes a comma list without a leading comma, or "" when nothing is
        // selected, e.g. subjects 1 and 4 give "1,4".
        val subjectIds =
            if (subjectBuilder.isNotEmpty()) subjectBuilder.toString().substring(1) else ""
        val stageIds = if (stageBuilder.isNotEmpty()) stageBuilder.toString().substring(1) else ""
        val termIds = if (termBuilder.isNotEmpty()) termBuilder.toString().substring(1) else ""
        val hbvestIds = if (hbversBuilder.isNotEmpty()) hbversBuilder.toString().substring(1) else ""
        // gradeList goes into termIdsStr and bookList into bookVersionsStr; qaRoomName,
        // studentName and teacherName are always sent empty.
        HttpBusinessBaseReq.request("get", "${url}?page=${page}&size=20&bookVersionsStr=${hbvestIds}&qaRoomName=&stageIdsStr=${stageIds}&studentName=&subjectsStr=${subjectIds}&teacherName=&termIdsStr=${termIds}", null, object : BaseRequestCallBack<ResRooms>() {
            override fun successCallBack(t: ResRooms) {
                onSuccess(t)
            }

            override fun failedCallBack(code: Int, msg: String?) {
                // The failure message is toasted here before onFailed runs, so callers need not
                // show it again.
                ToastUtils.showShort(msg)
                onFailed(BaseResBean(code, msg))
            }
        })
    }

    fun getInviteMsgCount(
        onSuccess: (Any?) -> Unit,
        onFailed: (BaseResBean) -> Unit,
    ) {
        val url = "/api/v1/pub/users/${UserBasicsBean.mUserId}/messages/count"
        HttpBusinessBaseReq.request("get", url, null, object : BaseRequestCallBack<ResInt>() {
            override fun successCallBack(t: ResInt) {
                // Only t.data is passed on, not the whole ResInt.
                onSuccess(t.data)
            }

            override fun failedCallBack(code: Int, msg: String?) {
                onFailed(BaseResBean(code, msg))
            }
        })
    }

    fun uploadStuAnswer(
        roomId: Long,
        curTaskId: Int,
        param: String,
        onSuccess: (Any?) -> Unit,
        onFailed: (BaseResBean) -> Unit,
    ) {
        val url = "/api/v1/answerRoom/${roomId}/stu/${UserBasicsBean.mUserId}/task/${curTaskId}/topic"
        // param is sent as the POST body exactly as given; callers must serialize it first.
        HttpBusinessBaseReq.request("post", url, param, object : BaseRequestCallBack<BaseResBean>() {
            override fun successCallBack(t: BaseResBean) {
                onSuccess(t)
            }

            override fun failedCallBack(code: Int, msg: String?) {
                onFailed(BaseResBean(code, msg))
            }
        })
    }

    fun createTask(
        isModify: Boolean,
        roomId: Long,
        param: TaskInfo,
        onSuccess: (Any?) -> Unit,
        onFailed: (BaseResBean) -> Unit,
    ) {
        val url = "/api/v1/task/users/${UserBasicsBean.mUserId}/room/${roomId}/task"
        // The same URL serves both cases: isModify selects PUT to update a task, otherwise POST
        // creates one.
        HttpBusinessBaseReq.request(
            if (isModify) "put" else "post",
            url,
            param,
            object : BaseRequestCallBack<ResCreateTask>() {
                override fun successCallBack(t: ResCreateTask) {
                    onSuccess(t)
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    onFailed(BaseResBean(code, msg))
                }
            })
    }

    fun getLastTask(
        roomId: Long,
        onSuccess: (Any?) -> Unit,
        onFailed: (BaseResBean) -> Unit,
    ) {
        val url = "/api/v1/task/users/${UserBasicsBean.mUserId}/room/${roomId}/recent_task"
        HttpBusinessBaseReq.request("get", url, null, object : BaseRequestCallBack<ResTask?>() {
            override fun successCallBack(t: ResTask?) {
                // A success with null data is sent down the failure path: code falls back to 0 and
                // the message to "数据异常" when t itself is null, so the user gets a toast and
                // onFailed instead of onSuccess.
                if (t?.data == null)
                    failedCallBack(t?.code ?: 0, t?.msg ?: "数据异常")
                else onSuccess(t.data)
            }

            override fun failedCallBack(code: Int, msg: String?) {
                ToastUtils.showShort(msg)
                onFailed(BaseResBean(code, msg))
            }
        })
    }

    fun getTaskList(
        page: Int, roomId: Long, onSuccess: (Any?) -> Unit, onFailed: (BaseResBean) -> Unit,
    ) {
        // Page size is fixed at 20.
        val url = "/api/v1/task/users/${UserBasicsBean.mUserId}/room/${roomId}/tasks?size=20&page=${page}"
        HttpBusinessBaseReq.request("get", url, null, object : BaseRequestCallBack<ResTaskList>() {
            override fun successCallBack(t: ResTaskList) {
                onSuccess(t)
            }

            override fun failedCallBack(code: Int, msg: String?) {
                ToastUtils.showShort(msg)
                onFailed(BaseResBean(code, msg))
            }
        })
    }

    fun getTopicList(
        roomId: Long,
        taskId: Int,
        stuId: Int? = null,
        type: Int? = null,
        onSuccess: (Any?) -> Unit, onFailed: (BaseResBean) -> Unit,
    ) {
        // Anyone who is not a student, per UserRoleConfig.isStu(), uses the teacher path.
        val role = if (UserRoleConfig.isStu()) "stu" else "teacher"
        val url = "/api/v1/answerRoom/${roomId}/${role}/${UserBasicsBean.mUserId}/task/${taskId}/topic"
        val param = mutableMapOf<String, Any>()
        // The same stuId goes out as "userId" for students and "stuId" for others; with both stuId
        // and type null an empty map is sent.
        stuId?.let {
            if (UserRoleConfig.isStu())
                param["userId"] = it
            else param["stuId"] = it
        }
        type?.let {
            param["type"] = it
        }
        HttpBusinessBaseReq.request("get", url, param, object : BaseRequestCallBack<ResTopic>() {
            override fun successCallBack(t: ResTopic) {
                // Refreshes the tag cache as a side effect, so tag lookups match the task just
                // loaded; a null taskTagRes leaves the previous tags in place.
                t.data.taskTagRes?.let {
                    tags = it
                }
                onSuccess(t)
            }

            override fun failedCallBack(code: Int, msg: String?) {
                onFailed(BaseResBean(code, msg))
            }
        })
    }

    fun tagTopic(
        roomId: Long,
        taskId: Long,
        value: String,
        onSuccess: (Any?) -> Unit,
        onFailed: (BaseResBean) -> Unit,
    ) {
        val url = "/api/v1/answerRoom/${roomId}/teacher/${UserBasicsBean.mUserId}/task/${taskId}/topic"
        // Always sends opt 1 with topicIds [0]; only value varies per call.
        val param = mapOf(
            "opt" to 1,
            "topicIds" to listOf(0),
            "value" to value
        )
        // The progress dialog is shown before the request and hidden in both callbacks, so each
        // path must keep its hideProgress call.
        CommonDialogHelper.getInstance().showProgress(true)
        HttpBusinessBaseReq.request("post", url, param, object : BaseRequestCallBack<BaseResBean>() {
            override fun successCallBack(t: BaseResBean) {
                CommonDialogHelper.getInstance().hideProgress()
                onSuccess(t)
            }

            override fun failedCallBack(code: Int, msg: String?) {
                CommonDialogHelper.getInstance().hideProgress()
                onFailed(BaseResBean(code, msg))
            }
        })
    }

    fun dahui(
        roomId: Long,
        taskId: Long,
        ids: List<Long>,
        onSuccess: (Any?) -> Unit,
        onFailed: ((BaseResBean) -> Unit)? = null,
    ) {
        val url = "/api/v1/answerRoom/${roomId}/teacher/${UserBasicsBean.mUserId}/task/${taskId}/topic"
        // Same endpoint as tagTopic but with opt 3, the given topic ids and value "1".
        val param = mapOf(
            "opt" to 3,
            "topicIds" to ids,
            "value" to "1"
        )
        CommonDialogHelper.getInstance().showProgress(true)
        HttpBusinessBaseReq.request("post", url, param, object : BaseRequestCallBack<BaseResBean>() {
            override fun successCallBack(t: BaseResBean) {
                CommonDialogHelper.getInstance().hideProgress()
                onSuccess(t)
            }

            override fun failedCallBack(code: Int, msg: String?) {
                CommonDialogHelper.getInstance().hideProgress()
                ToastUtils.showShort(msg)
                // The failure is toasted even when no onFailed is given, so callers may omit the
                // callback.
                if (onFailed != null)
                    onFailed(BaseResBean(code, msg))
            }
        })
    }

    /**
     * Returns "" when tags is null or no tag has this id.
     */
    fun getTagName(
        tagId: Int,
    ): String {
        return tags?.find { it.id == tagId }?.name ?: ""
    }

    /**
     * Renames the cached entry in place without any request; unknown ids and a null cache are
     * ignored.
     */
    fun modifyTagName(tagId: Int, name: String) {
        tags?.find { it.id == tagId }?.name = name
    }

    /**
     * 返回标签下标；未找到时为最后一个下标，无标签时为 -1
     */
    fun getTagIndex(tagId: Int): Int {
        // find stops at the first match, so index counts the tags visited: for tags with ids 1, 2,
        // 3, id 2 gives 2 and returns 1, while a missing id visits all three and returns 2; an
        // empty list also returns -1.
        var index = 0
        tags?.find {
            index++
            it.id == tagId
        }
        return index - 1
    }

    fun getTags(
        taskId: Int,
        onSuccess: (Any?) -> Unit,
        onFailed: (BaseResBean) -> Unit,
    ) {
        val url = "/api/v1/tag/task/${taskId}/tag"
        HttpBusinessBaseReq.request("get", url, null, object : BaseRequestCallBack<ResTags>() {
            override fun successCallBack(t: ResTags) {
                // Replaces the cache with the server's list for this task.
                tags = t.data
                onSuccess(t.data)
            }

            override fun failedCallBack(code: Int, msg: String?) {
                ToastUtils.showShort(msg)
                onFailed(BaseResBean(code, msg))
            }
        })
    }

    fun getTaskInfo(
        roomId: Long,
        taskId: Long,
        onSuccess: (Any?) -> Unit,
        onFailed: (BaseResBean) -> Unit,
    ) {
        val url = "/api/v1/task/users/${UserBasicsBean.mUserId}/room/${roomId}/task/${taskId}"
        HttpBusinessBaseReq.request("get", url, null, object : BaseRequestCallBack<ResTask>() {
            override fun successCallBack(t: ResTask) {
                // A null data body is treated as a failure with the server's own code and message,
                // so it gets the toast and onFailed.
                if (t.data == null) {
                    failedCallBack(t.code, t.msg)
                } else {
                    onSuccess(t.data)
                }
            }

            override fun failedCallBack(code: Int, msg: String?) {
                ToastUtils.showShort(msg)
                onFailed(BaseResBean(code, msg))
            }
        })
    }

    fun deleteTopic(
        roomId: Long,
        taskId: Long,
        topicId: Long,
        onSuccess: (Any?) -> Unit,
        onFailed: (BaseResBean) -> Unit,
    ) {
        val url = "/api/v1/answerRoom/${roomId}/stu/${UserBasicsBean.mUserId}/task/${taskId}/topic/${topicId}"
        CommonDialogHelper.getInstance().showProgress(true)
        HttpBusinessBaseReq.request("delete", url, null, object : BaseRequestCallBack<BaseResBean>() {
            override fun successCallBack(t: BaseResBean) {
                CommonDialogHelper.getInstance().hideProgress()
                onSuccess(t)
            }

            override fun failedCallBack(code: Int, msg: String?) {
                CommonDialogHelper.getInstance().hideProgress()
                ToastUtils.showShort(msg)
                onFailed(BaseResBean(code, msg))
            }
        })
    }

    /**
     * Checks how many more topics the student may submit; there is no failure callback, so
     * failures only toast and onSuccess is never called.
     */
    fun getSubmitNum(
        roomId: Long, taskId: Long, onSuccess: (Any?) -> Unit,
    ) {
        val url = "/api/v1/answerRoom/${roomId}/stu/${UserBasicsBean.mUserId}/task/${taskId}/topic/check"
        CommonDialogHelper.getInstance().showProgress(true)
        HttpBusinessBaseReq.request("get", url, null, object : BaseRequestCallBack<CheckTopicBean>() {
            override fun successCallBack(t: CheckTopicBean) {
                CommonDialogHelper.getInstance().hideProgress()
                // A null body or a remaining count of 0 or less is turned into a failure with code
                // 0; otherwise onSuccess gets the remaining count, e.g. 3.
                if (t.data == null || t.data.topicRemainNumber <= 0) {
                    failedCallBack(0, "已达教师设置的最多交题数量")
                } else {
                    onSuccess(t.data.topicRemainNumber)
                }
            }

            // hideProgress also runs here after the success path has already hidden the dialog.
            override fun failedCallBack(code: Int, msg: String?) {
                CommonDialogHelper.getInstance().hideProgress()
                ToastUtils.showShort(msg)
            }
        })
    }

    /**
     * 标记已读
     */
    fun markRead(
        msgTypes: List<Int>,
        roomId: Long,
        taskId: Long? = null,
        topicId: Long? = null,
        microCourseId: Long? = null,
        onSuccess: ((Any?) -> Unit)? = null,
    ) {
        // Marks messages as read for one room; failures are only toasted and onSuccess, when
        // given, is called with 0.
        val url = "/api/v2/messages/read"
        // Each optional id is wrapped in a one-item list, or left as a null value in the map when
        // not supplied.
        val param = mapOf(
            "type" to msgTypes,
            "qaRoomIds" to listOf(roomId),
            "taskIds" to taskId?.let { listOf(taskId) },
            "topicIds" to topicId?.let { listOf(topicId) },
            "userId" to UserBasicsBean.mUserId,
            "microCourseIds" to microCourseId?.let { listOf(microCourseId) }
        )
        HttpBusinessBaseReq.request("post", url, param, object : BaseRequestCallBack<BaseResBean>() {
            override fun successCallBack(t: BaseResBean) {
                onSuccess?.invoke(0)
            }

            override fun failedCallBack(code: Int, msg: String?) {
                ToastUtils.showShort(msg)
            }
        })
    }

    /**
     * Fetches unread counts, sending each filter as a plain string; absent filters stay in the map
     * as null values, and onSuccess receives only t.data.
     */
    fun getMsgCount(
        type: Int, msgTypes: String? = null, roomId: String? = null, taskId: String? = null, topicId: String? = null,
        onSuccess: (ResUnreadMsg.Data) -> Unit,
        onFailed: (BaseResBean) -> Unit,
    ) {
        val url = "/api/v2/pub/users/${UserBasicsBean.mUserId}/messages/count"
        val param = mapOf(
            "messageTypes" to msgTypes,
            "qaRoomIds" to roomId,
            "taskIds" to taskId,
            "topicIds" to topicId,
            "type" to type
        )
        HttpBusinessBaseReq.request("get", url, param, object : BaseRequestCallBack<ResUnreadMsg>() {
            override fun successCallBack(t: ResUnreadMsg) {
                onSuccess(t.data)
            }

            override fun failedCallBack(code: Int, msg: String?) {
                onFailed(BaseResBean(code, msg))
            }
        })
    }

    /**
     * 开放或关闭任务
     */
    fun openOrCloseTask(isOpen: Boolean, taskId: Long, successInvoke: (BaseResBean) -> Unit) {
        // isOpen chooses between the /open and /close paths of the same task under
        // HttpRequestUrl.VERSION_CODE_V1.
        val url =
            if (isOpen) "${HttpRequestUrl.VERSION_CODE_V1}/task/${taskId}/open" else "${HttpRequestUrl.VERSION_CODE_V1}/task/${taskId}/close"

        CommonDialogHelper.getInstance().showProgress(true)
        HttpBusinessBaseReq.request("post", url, null, object : BaseRequestCallBack<BaseResBean>() {
            override fun successCallBack(t: BaseResBean) {
                CommonDialogHelper.getInstance().hideProgress()
                // A response not carrying code 200 is rerouted to failedCallBack, so only 200
                // reaches successInvoke and any other code just shows t.msg in a toast.
                if (t.code == 200) {
                    successInvoke(t)
                } else failedCallBack(0, t.msg)
            }

            override fun failedCallBack(code: Int, msg: String?) {
                CommonDialogHelper.getInstance().hideProgress()
                ToastUtils.showShort(msg)
            }
        })
    }

    /**
     * Indexes 0 to 3 each map to their own category background; any other index, negative
     * included, falls back to the last drawable.
     */
    fun getCategoryBgId(index: Int): Int {
        return when (index) {
            0 -> R.drawable.shape_category_icon_e14e90
            1 -> R.drawable.shape_category_icon_df9d2e
            2 -> R.drawable.shape_category_icon_b752e9
            3 -> R.drawable.shape_category_icon_41cd53
            else -> R.drawable.cuotiweixuanzhong_icon
        }
    }
}
