/*
 * Shows a paged list of exercise records with pull-to-refresh and a right-hand drawer for
 * filtering by a month range, acting as the view for ExerciseRecordsPresenter. Setup hands the
 * launch intent to the presenter and then calls onRefresh, which clears the list and requests the
 * page at cursor 0. The presenter answers through setData, setSubjects, setFilterStr and the
 * string setters for the time labels. Scrolling to the bottom requests the next page, using the
 * last record's updateTime as the cursor. The drawer edits a draft range in curStartTime and
 * curEndTime, which reaches the presenter only when confirm is pressed.
 */
package com.xh.mistakenotebook.exercise.ui

import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.google.android.flexbox.FlexboxLayoutManager
import com.xh.android.base.BaseActivity
import com.xh.android.utils.CommonInterceptHelper
import com.xh.android.utils.ToastUtils
import com.xh.common.utils.RecycleViewCheckUnits
import com.xh.common.utils.TimeUtil
import com.xh.common.widget.TimeSelectDialog
import com.xh.common.widget.alpha.AlphaTextView
import com.xh.mistakenotebook.R
import com.xh.mistakenotebook.exercise.adapter.ExerciseRecordsAdapter
import com.xh.mistakenotebook.exercise.adapter.SubjectListAdapter
import com.xh.mistakenotebook.exercise.bean.ExerciseRecord
import com.xh.mistakenotebook.exercise.helper.ExternalDockingHelper
import com.xh.mistakenotebook.exercise.presenter.ExerciseRecordsPresenter
import com.xh.mistakenotebook.main.bean.SubjectDataBean
import com.xh.xhcore.common.http.strategy.LogUtils

class ExerciseRecordsActivity : BaseActivity(), IExerciseRecordsView,
        SwipeRefreshLayout.OnRefreshListener {
    private var adapter: ExerciseRecordsAdapter = ExerciseRecordsAdapter()
    private var subjectAdapter: SubjectListAdapter = SubjectListAdapter()
    /**
     * Draft start and end of the drawer's range, copied from the presenter each time the filter
     * drawer is opened; -1 until then.
     */
    private var curStartTime: Long = -1
    private var curEndTime: Long = -1
    override fun initPresenter(): ExerciseRecordsPresenter {
        return ExerciseRecordsPresenter()
    }

    override fun initData() {
        super.initData()
        (presenter as ExerciseRecordsPresenter).handleData(intent)
        val refreshFrameLayout: SwipeRefreshLayout? = findViewById(R.id.refreshFrameLayout)
        refreshFrameLayout?.setOnRefreshListener(this)
        // Called directly for the first load, so the swipe gesture is not needed; the spinner is
        // only turned off, in setData or on intercept.
        onRefresh() //执行一次刷新
    }

    override fun initView() {
        super.initView()
        val ivBack: ImageView? = findViewById(R.id.iv_back)
        ivBack?.setOnClickListener {
            finish()
        }
        val iv_filter: AlphaTextView? = findViewById(R.id.iv_filter)
        iv_filter?.setOnClickListener {
            // The dialogs start from the presenter's committed range, and picks made here stay in
            // the drafts until confirm.
            curStartTime = (presenter as ExerciseRecordsPresenter).startTime
            curEndTime = (presenter as ExerciseRecordsPresenter).endTime
            val drawer: DrawerLayout? = findViewById(R.id.drawer)
            drawer?.openDrawer(Gravity.END)
        }
        val cl_time_start: ConstraintLayout? = findViewById(R.id.cl_time_start)
        cl_time_start?.setOnClickListener { setStartTime() }
        val cl_time_end: ConstraintLayout? = findViewById(R.id.cl_time_end)
        cl_time_end?.setOnClickListener { setEndTime() }
        val tv_cancel: TextView? = findViewById(R.id.tv_cancel)
        tv_cancel?.setOnClickListener {
            val drawer: DrawerLayout? = findViewById(R.id.drawer)
            drawer?.closeDrawer(Gravity.END)
        }
        val tv_confirm: TextView? = findViewById(R.id.tv_confirm)
        tv_confirm?.setOnClickListener {
            (presenter as ExerciseRecordsPresenter?)?.confirm(TimeUtil.getStartOfMonth(curStartTime), TimeUtil.getEndOfMonth(curEndTime))
            val drawer: DrawerLayout? = findViewById(R.id.drawer)
            drawer?.closeDrawer(Gravity.END)
        }
        val drawer: DrawerLayout? = findViewById(R.id.drawer)
        drawer?.addDrawerListener(object : DrawerLayout.DrawerListener {

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}
            override fun onDrawerOpened(drawerView: View) {}
            // On every close, whether by cancel, confirm or swipe, the labels are redrawn from the
            // presenter's times, so unconfirmed picks vanish from view. With the "yyyy-M" pattern,
            // months print without a leading zero.
            override fun onDrawerClosed(drawerView: View) {
                setStartTime(TimeUtil.getYearMonthFromDate((presenter as ExerciseRecordsPresenter).startTime,
                        "yyyy-M"))
                setEndTime(TimeUtil.getYearMonthFromDate((presenter as ExerciseRecordsPresenter).endTime,
                        "yyyy-M"))
            }

            override fun onDrawerStateChanged(newState: Int) {}
        })
        val rc_records: RecyclerView? = findViewById(R.id.rc_records)
        rc_records?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Paging needs all of these: scrolling has stopped, the list is at its bottom, the
                // presenter reports more pages and no request in flight, and the list holds at
                // least PAGE_SIZE items, so a first page shorter than PAGE_SIZE never asks for
                // more.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && RecycleViewCheckUnits.isSlideToBottom(
                                findViewById(R.id.rc_records)) //判断RecyclerView滑动到底部
                        && !(presenter as ExerciseRecordsPresenter).isLastPage
                        && adapter.data.size >= (presenter as ExerciseRecordsPresenter).PAGE_SIZE
                        && !(presenter as ExerciseRecordsPresenter).loading) {
                    // The cursor stays 0 for an empty list, and any cursor of 0 or less ends the
                    // check without a request, so a record lacking a positive updateTime stops
                    // paging.
                    var updateTime: Long = 0
                    if (adapter.data.size > 0) {
                        updateTime = adapter.data[adapter.data.size - 1].updateTime //本次拉取最后一条的updateTime
                    }
                    if (updateTime <= 0) {
                        return
                    }
                    //加载下一页
                    (presenter as ExerciseRecordsPresenter).getRecords(updateTime)
                }
            }
        })
        initAdapter()
    }

    private fun initAdapter() {
        var rvList: RecyclerView? = findViewById(R.id.rc_records)
        // Records scroll in a vertical list; subjects below use a Flexbox manager so their chips
        // wrap across lines.
        rvList?.layoutManager = LinearLayoutManager(this@ExerciseRecordsActivity)
        rvList = findViewById(R.id.rc_records)
        rvList?.adapter = adapter
        var rcSubjects: RecyclerView? = findViewById(R.id.rc_subjects)
        rcSubjects?.layoutManager = FlexboxLayoutManager(this@ExerciseRecordsActivity)
        rcSubjects = findViewById(R.id.rc_subjects)
        rcSubjects?.adapter = subjectAdapter
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Clicks open the record's detail by id; the bounds and type check skips positions
                // that no longer hold an ExerciseRecord.
                if (position < adapter.data.size && adapter.data[position] is ExerciseRecord) {
                    ExternalDockingHelper.lookGameDetail(context, (adapter.data[position] as ExerciseRecord).id)
                }
            }
        })
    }

    override fun onRefresh() {
        // When the intercept helper returns true, the spinner is stopped and the current list is
        // kept, with no request.
        if (CommonInterceptHelper.netWorkOrQuickIntercept()) {
            val refreshFrameLayout: SwipeRefreshLayout? = findViewById(R.id.refreshFrameLayout)
            refreshFrameLayout?.isRefreshing = false
            return
        }
        // The list is emptied before asking for cursor 0, so the first page arrives into an empty
        // adapter and setData's append rebuilds it from scratch.
        adapter?.data?.clear()
        adapter?.notifyDataSetChanged()
        (presenter as ExerciseRecordsPresenter?)?.getRecords(0)
    }

    override fun setData(exerciseRecords: List<ExerciseRecord>) {
        val refreshFrameLayout: SwipeRefreshLayout? = findViewById(R.id.refreshFrameLayout)
        // Every batch stops the spinner, including pages from scrolling, because the view cannot
        // tell them apart.
        refreshFrameLayout?.isRefreshing = false
        // Appends this batch. The empty label is based on the whole list's size.
        adapter?.addData(exerciseRecords)
        val tv_empty: TextView? = findViewById(R.id.tv_empty)
        tv_empty?.visibility = if (adapter.data.size > 0) View.GONE else View.VISIBLE
    }

    override fun setSubjects(subjects: List<SubjectDataBean>) {
        // Replaces the subject list rather than appending.
        subjectAdapter?.setList(subjects)
    }

    override fun setFilterStr(subject: String, filterStr: String) {
        // The subject goes to one label and the time filter text to another.
        val tv_filter: TextView? = findViewById(R.id.tv_filter)
        tv_filter?.text = subject
        val tv_filter_time_str: TextView? = findViewById(R.id.tv_filter_time_str)
        tv_filter_time_str?.text = filterStr
    }

    /**
     * 开始时间
     */
    override fun setStartTime(startTime: String) {
        val tvStart: TextView? = findViewById(R.id.tv_time_start)
        tvStart?.text = startTime
    }

    /**
     * 结束时间
     */
    override fun setEndTime(endTime: String) {
        val tvEnd: TextView? = findViewById(R.id.tv_time_end)
        tvEnd?.text = endTime
    }

    /**
     * Opens a picker seeded with the draft start. A pick after the draft end is refused with a
     * toast and the dialog stays open; an accepted pick updates only the draft and its label, and
     * the presenter is unchanged until confirm.
     */
    private fun setStartTime() {
        val timeSelectDialog: TimeSelectDialog = TimeSelectDialog(this, "开始时间", curStartTime)
        timeSelectDialog.setOnDialogClickListener(object : TimeSelectDialog.OnTimeDialogClickListener {
            override fun sure(selectTime: Long) {
                Log.d("xhhyjtest", "start selectTime:" + selectTime)
                if (selectTime > curEndTime) {
                    ToastUtils.showToast("开始时间要小于结束时间")
                    return
                }
                curStartTime = selectTime
                setStartTime(TimeUtil.getYearMonthFromDate(curStartTime,
                        "yyyy-M"))
                if (timeSelectDialog != null) {
                    timeSelectDialog.dismiss()
                }
            }

            override fun cancel(`object`: Any) {
                LogUtils.d("cancel")
            }
        })
        timeSelectDialog.show()
    }

    /**
     * Mirrors the start picker: a pick before the draft start is refused and the dialog stays
     * open; otherwise the draft end and its label change and the dialog closes.
     */
    private fun setEndTime() {
        val timeSelectDialog: TimeSelectDialog = TimeSelectDialog(this, "结束时间", curEndTime)
        timeSelectDialog.setOnDialogClickListener(object : TimeSelectDialog.OnTimeDialogClickListener {
            override fun sure(selectTime: Long) {
                Log.d("xhhyjtest", "end selectTime:" + selectTime)
                if (selectTime < curStartTime) {
                    ToastUtils.showToast("结束时间要大于开始时间")
                    return
                }
                curEndTime = selectTime
                setEndTime(TimeUtil.getYearMonthFromDate(curEndTime, "yyyy-M"))
                if (timeSelectDialog != null) {
                    timeSelectDialog.dismiss()
                }
            }

            override fun cancel(`object`: Any) {
                LogUtils.d("cancel")
            }
        })
        timeSelectDialog.show()
    }

    override fun getLayoutResId(): Int = R.layout.activity_exercise_record

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }
}
