/*
 * Lists students that match a typed keyword for the room whose id arrives in the intent, and lets
 * the user invite them one by one. A keyboard search, a pull-to-refresh and scrolling to the
 * bottom each set currPage and then call searcherStu, which asks the view model for that page. The
 * observers registered in initView then replace or extend the adapter's list, or roll the page
 * back on failure. Tapping a row's invite button passes that row and its position to the view
 * model, and a successful invite sets invitationChanged, which onDestroy turns into an
 * "invitation_changed" message carrying roomId.
 */
package com.xh.wronganswer.setting

import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.xh.common.log.HLog
import com.xh.common.util.ContextMessage
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.common.widget.ClearEditText
import com.xh.wronganswer.base.CommonConstant
import com.xh.wronganswer.base.FrameActivity
import com.xh.wronganswer.base.UserBasicsBean
import com.xh.wronganswer.setting.adapter.InvitationStuAdapter
import com.xh.wronganswer.setting.bean.InvitationStuBean
import com.xh.wronganswer.setting.bean.MessageInfo
import com.xh.wronganswer.setting.viewmodle.InvitationStuViewModel
import com.xh.wronganswermodule.R

class InvitationStuActivity : FrameActivity() {
    private val TAG = InvitationStuActivity::class.java.simpleName
    /**
     * Assigned in initView before any observer, search or click can use it.
     */
    lateinit var invitationStuViewModel: InvitationStuViewModel

    //用于记录当前获得是什么教室的学生
    private var roomId = 0L
    /**
     * Zero-based page last requested or loaded. It is advanced before a load-more and moved back
     * by one when that request is refused or fails, so the next scroll asks for the same page
     * again.
     */
    private var currPage = 0
    /**
     * Taken from the last response. More pages load only while currPage + 1 < totalPage: with
     * currPage 1 and totalPage 3, page 2 is requested and loading then stops.
     */
    private var totalPage = 0
    //记录是否有邀请状态更新
    private var invitationChanged = false
    private var mAdapter: InvitationStuAdapter? = null
    override fun getLayoutResId(): Int {
        return R.layout.activity_invitation_stu_layout
    }

    override fun initView() {
        super.initView()
        invitationChanged = false
        invitationStuViewModel = getActivityViewModelProvider(this)[InvitationStuViewModel::class.java]
        // Falls back to 0 when the extra is missing.
        roomId = intent.getLongExtra(CommonConstant.ROOM_ID, 0)
        HLog.d("InvitationStuActivity", "获取的roomId：$roomId")
        findViewById<View>(R.id.invitationBackIv)
                .setOnClickListener {
                    finish()
                }
        findViewById<ClearEditText>(R.id.etStuName)
                .setOnEditorActionListener { _, actionId, _ ->
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        // A new keyword search restarts at the first page, so its result replaces
                        // the list instead of being appended.
                        currPage = 0
                        searcherStu()
                        return@setOnEditorActionListener true
                    }
                    false
                }
        val swipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipeInvitationRl)
        swipeRefreshLayout.setOnRefreshListener {
            currPage = 0
            searcherStu()
        }
        initAdapter()
        invitationStuViewModel.inviteStuSuccess
                .observe(this) { index ->
                    val invitationStuInfo = mAdapter!!.data[index]
                    // A row without messageDto gets a new MessageInfo for the current user and
                    // this student. A row that already has one only has its status overwritten, so
                    // both paths leave the status at 10 before the row is redrawn.
                    if (invitationStuInfo.messageDto == null) {
                        invitationStuInfo.messageDto = MessageInfo(10, UserBasicsBean.mUserId!!.toLong(), invitationStuInfo.userId, 0)
                    } else {
                        invitationStuInfo.messageDto!!.status = 10
                    }
                    invitationChanged = true
                    mAdapter!!.notifyItemChanged(index)
                }
        invitationStuViewModel.inviteFailed.observe(this) { s: String? ->
            HLog.d(TAG, "邀请失败msg：$s")
            ToastUtils.showLongSafe("失败：$s")
        }
        invitationStuViewModel.searchStuSuccess
                .observe(this) { it1: InvitationStuBean? ->
                    findViewById<SwipeRefreshLayout>(R.id.swipeInvitationRl).isRefreshing = false
                    // The page is taken from the response, not from the value that was requested.
                    currPage = it1!!.currPage
                    val totalCount = it1.totalCount
                    totalPage = it1.totalPage
                    // Page 0 replaces the whole list and shows the empty view when there are no
                    // results; later pages are appended.
                    if (currPage == 0) {
                        if (it1.list == null || it1.list!!.isEmpty()) {
                            mAdapter!!.setEmptyView(R.layout.wrong_answer_layout_empty_view)
                        }
                        mAdapter!!.setNewInstance(it1.list?.toMutableList())
                    } else {
                        mAdapter!!.addData(it1.list!!)
                    }
                }
        invitationStuViewModel.searchStuFailed
                .observe(this) { s: String? ->
                    findViewById<SwipeRefreshLayout>(R.id.swipeInvitationRl).isRefreshing = false
                    // Undoes the increment made by a load-more, never going below 0.
                    if (currPage > 0) {
                        currPage--
                    }
                    HLog.d(TAG, "搜索失败msg：$s")
                    ToastUtils.showLongSafe(s)
                }
    }

    private fun searcherStu() {
        //搜索学生
        val keyword = findViewById<ClearEditText>(R.id.etStuName).text.toString().trim()
        // With an empty keyword the spinner is stopped and any page advance is undone, so currPage
        // stays on the last loaded page.
        if (keyword.isEmpty()) {
            ToastUtils.showLongSafe("请输入搜索内容")
            findViewById<SwipeRefreshLayout>(R.id.swipeInvitationRl).isRefreshing = false
            if (currPage > 0) {
                currPage--
            }
            return
        }
        HLog.d(TAG, "搜索学生：" + keyword + " ，page：" + currPage + ", roomId: " + roomId)
        invitationStuViewModel.searchStuInfo(keyword, roomId, currPage)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only sent when at least one invite succeeded while this screen was open.
        if (invitationChanged) {
            ContextMessage.sendMsg("invitation_changed", roomId)
        }
    }

    private fun initAdapter() {
        // The adapter is created once and reused if initAdapter runs again.
        if (mAdapter == null) {
            mAdapter = InvitationStuAdapter(null)
        }
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.VERTICAL
        findViewById<RecyclerView>(R.id.invitationRecycleView).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.invitationRecycleView).adapter = mAdapter
        //注册子控件的监听
        mAdapter!!.addChildClickViewIds(R.id.stuInvitationTv)
        mAdapter!!.setOnItemChildClickListener { _, view, position ->
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return@setOnItemChildClickListener
            }
            //网络判断
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                return@setOnItemChildClickListener
            }
            val info = mAdapter!!.data[position]
            when (view.id) {
                R.id.stuInvitationTv -> {
                    invitationStuViewModel.inviteStu(info, position, roomId)
                }
            }
        }
        findViewById<RecyclerView>(R.id.invitationRecycleView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Loads more only when scrolling has stopped at the bottom, the list can
                    // scroll up (so a list shorter than the screen does not trigger it) and
                    // another page exists.
                    if (isSlideToBottom(findViewById(R.id.invitationRecycleView)) && findViewById<RecyclerView>(R.id.invitationRecycleView).canScrollVertically(-1) && currPage + 1 < totalPage) {
                        //没有顶了，底部可加载
                        currPage++
                        HLog.d(TAG, "搜索更多学生：page：" + currPage + ", roomId: " + roomId)
                        searcherStu()
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }
        })
    }

    /**
     * 判断View是否滚动到底部
     */
    fun isSlideToBottom(recyclerView: RecyclerView?): Boolean {
        if (recyclerView == null) return false
        // The view is at the bottom when the visible extent plus the scroll offset reach the total
        // range: extent 800 plus offset 1200 against range 2000 gives true.
        return recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange()
    }
}
