/*
 * Shows a full-height dialog on the left listing a room's tasks, with pull-to-refresh and paged
 * load-more. initView installs the adapter, turns on the spinner and asks for the first page.
 * getTaskList fetches a page through HomeModel, then either replaces the list or appends to it,
 * and turns off paging when a page is short. Tapping a row stores that task, redraws the rows so
 * the highlight follows it, and closes the dialog. onDismiss then hands the stored task to
 * onSelectTask. curPage ties load-more to the last page that arrived.
 */
package com.xh.wronganswer.home

import android.content.DialogInterface
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.BaseLoadMoreModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.common.base.BaseDialogFragment
import com.xh.wronganswer.home.model.ResTaskList
import com.xh.wronganswer.home.model.TaskInfo
import com.xh.wronganswermodule.R
import com.xh.xhcore.common.util.DensityUtil
import java.text.SimpleDateFormat
import java.util.Date

class SwitchTaskFragment : BaseDialogFragment {
    /**
     * The adapter compares each row with this to decide which one is highlighted.
     */
    var taskId:Int
    var onSelectTask:((TaskInfo?)->Unit)? = null
    val roomId:Long
    /**
     * This stays null unless a row is tapped, so any other way of closing the dialog reports null.
     */
    private var taskInfo:TaskInfo? = null
    private val format = SimpleDateFormat("M月d日EHH:mm")
    private var curPage = 1
    private val firstPage = 1

    constructor(taskId:Int,roomId: Long):super(){
        this.taskId = taskId
        this.roomId = roomId
    }

    /**
     * This gives taskId 0 and roomId 0.
     */
    constructor():this(0, 0L)

    override fun getRootViewLayout(): Int {
        return R.layout.fragment_switch_task
    }


    override fun initView() {
        val fragment = this
        requireView().findViewById<RecyclerView>(R.id.rvTasks).layoutManager =
            LinearLayoutManager(activity)
        var adapter = MyAdapter().apply {
            setOnItemClickListener { adapter, view, position ->
                taskId = data[position].taskId
                taskInfo = data[position]
                // Redraws the rows so the highlight moves before dismiss triggers onDismiss.
                adapter.notifyDataSetChanged()
                fragment.dismiss()
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rvTasks).adapter = adapter
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener {
                getTaskList(firstPage)

            }
        // The first load is not started by a swipe, so the spinner is turned on by hand.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
            .isRefreshing = true
        getTaskList(firstPage)


    }

    private fun getTaskList(page:Int){
        var adapter = requireView().findViewById<RecyclerView>(R.id.rvTasks).adapter as MyAdapter
        // A refresh turns load-more back on after an earlier short page turned it off. It also
        // stops load-more firing while the list does not fill the screen.
        if(page == firstPage){
            adapter.loadMoreModule.isEnableLoadMore = true
            adapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        }else{
            adapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = true
        }
        HomeModel.getTaskList(page,roomId,{
            requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
                .isRefreshing = false
            // This is recorded when the page arrives; load-more then asks for curPage + 1.
            curPage = page

            // Assumes the success payload is a ResTaskList; a null data list is treated as empty.
            var res = it as ResTaskList
            val taskList= res.data?: ArrayList()

            // Page 1 replaces the list; later pages are appended and the pending load-more is
            // marked done.
            if(page == firstPage){
                adapter.setNewInstance(taskList)
            }else{
                adapter.addData(taskList)
                adapter.loadMoreModule.loadMoreComplete()
            }
            // A short page means there is nothing more to load
            if(taskList.size<20){
                // With 20 tasks on a page load-more stays on; with 7 it ends here.
                adapter.loadMoreModule.isEnableLoadMore=false
                adapter.loadMoreModule.loadMoreEnd(true)
            }

        },{
            requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
                .isRefreshing = false
            // A failed refresh only stops the spinner; a failed later page marks load-more as
            // failed.
            if(page != firstPage){
                adapter.loadMoreModule.loadMoreFail()
            }
        })
    }


    inner class MyAdapter
        : BaseQuickAdapter<TaskInfo, BaseViewHolder>(R.layout.item_task),
        LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: TaskInfo) {
            // Only the row whose taskId matches the current one is shown as selected.
            holder.itemView.isSelected = item.taskId == taskId
            var timeView = holder.getView<TextView>(R.id.tvTime)
            var numberView = holder.getView<TextView>(R.id.tvNumber)
            var liveView = holder.getView<ImageView>(R.id.ivLive)
            // submitEndTime is read as epoch milliseconds.
            timeView.text = format.format(Date(item.submitEndTime))
            numberView.text = item.questionNum.toString()
            // A live value of 0 hides the live icon; any other value shows it.
            if (item.live == 0){
                liveView.visibility = View.GONE
            }else {
                liveView.visibility = View.VISIBLE
            }


        }

        override fun addLoadMoreModule(baseQuickAdapter: BaseQuickAdapter<*, *>): BaseLoadMoreModule {
            // The load-more listener asks for curPage + 1 (after page 2, page 3) but is skipped
            // while a refresh is running, so the two requests do not overlap.
            var module = super<LoadMoreModule>.addLoadMoreModule(baseQuickAdapter)
            var fragment = this@SwitchTaskFragment
            module.isEnableLoadMoreIfNotFullPage = false
            module.setOnLoadMoreListener {
                if(!fragment.requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
                        .isRefreshing){
                    fragment.getTaskList(fragment.curPage+1)
                }
            }
            return module
        }

    }

    /**
     * This runs on every dismissal, tap or not, and passes whatever taskInfo holds at that moment.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onSelectTask?.invoke(taskInfo)
    }

    override fun getDialogWidth(): Int {
        // The width is a fixed 460 dp, converted to pixels.
        return DensityUtil.dp2px(460f)
    }

    override fun getDialogGravity(): Int {
        return Gravity.LEFT
    }
    override fun getDialogHeight(): Int {
        return WindowManager.LayoutParams.MATCH_PARENT
    }




}
