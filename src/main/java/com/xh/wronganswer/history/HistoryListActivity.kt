/*
 * Shows the current user's history rooms in a two-column grid with pull-to-refresh, keyword search
 * and load-more paging, and opens a room in history mode when an item is tapped. onCreate builds
 * the adapter, requests page 0 with the search text, then observes the view model's success and
 * failure LiveData. Refresh and the search key reset the page to 0 and request again, while the
 * adapter's load-more callback increments it. Every result lands in initData, which reads the
 * shared page counter to decide whether to replace the list, append to it or show the empty view.
 */
package com.xh.wronganswer.history

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.common.util.ToastUtils
import com.xh.wronganswer.base.CommonConstant
import com.xh.wronganswer.base.FrameActivity
import com.xh.wronganswer.history.adapter.HistoryListAdapter
import com.xh.wronganswer.home.RoomActivity
import com.xh.wronganswer.home.model.ResRooms
import com.xh.wronganswer.utils.openActivity
import com.xh.wronganswermodule.R
import com.zalnerex.provider.core.font.FontProvider
import com.zalnerex.provider.core.font.FontType
import kotlinx.android.synthetic.main.activity_history_list_layout.*

class HistoryListActivity : FrameActivity() {

    lateinit var moduleHomeViewModel: HistoryListViewModel
    private var historyListAdapter: HistoryListAdapter? = null
    // Zero-based page index sent with each request. Refresh and search reset it to 0, load-more
    // increments it, and initData reads it to choose between replacing and appending, so it must
    // still match the page of the response being handled.
    private var page = 0

    init {
        AppMethodBeat.i(46985)
        AppMethodBeat.o(46985)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_history_list_layout
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        AppMethodBeat.i(46993)
        super.onCreate(savedInstanceState)
        moduleHomeViewModel =
            getActivityViewModelProvider(this).get(HistoryListViewModel::class.java)

        backIv.setOnClickListener {
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        tvTitle.typeface = FontProvider.getTypeface(FontType.SANS_MEDIUM)

        initAdapter()

        page = 0
        historyListAdapter?.loadMoreModule?.isEnableLoadMore = true
        moduleHomeViewModel.getHistoryList(etStuName.text.toString(), page)
        // Registering after the request is fine, because LiveData delivers its latest value to an
        // observer once it becomes active, so a response that arrives first is not lost.
        moduleHomeViewModel.historyListSuccess.observe(this, Observer {
            initData(it)
        })
        moduleHomeViewModel.historyListFailed.observe(this, Observer {
            // A failure stops the refresh spinner and shows the empty view whatever the page, then
            // toasts the message, which the view model never leaves null or empty.
            swipeRl.isRefreshing = false
            llEmpty.visibility = View.VISIBLE
            ToastUtils.showLongSafe(it)
        })

        swipeRl.setOnRefreshListener {
            page = 0
            historyListAdapter?.loadMoreModule?.isEnableLoadMore = false
            moduleHomeViewModel.getHistoryList(etStuName.text.toString(), page)
        }

        etStuName.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            //回车键监听
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                AppMethodBeat.i(46977)
                // Only the search action is consumed; returning false for any other action leaves
                // it to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    page = 0
                    historyListAdapter?.loadMoreModule?.isEnableLoadMore = false
                    moduleHomeViewModel.getHistoryList(v?.text.toString(), page)
                    // Each return path closes the trace with the same id that was opened at the
                    // start.
                    AppMethodBeat.o(46977)
                    return true
                }
                AppMethodBeat.o(46977)
                return false
            }
        })
        AppMethodBeat.o(46993)
    }

    private fun initAdapter() {
        AppMethodBeat.i(46998)
        historyListAdapter = historyListAdapter ?: HistoryListAdapter(null)

        val gridLayoutManager = GridLayoutManager(this, 2)
        gridLayoutManager.orientation = RecyclerView.VERTICAL
        msgRecycleView.layoutManager = gridLayoutManager
        msgRecycleView.adapter = historyListAdapter

        historyListAdapter?.let {
            it.listener = object : HistoryListAdapter.ILoadMore {
                override fun getMore() {
                    AppMethodBeat.i(46974)
                    // The counter is advanced before the request, so initData appends the response
                    // instead of replacing the list.
                    page++
                    moduleHomeViewModel.getHistoryList(etStuName.text.toString(), page)
                    AppMethodBeat.o(46974)
                }
            }
            it.addChildClickViewIds(R.id.agreeTv, R.id.refuseTv)
            it.setOnItemClickListener { _, _, position ->
                AppMethodBeat.i(47013)
                // The tapped row's data goes to RoomActivity as a Parcelable under "info",
                // together with HISTORY's ordinal under ROOM_STATUS.
                val tag = it.data.get(position)
                openActivity(
                    RoomActivity::class.java,
                    Bundle().apply {
                        putParcelable("info", tag)
                        putInt(
                            CommonConstant.ROOM_STATUS,
                            CommonConstant.RoomStatus.HISTORY.ordinal
                        )
                    })
                AppMethodBeat.o(47013)
            }
        }

        AppMethodBeat.o(46998)
    }

    private fun initData(msgList: List<ResRooms.Data>?) {
        AppMethodBeat.i(47000)
        swipeRl.isRefreshing = false
        // A null or empty page stops further load-more. The empty view appears only when page is
        // 0, so if page 2 comes back empty, the rows already shown stay in place.
        if (msgList == null || msgList.isEmpty()) {
            historyListAdapter?.loadMoreModule?.isEnableLoadMore = false
            if (page == 0) {
                llEmpty.visibility = View.VISIBLE
            }
        } else {
            llEmpty.visibility = View.GONE
            // Page 0 replaces the whole list with a mutable copy, while later pages are appended
            // and the load-more is marked complete.
            if (page == 0) {
                historyListAdapter?.setNewInstance(msgList.toMutableList())
            } else {
                historyListAdapter?.addData(msgList)
                historyListAdapter?.loadMoreModule?.loadMoreComplete()
            }
        }
        AppMethodBeat.o(47000)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        AppMethodBeat.at(this, hasFocus)
    }
}
