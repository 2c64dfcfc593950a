/*
 * Shows the paged message list for one room, read from the intent, and lets the user agree to or
 * refuse each item. onCreate sets up the view model and adapter, requests page 0, then observes
 * the view model's results: list pages replace or extend the adapter data, and agree, refuse and
 * failure events change one item's status in place. Scrolling to the end while idle asks for the
 * next page, and a swipe refresh starts again from page 0. currPage is stepped back when a later
 * page fails or comes back empty, so the next scroll asks for the same page again.
 */
package com.xh.wronganswer.msg

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xh.common.log.HLog
import com.xh.common.util.ContextMessage
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.wronganswer.base.CommonConstant
import com.xh.wronganswer.base.FrameActivity
import com.xh.wronganswer.msg.adapter.MsgListAdapter
import com.xh.wronganswermodule.R
import kotlinx.android.synthetic.main.activity_msg_list_layout.*

class MsgListActivity : FrameActivity() {

    // Index of the page last requested; raised before a load-more request and lowered again if
    // that page fails or is empty.
    private var currPage = 0
    private var roomId: Long = 0
    private var msgListAdapter: MsgListAdapter? = null
    // Set once any agree succeeds; onDestroy uses it to tell others that this room's list changed.
    private var isHaveAgreeMsg = false
    override fun getLayoutResId(): Int {
        return R.layout.activity_msg_list_layout
    }

    lateinit var moduleHomeViewModel: MsgListViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        moduleHomeViewModel = getActivityViewModelProvider(this).get(
            MsgListViewModel::class.java
        )
        // Falls back to 0 when the intent carries no room id.
        roomId = intent.getLongExtra(CommonConstant.ROOM_ID, 0)
        backIv.setOnClickListener {
            finish()
        }
        initAdapter()
        isHaveAgreeMsg = false
        // Shows the spinner for the first load; every list result or list failure hides it again.
        swipeRl.isRefreshing = true
        moduleHomeViewModel.getMsgList(roomId, currPage)
        moduleHomeViewModel.msgListSuccess.observe(this) { list ->
            swipeRl.isRefreshing = false
            if (currPage == 0) {
                if (list.isNullOrEmpty()) {
                    llEmpty.visibility = View.VISIBLE
                    msgListAdapter!!.setNewInstance(null)
                } else {
                    llEmpty.visibility = View.GONE
                    // On the first page, marks the first read item that follows a leading run of
                    // unread items as the split point. Example: unread, unread, read, read sets
                    // isSplit on index 2; if index 0 is already read, nothing is marked.
                    for ((index, msgListInfo) in list.withIndex()) {
                        if (index == 0 && !msgListInfo.isUnread) {
                            break
                        }
                        if (index > 0) {
                            if (!msgListInfo.isUnread) {
                                list[index].isSplit = true
                                break
                            }
                        }
                    }
                    msgListAdapter!!.setNewInstance(list.toMutableList())
                }
            } else {
                // An empty later page means there is no more data, so the page index is stepped
                // back and the adapter keeps its current items.
                if (list.isNullOrEmpty()) {
                    if (currPage > 0) {
                        currPage -= 1
                    }
                } else {
                    // Carries the split marker across pages: only when the last item already shown
                    // is unread does the first read item in the new page get isSplit.
                    for ((index, msgListInfo) in list.withIndex()) {
                        if (msgListAdapter!!.data.last().isUnread) {
                            if (!msgListInfo.isUnread) {
                                list[index].isSplit = true
                                break
                            }
                        }
                    }
                    msgListAdapter!!.addData(list)
                }
            }
        }
        // Undoes the page increment of a failed load-more so the next scroll requests that page
        // again.
        moduleHomeViewModel.msgListFailed.observe(this) {
            if (currPage > 0) {
                currPage -= 1
            }
            swipeRl.isRefreshing = false
            llEmpty.visibility = View.VISIBLE
            ToastUtils.showLongSafe(it)
        }
        moduleHomeViewModel.handleFailed.observe(this, Observer {
            ToastUtils.showLongSafe(it.msg)
            // Only code 1006 changes the row, setting its status to 40 at the position carried by
            // the event; other codes just show the message.
            if (it.code == 1006) {
                msgListAdapter!!.getItem(it.position).status = 40
                msgListAdapter!!.notifyItemChanged(it.position)
            }
        })
        moduleHomeViewModel.agreeSuccess.observe(this, Observer {
            isHaveAgreeMsg = true
            // The event value is the adapter position that was passed to agreeApply.
            msgListAdapter!!.getItem(it).status = 20
            msgListAdapter!!.notifyItemChanged(it)
        })
        moduleHomeViewModel.refuseSuccess.observe(this, Observer {
            msgListAdapter!!.getItem(it).status = 30
            msgListAdapter!!.notifyItemChanged(it)
        })
        swipeRl.setOnRefreshListener {
            // A refresh drops paging and reloads page 0, whose result replaces all adapter data.
            currPage = 0
            moduleHomeViewModel.getMsgList(roomId, currPage)
        }
    }

    private fun initAdapter() {
        if (msgListAdapter == null) {
            msgListAdapter = MsgListAdapter(null)
        }

        val layoutManager1 = LinearLayoutManager(this)
        layoutManager1.orientation = RecyclerView.VERTICAL
        msgRecycleView?.layoutManager = layoutManager1
        msgRecycleView.adapter = msgListAdapter
        msgListAdapter!!.addChildClickViewIds(R.id.agreeTv, R.id.refuseTv)
        // Quick repeat taps and taps without network are dropped; otherwise the row's item is sent
        // with its position so the result can update that same row.
        msgListAdapter!!.setOnItemChildClickListener { adapter, view, pos ->
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return@setOnItemChildClickListener
            }
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                return@setOnItemChildClickListener
            }
            val info = msgListAdapter!!.data[pos]
            //同意、拒绝
            if (view.id == R.id.agreeTv) {
                moduleHomeViewModel.agreeApply(info, pos)
                return@setOnItemChildClickListener
            } else if (view.id == R.id.refuseTv) {
                moduleHomeViewModel.refuseApply(info, pos)
                return@setOnItemChildClickListener
            }
        }
        msgRecycleView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                //当状态为不滑动的时候
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //判断是否滚动到底部，并且可以向上滚动
                    val canScrollDown = msgRecycleView.canScrollVertically(-1)
                    if (isSlideToBottom(msgRecycleView) && canScrollDown) {
                        currPage += 1
                        HLog.d("MsgListActivity", "分页获取更多：page：$currPage, roomId: $roomId")
                        moduleHomeViewModel.getMsgList(roomId, currPage)
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }
        })

    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The room id is sent along so other screens can react to items agreed here.
        if (isHaveAgreeMsg) {
            ContextMessage.sendMsg(
                CommonConstant.MSG_LIST_AGREE_UPDATE,
                roomId
            )
        }
    }

    /**
     * 判断 recycleView 是否滑动到底部
     * @param recyclerView 滑动控件
     * @return true 滑动到底部, false 没有滑动到底部
     */
    fun isSlideToBottom(recyclerView: RecyclerView?): Boolean {
        // The bottom is reached when visible extent plus scroll offset covers the whole range,
        // e.g. extent 800 plus offset 1200 meets a range of 2000.
        if (recyclerView == null) return false
        return (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                >= recyclerView.computeVerticalScrollRange())
    }

}
