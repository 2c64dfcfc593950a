/*
 * Builds its whole screen in code: a header row of actions, an empty-state label and a
 * RecyclerView that draws the rooms list. onViewCreated subscribes to the view model's HomeState
 * stream, fills the shared subject list when it is empty, asks for the invitation count and loads
 * page one. loadRooms is the only route to HomeModel.getRooms. A refresh replaces the list, and
 * scrolling to the bottom appends the next page. A sequence number discards replies that a newer
 * request has overtaken. The subject picker's confirm callback swaps in a new filter and
 * refreshes.
 */
package com.xh.wronganswer.home

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xh.wronganswer.base.CommonConstant
import com.xh.wronganswer.base.UserBasicsBean
import com.xh.wronganswer.base.UserRoleConfig
import com.xh.wronganswer.errordetail.request.MicroCourseRequestHelper
import com.xh.wronganswer.history.HistoryListActivity
import com.xh.wronganswer.home.model.ResRooms
import com.xh.wronganswer.home.model.ResSubject
import com.xh.wronganswer.home.model.SelectItem
import com.xh.wronganswer.home.model.SubjectInfo
import com.xh.wronganswer.msg.MsgListActivity
import com.xh.wronganswer.setting.RoomSettingActivity

/**
 * 错题答疑首页：我的答疑房间（分页加载，滚到底加载下一页，按科目筛选）、邀请消息数（点开消息列表）、
 * 历史答疑室（我的）、老师新建答疑室；点房间进入房间
 */
class HomeFragment : Fragment() {

    /**
     * Rows the adapter draws, in reply order. A refresh clears the list and later pages append to
     * it. Delete and unread events patch it in place before showRooms redraws.
     */
    private val rooms = ArrayList<ResRooms.Data>()
    private val adapter = RoomListAdapter()
    private lateinit var msgTv: TextView
    private lateinit var emptyTv: TextView
    /**
     * Last page number loaded successfully. A next-page request asks for page + 1.
     */
    private var page = 1
    /**
     * True while a request is out. It blocks further page loads but never a refresh.
     */
    private var loading = false
    /**
     * Each request increments this counter and keeps its own copy. A reply whose copy no longer
     * matches is ignored. Example: a page load takes 3, then a refresh takes 4; when the reply for
     * 3 arrives, it returns without touching rooms or loading.
     */
    private var loadSeq = 0
    /**
     * Set when the last page held fewer than 20 rows. It stops page loads until the next refresh
     * resets it.
     */
    private var noMore = false
    /** 首页科目筛选：选择框确认后的科目、学段、年级、教材 */
    private var subjectInfo = SubjectInfo()
    /**
     * Created once with the fragment and reused on every tap of the subject header. Confirming
     * copies the four picked lists and reloads from page one.
     */
    private val selectSubjectFragment = SelectSubjectFragment(false).apply {
        onConfirm = { selected ->
            // a new object: the picker's load may still be reading the one it was handed
            subjectInfo = SubjectInfo().apply {
                subjectList.addAll(selected.subjectList)
                stageList.addAll(selected.stageList)
                gradeList.addAll(selected.gradeList)
                bookList.addAll(selected.bookList)
            }
            loadRooms(true)
        }
    }

    /**
     * Lazy, so the fragment-scoped view model is first made when onViewCreated observes it.
     */
    private val viewModel by lazy { ViewModelProvider(this).get(HomeViewModel::class.java) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val header = LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL; setPadding(32, 24, 32, 24) }
        header.addView(TextView(context).apply { text = "错题答疑"; textSize = 20f },
            LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        val version = arguments?.getString("version")
        // The version label is added only when the "version" argument is non-null and non-empty.
        if (!version.isNullOrEmpty()) header.addView(TextView(context).apply { text = version; setPadding(0, 0, 24, 0) })
        header.addView(TextView(context).apply {
            text = "科目"; setPadding(0, 0, 24, 0)
            setOnClickListener {
                // Hands over the last confirmed filter so the picker opens with it.
                selectSubjectFragment.setSelectInfo(subjectInfo)
                selectSubjectFragment.show(childFragmentManager, "SelectSubjectFragment")
            }
        })
        // Only owner teachers get the create entry. It opens the room settings in CREATE mode,
        // passed as the enum's ordinal.
        if (UserRoleConfig.isOwnerTeacher()) header.addView(TextView(context).apply {
            text = "新建"; setPadding(0, 0, 24, 0)
            setOnClickListener {
                startActivity(Intent(context, RoomSettingActivity::class.java)
                    .putExtra(CommonConstant.ROOM_STATUS, CommonConstant.RoomStatus.CREATE.ordinal))
            }
        })
        header.addView(TextView(context).apply {
            text = "我的"; setPadding(0, 0, 24, 0)
            setOnClickListener { startActivity(Intent(context, HistoryListActivity::class.java)) }
        })
        msgTv = TextView(context).apply { text = "消息" }
        msgTv.setOnClickListener { startActivity(Intent(context, MsgListActivity::class.java)) }
        header.addView(msgTv)
        root.addView(header)
        // Starts hidden; showRooms shows it only while rooms is empty.
        emptyTv = TextView(context).apply { text = "暂无答疑房间"; gravity = Gravity.CENTER; visibility = View.GONE }
        root.addView(emptyTv, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val list = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@HomeFragment.adapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // A downward scroll that can go no further means the bottom was reached.
                    // Repeated events there are absorbed by loadRooms' guard while a load is
                    // running.
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) loadRooms(false)
                }
            })
        }
        // Height 0 with weight 1 lets the list take all the space below the header and the empty
        // label.
        root.addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Updates the message label on every state. Only the first true flag in this order acts:
        // updateRooms, deleteRoom, refreshRoomInfo, refreshUnread. refreshRoomInfo reloads the
        // list instead of reading roomInfo.
        viewModel.stateChange.observe(viewLifecycleOwner) { state ->
            msgTv.text = if (state.msgNum > 0) "消息(${state.msgNum})" else "消息"
            when {
                state.updateRooms -> loadRooms(true)
                state.deleteRoom -> {
                    // Removes the room locally without a request; page and noMore keep their
                    // values.
                    rooms.removeAll { it.qaRoomId == state.roomId }
                    showRooms()
                }
                state.refreshRoomInfo -> loadRooms(true)
                state.refreshUnread -> {
                    // Does nothing to rooms when that room is not among the loaded pages, but
                    // still redraws.
                    rooms.find { it.qaRoomId == state.roomId }?.unreadMessageRes = state.unreadList
                    showRooms()
                }
            }
        }
        // filled once, in place: every subject picker holds this list and may be reading it
        if (UserBasicsBean.subjectList.isEmpty()) HomeModel.getAllSubject({ res ->
            UserBasicsBean.subjectList.clear()
            (res as ResSubject).data?.forEach { UserBasicsBean.subjectList.add(SelectItem(it.subjectId.toString(), it.subjectName)) }
        }, {})
        MicroCourseRequestHelper.checkUpload()
        viewModel.getMsg()
        loadRooms(true)
    }

    private fun loadRooms(refresh: Boolean) {
        // Page loads are skipped while a load is running or after the last page. A refresh always
        // proceeds and supersedes a running load through loadSeq.
        if ((loading && !refresh) || (!refresh && noMore)) return
        loading = true
        val seq = ++loadSeq
        // Example: after pages 1 and 2 have loaded, page is 2, so the next page load asks for 3
        // and a refresh asks for 1.
        val target = if (refresh) 1 else page + 1
        HomeModel.getRooms(target, subjectInfo, { res ->
            if (seq != loadSeq) return@getRooms
            loading = false
            // A reply that is not a ResRooms, or has null data, counts as an empty page. That sets
            // noMore and, on a refresh, leaves the list empty.
            val data = (res as? ResRooms)?.data ?: ArrayList()
            if (refresh) rooms.clear()
            rooms.addAll(data)
            // page advances only on success, so a failed page load is asked for again on the next
            // scroll.
            page = target
            // Example: 20 rows leave more to fetch; 7 rows set noMore.
            noMore = data.size < 20
            showRooms()
        }, {
            // A failure keeps rooms, page and noMore as they were. It only clears loading and
            // redraws.
            if (seq != loadSeq) return@getRooms
            loading = false
            showRooms()
        })
    }

    private fun showRooms() {
        // Skips redrawing when a late reply finds the fragment no longer added to an activity.
        if (!isAdded) return
        emptyTv.visibility = if (rooms.isEmpty()) View.VISIBLE else View.GONE
        // Redraws the whole list on every change; there is no per-item diffing.
        adapter.notifyDataSetChanged()
    }

    private fun openRoom(room: ResRooms.Data) {
        // Owner teachers open the room in UPDATE mode and everyone else in STU_VIEW. The room
        // travels as the "info" extra.
        val status = if (UserRoleConfig.isOwnerTeacher()) CommonConstant.RoomStatus.UPDATE else CommonConstant.RoomStatus.STU_VIEW
        startActivity(Intent(requireContext(), RoomActivity::class.java).putExtra("info", room)
            .putExtra(CommonConstant.ROOM_STATUS, status.ordinal))
    }

    /**
     * Inner class, so it reads the fragment's rooms list directly.
     */
    private inner class RoomListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val tv = TextView(parent.context).apply {
                setPadding(32, 24, 32, 24)
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                setTextColor(Color.parseColor("#CC000000"))
            }
            // One plain TextView row per item, with a single view type.
            return object : RecyclerView.ViewHolder(tv) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val room = rooms[position]
            // The unread count is the size of unreadMessageRes, or 0 when it is null.
            val unread = room.unreadMessageRes?.size ?: 0
            (holder.itemView as TextView).text = buildString {
                append(room.name ?: "")
                // Null parts are skipped, so a room with only subject and teacher shows "subject ·
                // teacher".
                append("\n").append(listOfNotNull(room.subjectName, room.stageName, room.teacherName).joinToString(" · "))
                // Example: 3 unread messages append "  [3条新消息]".
                if (unread > 0) append("  [").append(unread).append("条新消息]")
            }
            // Rebound on each bind so the click opens the room now at this position.
            holder.itemView.setOnClickListener { openRoom(room) }
        }

        override fun getItemCount(): Int = rooms.size
    }
}
