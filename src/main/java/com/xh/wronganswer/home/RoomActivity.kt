/*
 * Shows one answer room: the current task's header, a two-column grid of its topics, and filters
 * by member and by the doubt flag. The room comes from the "info" parcelable extra. getLastTask
 * (or a task picked in the switcher) leads to setTask, which loads tags and then getTopicList;
 * that fills RoomAdapter and topicData, and the filter pop-ups read topicData. RoomViewModel's
 * stateChange LiveData and MsgPolling's new-message callback patch single rows or trigger reloads.
 * curTaskId, stuId and type are shared request state: change them before calling getTopicList, and
 * set up adapter before the first load.
 */
package com.xh.wronganswer.home

import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.common.base.BaseActivity
import com.xh.common.itemdecoration.GridSpaceItemDecoration
import com.xh.common.log.HLog
import com.xh.common.util.ContextMessage
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.OneDrawableUnits
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.wronganswer.base.CommonConstant
import com.xh.wronganswer.base.FrameActivity
import com.xh.wronganswer.base.UserBasicsBean
import com.xh.wronganswer.base.UserRoleConfig
import com.xh.wronganswer.errordetail.bean.ErrorDetailBean
import com.xh.wronganswer.errordetail.ui.CategoryDetailsListActivity
import com.xh.wronganswer.errordetail.ui.ErrorDetailActivity
import com.xh.wronganswer.errordetail.ui.PreviewReturnActivity
import com.xh.wronganswer.errordetail.ui.SelectUploadActivity
import com.xh.wronganswer.errordetail.viewmodel.ReturnMessageBean
import com.xh.wronganswer.home.model.ResRooms
import com.xh.wronganswer.home.model.ResTags
import com.xh.wronganswer.home.model.ResTopic
import com.xh.wronganswer.home.model.ResUnreadMsg
import com.xh.wronganswer.home.model.SelectItem
import com.xh.wronganswer.home.model.TaskInfo
import com.xh.wronganswer.msg.MsgPolling
import com.xh.wronganswer.setting.RoomSettingActivity
import com.xh.wronganswer.utils.openActivity
import com.xh.wronganswer.utils.parentView
import com.xh.wronganswer.utils.glide.SmartGlideUtil
import com.xh.wronganswermodule.R
import com.xh.xhcore.common.util.DensityUtil

import java.text.SimpleDateFormat

import org.json.JSONObject

/**
 * Role decides most behaviour: students see only their own controls and returned-topic tips,
 * teachers get publish, classify and edit, and HISTORY rooms turn most actions off.
 */
class RoomActivity : FrameActivity() {

    /**
     * Copied from info.qaRoomId in initView; 0 until then, which startGetReturnMessage treats as
     * not ready.
     */
    private var roomId = 0L
    /**
     * Member filter sent to getTopicList; null means all members.
     */
    private var stuId: Int? = null
    /**
     * Doubt filter sent to getTopicList: null before any choice, then 0 or 1 from the subject
     * pop-up ids.
     */
    private var type: Int? = null
    /**
     * Pop-up row to highlight; row 0 is the "all" entry, so member rows are offset by one. -1
     * means not chosen yet.
     */
    var stuSelectedIndex = -1
    var subjectSelectedIndex = 0
    /**
     * 0 means no task loaded; setTask replaces it, and refresh, deadline and return-message logic
     * branch on it.
     */
    private var curTaskId = 0
    /**
     * Tags cached for the task in curTaskId; getTags reuses them only while the requested task
     * matches.
     */
    private var tags: ArrayList<ResTags.Data>? = null
    private lateinit var vm: RoomViewModel
    private lateinit var adapter: RoomAdapter
    /**
     * Set from the intent in initView before any other use; a missing extra fails at the !! there.
     */
    private lateinit var info: ResRooms.Data
    /**
     * Formats the task's submit deadline for tvTime using the default locale.
     */
    private val format = SimpleDateFormat("M月d日EHH:mm")
    /**
     * Last task passed to setTask; the submit button's deadline checks and the live extras read
     * it.
     */
    private var curTaskInfo: TaskInfo? = null
    /**
     * Compared by ordinal with CommonConstant.RoomStatus values; HISTORY makes the room read-only.
     */
    private var roomStatus = CommonConstant.RoomStatus.CREATE.ordinal
    /**
     * Last getTopicList response; null until the first success, and both filter pop-ups refuse to
     * open while it is null.
     */
    private var topicData: ResTopic.Data? = null
    override fun getLayoutResId(): Int {
        return R.layout.activity_room
    }

    /**
     * Reads the room from the intent, wires every click handler, builds the grid and starts the
     * first load. getLastTask runs only after adapter is assigned, because its callbacks write to
     * it.
     */
    override fun initView() {
        super.initView()
        vm = ViewModelProvider(this, defaultViewModelProviderFactory).get(RoomViewModel::class.java)
        findViewById<ImageView>(R.id.ivTaskList).setImageDrawable(
            OneDrawableUnits.getInstance().createDrawable(R.drawable.qiehuan_icon)
        )
        // Header and teacher info stay hidden until getLastTask finds a task with a positive id.
        findViewById<View>(R.id.clheadLayout).visibility = View.GONE
        findViewById<View>(R.id.teaInfoFl).visibility = View.GONE
        findViewById<View>(R.id.ivBack).setOnClickListener {
            finish()
        }
        info = intent.getParcelableExtra("info")!!
        // Points the shared poller at this room and role; onStart installs the callback that
        // consumes its results.
        MsgPolling.type = if (UserRoleConfig.isStu()) 2 else 1
        MsgPolling.roomIds = info.qaRoomId.toString()
        roomStatus =
            intent.getIntExtra(CommonConstant.ROOM_STATUS, CommonConstant.RoomStatus.CREATE.ordinal)
        roomId = info.qaRoomId
        findViewById<TextView>(R.id.tvRoomName).apply {
            text = info.name
        }

        // Needs roomStatus and info, so it must follow the two assignments above.
        initRoomStatus()

        // Request code 1; onActivityResult reloads the latest task when creation returns
        // RESULT_OK.
        findViewById<TextView>(R.id.tvPublish).setOnClickListener {
            this.openActivity(
                CreateTaskActivity::class.java,
                Bundle().apply {
                    putParcelable("info", info)
                }, 1)
        }
        // Teachers edit the current task here; the result comes back under request code 3, which
        // triggers a task-info refetch.
        findViewById<TextView>(R.id.tvTime).setOnClickListener {
            if (UserRoleConfig.isStu()) {
                return@setOnClickListener
            }
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return@setOnClickListener
            }
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                return@setOnClickListener
            }
            this.openActivity(
                CreateTaskActivity::class.java,
                Bundle().apply {
                    putInt("taskId", curTaskId)
                    putParcelable("info", info)
                }, 3)
        }
        // The Intent built here is handed to intentLauncher, so the ROOM_STATUS and ROOM_ID extras
        // travel with it.
        findViewById<View>(R.id.ivSetting).setOnClickListener {
            Intent().apply {
                if (UserRoleConfig.isOwnerTeacher()) {
                    putExtra(CommonConstant.ROOM_STATUS, roomStatus)
                } else {
                    // 非房主：历史状态保持不变，其余按学生查看处理
                    putExtra(
                        CommonConstant.ROOM_STATUS,
                        if (roomStatus != CommonConstant.RoomStatus.HISTORY.ordinal) {
                            CommonConstant.RoomStatus.STU_VIEW.ordinal
                        } else {
                            roomStatus
                        }
                    )
                }
                // Shadows the field with the same value.
                val roomId = info.qaRoomId
                HLog.d("www", "roomId: $roomId")
                putExtra(CommonConstant.ROOM_ID, roomId)
                BaseActivity.intentLauncher(
                    this@RoomActivity,
                    RoomSettingActivity::class.java,
                    this
                )
            }
        }
        operViewSetting()
        findViewById<ImageView>(R.id.ivTaskList).setOnClickListener {
            // The switcher gets the current task so it can mark it; a null pick is ignored,
            // otherwise the spinner starts and setTask reloads tags and topics.
            SwitchTaskFragment(curTaskId, info.qaRoomId).apply {
                onSelectTask = { task -> task?.let {
                    findViewById<SwipeRefreshLayout>(R.id.refreshView).isRefreshing = true
                    setTask(it)
                } }
            }.show(supportFragmentManager, "")
        }
        // Doubt filter: item ids "0" and "1" become type 0 or 1, and the chosen index is kept so
        // the pop-up reopens on it.
        findViewById<TextView>(R.id.tvSubject).parentView().setOnClickListener {
            if (topicData == null) {
                ToastUtils.showShort("暂无数据")
                return@setOnClickListener
            }
            val list = mutableListOf(
                SelectItem("0", "全部题  ${topicData?.total}", false),
                SelectItem("1", "有疑问  ${topicData?.questionNum}", false)
            )
            SelectListPopWindow(this@RoomActivity, list, subjectSelectedIndex, 133).apply {
                onItemClick = { item, index ->
                    subjectSelectedIndex = index
                    type = item.id.toInt()
                    getTopicList()
                }
            }.showAsDropDown(it, -DensityUtil.dp2px(35.0f), DensityUtil.dp2px(16.0f))
        }
        //如果是学生 - 就特殊处理 - 直接显示是我的
        if (UserRoleConfig.isStu()) {
            // Students start filtered to themselves: stuId is their own id while stuSelectedIndex
            // stays -1, to be resolved when the member pop-up is first built.
            findViewById<TextView>(R.id.tvStudent).text = "我的"
            stuId = UserBasicsBean.mUserId?.toInt()
        } else {
            // Teachers start on the "all members" row with stuId null.
            stuSelectedIndex = 0
        }
        // Builds the member list from topicData: an "all" row with an empty id, which toIntOrNull
        // turns into a null stuId, followed by one row per member in response order.
        findViewById<TextView>(R.id.tvStudent).parentView().setOnClickListener {
            if (topicData == null || topicData?.total == 0) {
                ToastUtils.showShort("暂无数据")
                return@setOnClickListener
            }
            val list = mutableListOf<SelectItem>()
            list.add(SelectItem("", "全部成员  ${topicData?.total}", false))
            topicData?.qaRoomTopicStuRes?.forEachIndexed { index, re ->
                var stuName = re.userName
                // The current user is matched by both name and id. If stuSelectedIndex is still
                // -1, it becomes index + 1 to skip the "all" row: for example, a user at index 2
                // of qaRoomTopicStuRes gets row 3.
                if (re.userName == UserBasicsBean.userName && re.userId.toString() == UserBasicsBean.mUserId) {
                    if (stuSelectedIndex == -1) {
                        stuSelectedIndex = index + 1
                    }
                    stuName = "我的"
                }
                // For students, the third SelectItem argument is true only on their own row when
                // it has a doubt; for teachers it follows each member's isQuestion.
                if (UserRoleConfig.isStu()) {
                    list.add(
                        SelectItem(
                            re.userId.toString(),
                            if (re.roles.contains(UserRoleConfig.ROLE_STU)) {
                                "$stuName  ${re.num}"
                            } else {// 如果没有学生角色
                                "老师  ${re.num}"
                            },
                            re.isQuestion != 0 && stuName == "我的"
                        )
                    )
                } else {
                    list.add(SelectItem(re.userId.toString(), "$stuName  ${re.num}", re.isQuestion != 0))
                }
            }

            SelectListPopWindow(this, list, stuSelectedIndex).apply {
                onItemClick = { item, index ->
                    stuSelectedIndex = index
                    stuId = item.id.toIntOrNull()
                    getTopicList()
                }
            }.showAsDropDown(it, -DensityUtil.dp2px(48.0f), DensityUtil.dp2px(16.0f))
        }

        // Tags must be loaded first, so the list is opened from getTags' callback; request code 2
        // reloads topics on return.
        findViewById<TextView>(R.id.tvClassify).setOnClickListener {
            getTags(curTaskId) {
                this.openActivity(
                    ClassifyActivity::class.java,
                    Bundle().apply {
                        putInt("taskId", curTaskId)
                        putParcelable("info", info)
                        // Only untagged topics are passed, copied into an ArrayList because the
                        // Bundle needs that type.
                        putParcelableArrayList("list", ArrayList(topicData?.noTagTopicInfoRes ?: emptyList()))
                        putParcelableArrayList("tags", tags)
                    }, 2)
            }
        }
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            // Allows up to 8 recycled holders of view type 0, the adapter's single layout.
            recycledViewPool.setMaxRecycledViews(0, 8)
            layoutManager = GridLayoutManager(this@RoomActivity, 2)
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            addItemDecoration(GridSpaceItemDecoration(2, DensityUtil.dp2px(16.0f), false))
            adapter = RoomAdapter().also { this@RoomActivity.adapter = it }
        }
        setItemClick()
        // Students without a task retry getLastTask; students with one refetch the task through
        // the view model, whose refreshTaskInfo state then calls setTask. Teachers reload only the
        // topic list.
        findViewById<SwipeRefreshLayout>(R.id.refreshView).setOnRefreshListener {
            if (UserRoleConfig.isStu()) {
                if (curTaskId == 0) {
                    getLastTask()
                } else {
                    vm.getTaskInfo(roomId, curTaskId.toLong())
                }
            } else {
                getTopicList()
            }
        }
        findViewById<SwipeRefreshLayout>(R.id.refreshView).isRefreshing = true
        getLastTask()
        // Registers the stateChange observer. It is tied to this activity's lifecycle, so events
        // are delivered once it is at least started.
        stateListener()

        // The list is read from a view tag that startGetReturnMessage stores; a null or empty tag
        // makes the click do nothing.
        findViewById<AppCompatTextView>(R.id.tv_preview_question_by_return).setOnClickListener {
            @Suppress("UNCHECKED_CAST") val messageBeans =
                findViewById<AppCompatTextView>(R.id.tv_preview_question_by_return)
                    .getTag(R.id.tag_message_bean_list) as ArrayList<ReturnMessageBean>?
            if (!messageBeans.isNullOrEmpty()) {
                val intent = Intent(this, PreviewReturnActivity::class.java).apply {
                    putExtra("answerRoomId", roomId)
                    putExtra("taskId", curTaskId.toLong())
                    putExtra("return_message_bean_list", messageBeans)
                }
                startActivity(intent)
            }
        }
    }

    /**
     * Each flag in a state update is checked on its own, so one update can close, reload, delete
     * and patch rows together. Reloads set the spinner first so getTopicList's callbacks can clear
     * it.
     */
    private fun stateListener() {
        vm.stateChange.observe(this) {
            if (it.close) {
                finish()
            }
            if (it.refreshTopic) {
                findViewById<SwipeRefreshLayout>(R.id.refreshView).isRefreshing = true
                getTopicList()
            }
            // Removes the row directly from adapter.data and notifies only that position, so the
            // rest of the grid is not rebound. deleteIndex must still be a valid adapter position.
            if (it.doDelete && it.deleteTopicSuccess) {
                val deleteIndex = it.deleteIndex
                adapter.data.removeAt(deleteIndex)
                adapter.notifyItemRemoved(deleteIndex)
                //删除后刷新留言列表
                if (UserRoleConfig.isStu() && (roomStatus != CommonConstant.RoomStatus.HISTORY.ordinal)) {
                    startGetReturnMessage()
                }

            }
            // taskInfo must be non-null whenever refreshTaskInfo is set; setTask then reloads tags
            // and topics for it.
            if (it.refreshTaskInfo) {
                findViewById<SwipeRefreshLayout>(R.id.refreshView).isRefreshing = false
                setTask(it.taskInfo!!)
            }
            if (it.refreshRoomInfo) {
                findViewById<TextView>(R.id.tvRoomName).apply {
                    text = it.roomName
                }
            }
            // RESULT_OK lets the calling screen know something was submitted, even if the user
            // just backs out.
            if (it.doSubmit) {
                setResult(RESULT_OK)
                ToastUtils.showShort("上交成功")
                findViewById<SwipeRefreshLayout>(R.id.refreshView).isRefreshing = true
                getTopicList()
            }
            // Rebinds every row whose tag equals tagId with its unchanged data, to redraw the
            // category tiles.
            if (it.refreshTag) {
                adapter.data.forEachIndexed { index, info ->
                    val tagId = info.tag
                    if (it.tagId != null && tagId == it.tagId!!) {
                        adapter.setData(index, info)
                    }
                }
            }
            // Patches only the first row whose id matches topicId, then stops. An operateTag other
            // than 1, 2 or 3 changes no field but still rebinds the row.
            if (it.refreshOneTopic) {
                for ((index, info) in adapter.data.withIndex()) {
                    if (info.id == it.topicInfo!!.topicId) {
                        when (it.topicInfo!!.operateTag) {
                            //老师手写笔记
                            1 -> info.teacherPaintUrl = if ( it.topicInfo!!.isSelect == true){
                                "有笔记"
                            } else {
                                ""
                            }
                            //微课
                            2 -> info.isMicroCourse = if ( it.topicInfo!!.isSelect == true){
                                1
                            } else {
                                0
                            }
                            //疑问
                            3 -> info.isQuestion = if ( it.topicInfo!!.isSelect == true){
                                1
                            } else {
                                0
                            }
                        }
                        adapter.setData(index, info)

                        break
                    }
                }
            }
        }
    }

    /**
     * Acts only for HISTORY rooms: hides settings and shows a reason tip chosen by historyStatus.
     * Unknown codes get the same text as 1.
     */
    private fun initRoomStatus() {
        if (roomStatus == CommonConstant.RoomStatus.HISTORY.ordinal) {
            findViewById<View>(R.id.ivSetting).visibility = View.GONE
            findViewById<LinearLayoutCompat>(R.id.roomStatusTipLl).apply {
                // The inner lookup uses the activity, so the tip text view is found anywhere in
                // the layout, not only inside the tip container.
                this@RoomActivity.findViewById<AppCompatTextView>(R.id.roomStatusTipTv).apply {
                    text = when (info.historyStatus) {
                        //1  自己退出 2 解散 3 被老师移除
                        1 -> "你已退出答疑室"
                        2 -> if (UserRoleConfig.isOwnerTeacher()) {
                            "你已解散答疑室"
                        } else {// 非房主
                            "老师已经解散答疑室"
                        }

                        3 -> "你已被教师移出答疑室"
                        else -> "你已退出答疑室"
                    }
                }
                visibility = View.VISIBLE
            }
        }
    }

    /**
     * Sets control visibility by role and status. It must run after roomStatus is read, and it
     * hides the returned-topic tip for everyone until startGetReturnMessage finds messages.
     */
    fun operViewSetting() {
        if (UserRoleConfig.isStu()) {
            findViewById<View>(R.id.tvNumber).visibility = View.GONE
            findViewById<View>(R.id.tvClassify).visibility = View.GONE
            findViewById<View>(R.id.tvPublish).visibility = View.GONE
            findViewById<View>(R.id.llAllSubject).visibility = View.GONE
            val tvTime = findViewById<TextView>(R.id.tvTime)
            // Removing the drawables hides the edit cue; the click handler on tvTime already
            // ignores students.
            tvTime.setCompoundDrawables(null, null, null, null)
            findViewById<AppCompatTextView>(R.id.tv_preview_question_by_return).visibility = View.GONE
        } else {
            findViewById<AppCompatTextView>(R.id.tv_preview_question_by_return).visibility = View.GONE
            if (roomStatus == CommonConstant.RoomStatus.HISTORY.ordinal) {
                findViewById<View>(R.id.tvPublish).visibility = View.GONE
                findViewById<View>(R.id.tvClassify).visibility = View.GONE
                val tvTime = findViewById<TextView>(R.id.tvTime)
                // Disabling tvTime keeps its click handler from running in read-only rooms.
                tvTime.isEnabled = false
                tvTime.setCompoundDrawables(null, null, null, null)
                findViewById<TextView>(R.id.switch_compat).visibility = View.GONE
            } else {
                findViewById<View>(R.id.tvNumber).visibility = View.VISIBLE
                findViewById<View>(R.id.tvClassify).visibility = View.VISIBLE
                findViewById<View>(R.id.tvPublish).visibility = View.VISIBLE
                findViewById<View>(R.id.llAllSubject).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Rows with a non-zero tag are category tiles and open that category's list. Other rows open
     * the detail viewer over all untagged topics, after a quick-click guard and a network check.
     */
    private fun setItemClick() {
        adapter.setOnItemClickListener { _, _, position ->
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return@setOnItemClickListener
            }
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                return@setOnItemClickListener
            }
            val item = adapter.getItem(position)
            if (item.tag != 0) {
                Intent(this, CategoryDetailsListActivity::class.java).apply {
                    putExtra("answerRoomId", item.qaRoomId)
                    putExtra("taskId", item.taskId)
                    putExtra("tag_id", item.tag)
                    val haveLive = curTaskInfo?.live == 1
                    putExtra("haveLive", haveLive)
                    putExtra("LiveName", curTaskInfo?.submitEndTime)
                    putExtra(CommonConstant.ROOM_STATUS, roomStatus)
                    startActivity(this)
                }
            } else {
                // Students clear their type 6 unread note badge on the server first, then locally
                // on success; the detail screen opens without waiting for that call.
                if (UserRoleConfig.isStu()) {
                    item.unreadMessageRes?.find { it.type == 6 }?.let { message ->
                        HomeModel.markRead(
                            listOf(message.type),
                            info.qaRoomId,
                            curTaskId.toLong(),
                            item.id,
                            onSuccess = {
                                item.unreadMessageRes?.removeAll { msg -> msg.type == 6 }
                                adapter.setData(position, item)
                            }
                        )
                    }
                }
                Intent(this@RoomActivity, ErrorDetailActivity::class.java).apply {
                    putExtra(
                        "question_state",
                        if (UserRoleConfig.isOwnerTeacher()) {
                            0
                        } else {
                            2
                        }
                    )
                    putExtra(CommonConstant.ROOM_STATUS, roomStatus)

                    // Builds the viewer's list from untagged rows only, so its position differs
                    // from the adapter's. Example: data [tile, tile, t1, t2] clicked at position 3
                    // gives list [t1, t2] and curr_position 1. topicUrl must be non-null for every
                    // untagged row.
                    val list = ArrayList<ErrorDetailBean>()
                    var pair: ErrorDetailBean? = null
                    adapter.data.forEachIndexed { index, info ->
                        if (info.tag == 0) {
                            val errorDetailBean = ErrorDetailBean(
                                info.qaRoomId,
                                info.taskId,
                                info.id,
                                info.userId,
                                info.userName ?: "",
                                info.topicUrl!!
                            )
                            list.add(
                                errorDetailBean
                            )
                            if (index == position) {
                                pair = errorDetailBean
                            }
                        }
                    }
                    putExtra("curr_position", list.indexOf(pair))
                    putParcelableArrayListExtra("error_detail_bean_list", list)
                    val haveLive = curTaskInfo?.live == 1
                    putExtra("haveLive", haveLive)
                    putExtra("LiveName", curTaskInfo?.submitEndTime)
                    // Passes along the returned-message list that startGetReturnMessage stored on
                    // the tip view; it may be null.
                    putExtra(
                        "return_message_bean_list",
                        findViewById<AppCompatTextView>(R.id.tv_preview_question_by_return)
                            .getTag(R.id.tag_message_bean_list) as ArrayList<*>?
                    )
                    startActivity(this)
                }
            }
        }
    }

    /**
     * Reinstalls the poller callback each time the screen starts, which replaces whatever callback
     * was there before.
     */
    override fun onStart() {
        super.onStart()
        MsgPolling.setOnNewMsg {
            if (UserRoleConfig.isStu()) {
                it.details?.forEach { detail ->
                    var index = -1
                    // find stops at the first match, so the counter ends on that row's adapter
                    // position.
                    adapter.data.find { info ->
                        index++
                        info.id == detail.id
                    }?.let { info ->
                        info.unreadMessageRes = detail.unreadList
                        adapter.setData(index, info)
                        ContextMessage.sendMsg(
                            CommonConstant.ACTION_REFRESH_ROOM_LIST,
                            ResUnreadMsg.Detail(roomId, detail.unreadList)
                        )
                    }
                }
            } else {// 老师端是否有 5 类型的消息 如果有更新话题数据
                // A type 5 unread message in any detail reloads the topic list once and marks type
                // 5 read for the whole room, then stops scanning.
                it.details?.let { details ->
                    for (detail in details) {
                        if (detail.unreadList.find { itDetail -> itDetail.type == 5 } != null) {
                            findViewById<SwipeRefreshLayout>(R.id.refreshView).isRefreshing = true
                            getTopicList()
                            HomeModel.markRead(listOf(5), roomId)
                            break
                        }
                    }
                }
            }
        }
    }

    /**
     * Task-finish events refetch the current task; refresh-list events remove one unread type from
     * one topic row.
     */
    override fun onMsgEvent(action: String, `object`: Any?) {
        super.onMsgEvent(action, `object`)
        when (action) {
            CommonConstant.CREATE_LIVE_PREPARE_TASK_FINISH -> {
                vm.getTaskInfo(roomId, curTaskId.toLong())
            }

            CommonConstant.ACTION_REFRESH_TASK_LIST -> {
                // Expects a Pair of (topic id as a Number, message type); anything else is
                // ignored. Only students update a row, found with the same counter pattern as in
                // onStart.
                val pair = `object` as? Pair<*, *> ?: return
                if (UserRoleConfig.isStu()) {
                    var index = -1
                    adapter.data.find { info ->
                        index++
                        info.id == (pair.first as Number).toLong()
                    }?.let { info ->
                        info.unreadMessageRes?.removeAll { msg -> msg.type == pair.second }
                        adapter.setData(index, info)
                    }
                }
            }
        }
    }

    /**
     * The block receives the tag list. A cache hit needs both a loaded cache and taskId equal to
     * curTaskId, and then the block runs at once. On failure only the spinner stops and the block
     * is never called, so nothing after it loads.
     */
    private fun getTags(taskId: Int, block: Function1<Any, Unit>) {
        if (tags != null && taskId == curTaskId) {
            block.invoke(tags!!)
            return
        }
        HomeModel.getTags(taskId, {
            @Suppress("UNCHECKED_CAST")
            tags = it as ArrayList<ResTags.Data>
            block.invoke(it)
        }, {
            findViewById<SwipeRefreshLayout>(R.id.refreshView).isRefreshing = false
        })
    }

    /**
     * Sends the current roomId, curTaskId, stuId and type. On success the grid gets one tile per
     * tag (the first topic of that tag, stamped with tag and count) followed by all untagged
     * topics. Example: tags {"3": [a, b, c]} and untagged [d, e] give [a(tag 3, number 3), d, e].
     */
    private fun getTopicList() {
        HomeModel.getTopicList(roomId, curTaskId, stuId, type,
            {
                val topic = it as ResTopic
                topicData = topic.data
                val list = ArrayList<ResTopic.TopicInfo>()
                // Each tag key must parse as an Int and each tag's list must be non-empty, because
                // of toInt and topicInfos[0].
                topic.data.tagTopicInfoRes.entries.forEach { entry ->
                    val tag = entry.key.toInt()
                    val topicInfos = entry.value
                    //每个分类下只展示第一个题目，然后在标题处显示数量
                    list.add(topicInfos[0].apply {
                        this.tag = tag
                        this.number = topicInfos.size
                    })
                }
                list.addAll(topic.data.noTagTopicInfoRes)
                adapter.setList(list)
                // An empty result shows the empty layout; a non-empty one uses setList, which
                // replaces the rows.
                if (list.isEmpty()) {
                    adapter.setEmptyView(R.layout.wrong_answer_layout_empty_view)
                }
                findViewById<SwipeRefreshLayout>(R.id.refreshView).isRefreshing = false
                findViewById<TextView>(R.id.tvNumber).text = "未分类" + topic.data?.noTagTopicInfoRes?.size + '题'
                // Gives the poller a comma list of every row id, tiles included: ids 11 and 12
                // build ",11,12", and substring(1) gives "11,12". The non-empty check keeps
                // substring(1) off an empty string.
                if (adapter.data.isNotEmpty() && UserRoleConfig.isStu()) {
                    MsgPolling.topicIds = StringBuilder().apply {
                        adapter.data.forEach { info ->
                            append(",").append(info.id)
                        }
                    }.substring(1)
                }
            },
            {
                // The second callback shows the error layout and leaves the previous rows and
                // topicData in place.
                adapter.setEmptyView(R.layout.wrong_answer_layout_error_view)
                findViewById<SwipeRefreshLayout>(R.id.refreshView).isRefreshing = false
            })
    }

    /**
     * A taskId above 0 means the room has a task: the header and switcher appear and setTask loads
     * it. Otherwise, or on failure, the header hides and the empty layout shows.
     */
    private fun getLastTask() {
        HomeModel.getLastTask(roomId, {
            val task = it as TaskInfo
            if (task.taskId > 0) {
                findViewById<ImageView>(R.id.ivTaskList).visibility = View.VISIBLE
                findViewById<View>(R.id.clheadLayout).visibility = View.VISIBLE
                findViewById<View>(R.id.teaInfoFl).visibility = View.VISIBLE
                adapter.removeEmptyView()
                setTask(task)
            } else {
                findViewById<SwipeRefreshLayout>(R.id.refreshView).isRefreshing = false
                findViewById<View>(R.id.clheadLayout).visibility = View.GONE
                findViewById<View>(R.id.teaInfoFl).visibility = View.GONE
                adapter.setEmptyView(R.layout.wrong_answer_layout_empty_view)
            }
        }, {
            adapter.setEmptyView(R.layout.wrong_answer_layout_empty_view)
            findViewById<View>(R.id.clheadLayout).visibility = View.GONE
            findViewById<View>(R.id.teaInfoFl).visibility = View.GONE
            findViewById<SwipeRefreshLayout>(R.id.refreshView).isRefreshing = false
        })
    }

    /**
     * Makes data the current task. getTags runs before curTaskId is updated, so its cache is used
     * only when the same task is set again. The method also refreshes poller ids, returned
     * messages, the header, the live button and the submit button.
     */
    fun setTask(data: TaskInfo) {
        getTags(data.taskId) {
            getTopicList()
        }
        curTaskId = data.taskId
        curTaskInfo = data
        MsgPolling.taskIds = data.taskId.toString()
        //重新获取最新打回消息
        if (UserRoleConfig.isStu() && (roomStatus != CommonConstant.RoomStatus.HISTORY.ordinal)) {
            startGetReturnMessage()
        }
        findViewById<TextView>(R.id.tvTime).text = format.format(data.submitEndTime)
        findViewById<TextView>(R.id.tvContent).text = data.desc
        // INVISIBLE keeps the button's space in the layout, while live tasks show it enabled
        // unless the room is HISTORY.
        if (data.live == 0) {
            findViewById<View>(R.id.btnToLyk).visibility = View.INVISIBLE
        } else {
            findViewById<View>(R.id.btnToLyk).visibility = View.VISIBLE

            // A liveTime of 0 or less leaves the button's existing text.
            if (data.liveTime > 0) {
                findViewById<TextView>(R.id.btnToLyk).text = SimpleDateFormat("MM月dd日 HH:mm").format(data.liveTime) + "直播"
            }

            if (roomStatus == CommonConstant.RoomStatus.HISTORY.ordinal) {
                findViewById<TextView>(R.id.btnToLyk).isEnabled = false
            } else {
                findViewById<TextView>(R.id.btnToLyk).isEnabled = true
            }
        }
        if (roomStatus != CommonConstant.RoomStatus.HISTORY.ordinal) {
            findViewById<TextView>(R.id.tvSubmit).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvSubmit).text = if (UserRoleConfig.isStu()) "上交" else "传题"
            // Re-registered on every setTask, replacing the earlier listener. Both roles compare
            // the current task's submitEndTime with the current time before asking for the
            // remaining upload count and opening SelectUploadActivity.
            findViewById<TextView>(R.id.tvSubmit).setOnClickListener {
                if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                    return@setOnClickListener
                }
                if (UserRoleConfig.isStu()) {
                    if (curTaskInfo?.submitEndTime!! < System.currentTimeMillis()) {
                        ToastUtils.showLongSafe("上交已截止")
                        return@setOnClickListener
                    }
                    // The callback's value is cast to Int and passed as the remaining upload
                    // count.
                    HomeModel.getSubmitNum(roomId, curTaskId.toLong()) {
                        this.openActivity(
                            SelectUploadActivity::class.java,
                            Bundle().apply {
                                putLong("answerRoomId", roomId)
                                putLong("taskId", curTaskId.toLong())
                                putInt(SelectUploadActivity.REMAIN_MAX_UPLOAD_NUM, it as Int)
                            })
                    }
                } else {
                    if (curTaskInfo?.submitEndTime!! < System.currentTimeMillis()) {
                        ToastUtils.showLongSafe("任务已截止，不可上传")
                        return@setOnClickListener
                    }
                    vm.getRemainUploadNum(roomId, curTaskId.toLong()) {
                        this.openActivity(
                            SelectUploadActivity::class.java,
                            Bundle().apply {
                                putLong("answerRoomId", roomId)
                                putLong("taskId", curTaskId.toLong())
                                putInt(SelectUploadActivity.REMAIN_MAX_UPLOAD_NUM, it)
                            })
                    }
                }
            }

        } else {
            findViewById<TextView>(R.id.tvSubmit).visibility = View.GONE
        }
    }

    private fun testUpload() {
        val data = "[{\"questionId\":\"59a81f86376df96a87601b33\",\"sourceType\":1,\"topicUrl\":\"https://files.example/CA101006/gqstu/1663235361935/a9e5ff8d8c97441c89cf1a62cd59c68e.jpg\"}]"
        HomeModel.uploadStuAnswer(
            roomId, curTaskId, data,
            {
                getTopicList()
                ToastUtils.showShort("上交成功")
            }, {}
        )
    }

    /**
     * Only RESULT_OK triggers a reload. Codes 1, 2 and 3 match the create-task, classify and
     * edit-task launches in initView.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                1 -> {//创建关闭
                    findViewById<SwipeRefreshLayout>(R.id.refreshView).isRefreshing = true
                    getLastTask()
                }

                2 -> {
                    findViewById<SwipeRefreshLayout>(R.id.refreshView).isRefreshing = true
                    getTopicList()
                }

                3 -> {
                    //任务编辑返回
                    findViewById<SwipeRefreshLayout>(R.id.refreshView).isRefreshing = true
                    vm.getTaskInfo(roomId, curTaskId.toLong())
                }
            }
        }
    }

    /**
     * Fetches returned messages on each resume for students in open rooms; the early return in
     * startGetReturnMessage skips this until a task is loaded.
     */
    override fun onResume() {
        super.onResume()
        if (UserRoleConfig.isStu() && (roomStatus != CommonConstant.RoomStatus.HISTORY.ordinal)) {
            startGetReturnMessage()
        }
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Binds either a topic card (tag 0) or a category tile. Both branches set every view they rely
     * on because holders are recycled between the two kinds.
     */
    inner class RoomAdapter : BaseQuickAdapter<ResTopic.TopicInfo, BaseViewHolder>(
        R.layout.item_room
    ) {
        override fun convert(helper: BaseViewHolder, item: ResTopic.TopicInfo) {
            val ivPic = helper.getView<ImageView>(R.id.ivPic)
            val ivTag = helper.getView<ImageView>(R.id.ivTag)
            val tvStuName = helper.getView<TextView>(R.id.tvStuName)
            val tvTagName = helper.getView<TextView>(R.id.tvTagName)
            val tvNumber = helper.getView<TextView>(R.id.tvNumber)
            val tvTypical = helper.getView<TextView>(R.id.tvTypical)
            val ivLive = helper.getView<ImageView>(R.id.ivLive)
            val ivLiveMsg = helper.getView<ImageView>(R.id.ivLiveMsg)
            val ivNote = helper.getView<ImageView>(R.id.ivNote)
            val ivNoteMsg = helper.getView<ImageView>(R.id.ivNoteMsg)
            val ivQuestion = helper.getView<ImageView>(R.id.ivQuestion)
            val llDahui = helper.getView<View>(R.id.llDahui)
            val tvDelete = helper.getView<View>(R.id.tvDelete)
            val cl = helper.getView<View>(R.id.cl)
            val cardView = helper.getView<CardView>(R.id.cardView)

            if (item.tag == 0) {
                cardView.radius = radio
                cl.setPadding(pad3, pad3, pad3, pad3)
                cl.setBackgroundResource(R.drawable.shape_task_item_bg)
                tvStuName.visibility = View.VISIBLE
                tvTagName.parentView().visibility = View.GONE
                if (item.isMicroCourse == 1) {//微课
                    ivLive.parentView().visibility = View.VISIBLE
                } else {
                    ivLive.parentView().visibility = View.GONE
                }

                //黑板笔记
                if (item.teacherPaintUrl.isNullOrEmpty()) {//没有笔记
                    ivNote.parentView().visibility = View.GONE
                } else {//有笔记
                    ivNote.parentView().visibility = View.VISIBLE
                }
                if (item.isTypical == 1) {//设为典型
                    tvTypical.visibility = View.VISIBLE
                } else {//没有设置为典型
                    tvTypical.visibility = View.GONE
                }

                // For students, unread type 6 shows the note badge and type 7 the live badge. Each
                // also forces its container visible, even when the topic has no note or micro
                // course.
                if (UserRoleConfig.isStu()) {
                    item.unreadMessageRes?.find {
                        it.type == 6
                    }.run {
                        if (this == null) {//没有未读消息
                            ivNoteMsg.visibility = View.GONE
                        } else {//有未读消息
                            ivNoteMsg.visibility = View.VISIBLE
                            ivNote.parentView().visibility = View.VISIBLE
                        }
                    }

                    item.unreadMessageRes?.find {
                        it.type == 7
                    }.run {
                        if (this == null) {//没有未读消息
                            ivLiveMsg.visibility = View.GONE
                        } else {//有未读消息
                            ivLiveMsg.visibility = View.VISIBLE
                            ivLive.parentView().visibility = View.VISIBLE
                        }
                    }

                }
                // Students see the doubt icon only on their own topics; teachers see it on every
                // topic flagged with a doubt.
                if (UserRoleConfig.isStu()) {
                    if (item.isQuestion == 1 &&
                        item.userId == UserBasicsBean.mUserId?.toInt()) {
                        ivQuestion.visibility = View.VISIBLE
                    } else {
                        ivQuestion.visibility = View.GONE
                    }
                } else {
                    if (item.isQuestion == 1) {//有疑问
                        ivQuestion.visibility = View.VISIBLE
                    } else {//无疑问
                        ivQuestion.visibility = View.GONE
                    }
                }

                // The delete action shows for students on status 1 topics. The click passes the
                // holder's position at click time, and the view model later reports it back as
                // deleteIndex.
                if (item.status == 1 && UserRoleConfig.isStu()) {//显示删除
                    llDahui.visibility = View.VISIBLE
                    tvDelete.setOnClickListener {
                        vm.deleteTopic(
                            helper.absoluteAdapterPosition, roomId, curTaskId.toLong(),
                            item.id
                        )
                    }
                } else {
                    llDahui.visibility = View.GONE
                }
            } else {
                cardView.radius = 0f
                cl.setBackgroundResource(R.drawable.fenleiwenjianjiaxiaoguo)
                cl.setPadding(pad2, pad, pad2, pad)
                tvTypical.visibility = View.GONE
                ivLive.parentView().visibility = View.GONE
                ivQuestion.visibility = View.GONE
                llDahui.visibility = View.GONE
                ivNote.parentView().visibility = View.GONE
                tvStuName.visibility = View.GONE
                tvTagName.parentView().visibility = View.VISIBLE
                // Tile name and background come from HomeModel by tag; tvNumber shows the topic
                // count set in getTopicList.
                tvTagName.text = HomeModel.getTagName(item.tag)
                ivTag.setImageResource(HomeModel.getCategoryBgId(HomeModel.getTagIndex(item.tag)))
                tvNumber.text = "错题" + item.number
            }
            SmartGlideUtil.loadImage(item.topicUrl ?: "", ivPic, ImageView.ScaleType.CENTER_CROP)
            // Student-role authors are labelled by name, or with the "mine" label for the current
            // user. Others show as teacher to students and as "mine" to teachers. mUserId must be
            // non-null here.
            if (item.roles.contains(UserRoleConfig.ROLE_STU)) {
                tvStuName.text =
                    if (item.userId == UserBasicsBean.mUserId!!.toInt()) "我的" else item.userName
            } else {
                //不含学生角色时显示身份
                tvStuName.text = if (UserRoleConfig.isStu()) "老师" else "我的"
            }
        }
    }

    /**
     * Pixel sizes computed once from dp for the two card styles: 4 dp corner radius, and padding
     * of 16.5 dp, 7 dp and 1 dp.
     */
    private val radio = DensityUtil.dp2px(4.0f).toFloat()
    private val pad = DensityUtil.dp2px(16.5f)
    private val pad2 = DensityUtil.dp2px(7.0f)
    private val pad3 = DensityUtil.dp2px(1.0f)

    /**
     * Fetches the student's returned topics for the current task, updates the tip and stores the
     * parsed list on the tip view for the preview and detail screens. It does nothing until both
     * roomId and curTaskId are non-zero.
     */
    private fun startGetReturnMessage() {
        if (roomId == 0L || curTaskId == 0) return
        val roomId = roomId
        val taskId = curTaskId.toLong()
        val stuId: Int = UserBasicsBean.mUserId!!.toInt()
        val bean = GetMessageReqBean(0, 100, "3", roomId, 0, taskId, stuId)
        // Tip visibility depends only on the count, and a null result counts as 0. The text is
        // still rebuilt with the link phrase through the end coloured, so the span indices stay
        // valid.
        vm.startGetReturnMessage(bean) { messageBeans ->
            val count = messageBeans?.size ?: 0
            val tipVisible = count != 0
            findViewById<AppCompatTextView>(R.id.tv_preview_question_by_return).visibility = if (tipVisible) View.VISIBLE else View.GONE
            val fullTip = "你有 $count 道题目被打回 点此查看 >>"
            val valueOf = SpannableStringBuilder(fullTip)
            val colorSpan = ForegroundColorSpan(Utils.getColor(R.color.color_3684F7))
            val startIndex = fullTip.indexOf("点此查看")
            val endIndex = fullTip.length
            valueOf.setSpan(colorSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            findViewById<AppCompatTextView>(R.id.tv_preview_question_by_return).text = valueOf
            // Each message's contentJson must hold a topicId string, or getString throws. A null
            // result stores an empty list, so the tip click does nothing.
            findViewById<AppCompatTextView>(R.id.tv_preview_question_by_return).setTag(
                R.id.tag_message_bean_list, messageBeans?.mapTo(ArrayList()) { itItem ->
                    val jsonObject =
                        JSONObject(itItem.contentJson)
                    val topicId = jsonObject.getString("topicId")
                    ReturnMessageBean(topicId, itItem.id)
                } ?: ArrayList<ReturnMessageBean>()
            )
        }
    }

    private fun setSwitchCompatIsChecked(currIsChecked: Boolean) {

    }

}
