/*
 * Drives a home screen that shows a grid of subjects and weekly statistics, and sends taps on to
 * photo search, exercise, subject management, per-subject mistake lists, offline export and a side
 * drawer with the user's details. Loading goes through MainPresenter from onRefresh, which runs on
 * every resume, on pull-to-refresh, on a tap on the empty view and after a rotation. Results come
 * back through the IMainView callbacks setSubjectData, getSubjectsFail and setStatistics. The
 * shared AppActivityLifecycleManager.IS_LANDSCAPE flag chooses the layout, the grid column count
 * and which entries appear, and exit() clears it. Views are looked up by id on each use, so after
 * a layout swap initView and initData must run again to rebind listeners and the single adapter to
 * the new views.
 */
package com.xh.mistakenotebook.main.ui

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.xh.android.base.BaseActivity
import com.xh.android.utils.CommonInterceptHelper
import com.xh.android.utils.PermissionHelper
import com.xh.android.utils.ToastUtils
import com.xh.common.app.AppActivityLifecycleManager
import com.xh.common.util.OneDrawableUnits
import com.xh.common.utils.StatusBarUtil
import com.xh.wronganswer.view.alpha.AlphaImageView
import com.xh.common.widget.alpha.AlphaTextView
import com.xh.mistakenotebook.R
import com.xh.mistakenotebook.exercise.ui.AccurateExerciseActivity
import com.xh.mistakenotebook.exported.ExportedOfflineActivity
import com.xh.mistakenotebook.main.adapter.SubjectListAdapter
import com.xh.mistakenotebook.main.bean.HomepageStatisticsResBean
import com.xh.mistakenotebook.main.bean.SubjectDataBean
import com.xh.mistakenotebook.main.bean.SubjectDataListBean
import com.xh.mistakenotebook.main.openCameraNoRotate
import com.xh.mistakenotebook.main.presenter.MainPresenter
import com.xh.mistakenotebook.questionlist.bean.GoAccurateExerciseBean
import com.xh.mistakenotebook.searchquestion.SearchQuestionActivity
import com.xh.mistakenotebook.searchquestion.viewmodel.SearchQuestionViewModel
import com.xh.mistakenotebook.subjectmanager.ui.SubjectManagerActivity
import com.xh.mistakenotebook.subjectmistake.ui.SubjectMistakeListActivity
import com.xh.photoplus.ext.onClick
import com.xh.xhcore.common.base.XhBaseApplication
import com.zalnerex.provider.core.db.CPVDUserData
import org.greenrobot.eventbus.Subscribe

class MainActivity : BaseActivity(), IMainView, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Time in milliseconds of the last back press that showed the exit hint; 0 until the first
     * press.
     */
    var clickTime: Long = 0

    /**
     * These getters call findViewById on each access, so after setContentView replaces the layout
     * they return the views of the new layout rather than stale ones.
     */
    val tvCtb get() = findViewById<TextView>(R.id.tv_ctb)

    val tvCtd get() = findViewById<TextView>(R.id.tv_ctd)

    val clBottomTab get() = findViewById<ConstraintLayout>(R.id.cl_bottom_tab)

    override fun initPresenter(): MainPresenter {
        return MainPresenter()
    }

    /**
     * One adapter instance lives for the whole activity; initAdapter attaches it to whichever
     * RecyclerView the current layout holds, so its list survives a layout swap.
     */
    var adapter: SubjectListAdapter = SubjectListAdapter()

    //设置layout
    override fun getLayoutResId(): Int {
        // IS_LANDSCAPE is a nullable Boolean, and both null and false select the portrait layout.
        return if (AppActivityLifecycleManager.IS_LANDSCAPE == true) {
            R.layout.activity_main_h
        } else {
            R.layout.activity_main
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The layout is swapped and the views are set up and loaded again. Orientations other than
        // landscape or portrait keep the current layout.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
            setContentView(R.layout.activity_main_h)
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏
            setContentView(com.xh.mistakenotebook.R.layout.activity_main)
        }
        // The new layout holds fresh view instances, so initView and initData must run again or
        // none of the listeners or the adapter would be attached.
        initView()
        initData()
        onRefresh()
    }

    override fun initView() {
        super.initView()

        StatusBarUtil.setGradientColor(this, findViewById<ImageView>(R.id.iv_bg))

        // The bottom tab is shown only when the returned permission list contains "WRONG_ANSWER"
        // and the screen is not in landscape; a null list hides it.
        SearchQuestionViewModel().getSubScribePermission {
            clBottomTab?.isVisible = it?.contains("WRONG_ANSWER") == true && AppActivityLifecycleManager.IS_LANDSCAPE != true
        }

        tvCtb?.onClick {

        }

        tvCtd?.onClick {
            if (CommonInterceptHelper.netWorkOrQuickIntercept()) {
                return@onClick
            }
            startActivity(Intent(this, MainCtdActivity::class.java))
        }

        findViewById<ConstraintLayout>(R.id.cl_photo).setBackgroundDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.bg_main_statistics, 0.1f))
        findViewById<ConstraintLayout>(R.id.cl_photo)?.setOnClickListener {
            if (CommonInterceptHelper.netWorkOrQuickIntercept()) {
                return@setOnClickListener
            }
            (presenter as MainPresenter).searchControl()
        }

        findViewById<ConstraintLayout>(R.id.cl_exercise).setBackgroundDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.bg_main_statistics, 0.1f))
        findViewById<ConstraintLayout>(R.id.cl_exercise)?.setOnClickListener {
            if (CommonInterceptHelper.netWorkOrQuickIntercept()) {
                return@setOnClickListener
            }
            val intent = Intent(this, AccurateExerciseActivity::class.java)
            // The exercise screen receives the subjects currently held by the adapter, which is
            // empty if no load has succeeded yet.
            val dataList = SubjectDataListBean(adapter.data)
            intent.putExtra("subjects", dataList)
            startActivity(intent)
        }
        //设置
        findViewById<AlphaImageView?>(R.id.iv_setting)?.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.ic_setting, 0.1f))
        findViewById<AlphaImageView?>(R.id.iv_setting)?.setOnClickListener {
            if (CommonInterceptHelper.netWorkOrQuickIntercept()) {
                return@setOnClickListener
            }
            val intent = Intent(this, SubjectManagerActivity::class.java)
            // A null or empty subject list from the presenter counts as size 0, so the manager
            // screen is not opened and a toast is shown instead.
            if (((presenter as MainPresenter).subjects?.size ?: 0) > 0) {
                val dataList = SubjectDataListBean((presenter as MainPresenter).subjects!!)
                intent.putExtra("subjects", dataList)
                startActivity(intent)
            } else {
                ToastUtils.showToast("科目数据为空")
            }
        }
        //姓名
        findViewById<TextView>(R.id.tv_name).setBackgroundDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.ic_name, 0.1f))
        findViewById<TextView?>(R.id.tv_name)?.apply {
            // A missing user or username leaves the field blank rather than showing "null".
            text = CPVDUserData.getUser(context)?.username ?: ""

            setOnClickListener {
                // Tapping the name opens the drawer from the start edge, where the export entry,
                // version and school name live.
                this@MainActivity.findViewById<DrawerLayout?>(R.id.drawer)?.openDrawer(Gravity.START)
            }
        }

        findViewById<TextView?>(R.id.tv_name_drawer_icon)?.apply {
            text = CPVDUserData.getUser(context)?.username ?: ""
        }
        findViewById<TextView?>(R.id.tv_name_drawer)?.apply {
            text = CPVDUserData.getUser(context)?.username ?: ""
        }
        findViewById<TextView?>(R.id.tv_school_name)?.apply {
            text = CPVDUserData.getUser(context)?.schoolName ?: ""
        }

        findViewById<TextView?>(R.id.tv_version)?.apply {
            text = "版本号  ${XhBaseApplication.sVersionName}"

        }

        //离线导出
        findViewById<ConstraintLayout?>(R.id.cl_export)?.setOnClickListener {
            startActivity(Intent(this@MainActivity, ExportedOfflineActivity::class.java))
        }

        // A listener makes the drawer panel consume taps, so they do not fall through to the home
        // views behind it.
        findViewById<ConstraintLayout?>(R.id.cl_drawer)?.setOnClickListener {
            // Do nothing
        }

        //没有错题空界面点击刷新
        findViewById<TextView?>(R.id.tv_empty)?.setOnClickListener {
            // Setting isRefreshing shows the spinner but does not call the refresh listener, so
            // onRefresh is called directly after it.
            findViewById<SwipeRefreshLayout?>(R.id.refreshFrameLayout)?.apply {
                isRefreshing = true
            }
            onRefresh()
        }


        findViewById<AlphaTextView?>(R.id.iv_study_road)?.apply {
            // The study road entry appears only in landscape, and tapping it leaves the app
            // through exit().
            visibility = if (AppActivityLifecycleManager.IS_LANDSCAPE
                    == true
            ) View.VISIBLE else View.GONE
        }

        findViewById<AlphaTextView?>(R.id.iv_study_road)?.onClick {
            exit()
        }

        initAdapter()
    }

    /**
     * Event bus subscriber, active because isRegisterEventBus returns true; it opens the exercise
     * screen preset to the notebook id carried by the event, along with the current subject list.
     */
    @Subscribe
    fun goAccurateExercise(change: GoAccurateExerciseBean) {
        if (CommonInterceptHelper.netWorkOrQuickIntercept()) {
            return
        }
        val intent = Intent(this, AccurateExerciseActivity::class.java)
        intent.putExtra("notebookId", change.curNotebookId)
        val dataList = SubjectDataListBean(adapter.data)
        intent.putExtra("subjects", dataList)
        startActivity(intent)
    }

    override fun initData() {
        // The listener must be set again after every layout swap because each layout brings a new
        // SwipeRefreshLayout.
        findViewById<SwipeRefreshLayout?>(R.id.refreshFrameLayout)?.setOnRefreshListener(this)
    }

    override fun onResume() {
        super.onResume()
        // Refreshing on every resume reloads statistics and subjects both on first start and on
        // return from any screen opened here.
        onRefresh()
    }

    /**
     * 初始化Adapter
     */
    private fun initAdapter() {
        // The grid has 5 columns in landscape and 3 otherwise, including when the flag is null.
        findViewById<RecyclerView>(R.id.rc_subject).layoutManager = GridLayoutManager(this, if (AppActivityLifecycleManager.IS_LANDSCAPE == true) 5 else 3)
        findViewById<RecyclerView>(R.id.rc_subject).adapter = adapter
        findViewById<RecyclerView>(R.id.rc_subject).isNestedScrollingEnabled = false
    }

    /**
     * 设置从服务端获取的科目信息
     */
    override fun setSubjectData(subjectBeans: List<SubjectDataBean>) {
        // The spinner is stopped on both branches, whether or not the list is empty.
        findViewById<SwipeRefreshLayout?>(R.id.refreshFrameLayout)?.apply {
            isRefreshing = false
        }
        if (subjectBeans.size > 0) {
            findViewById<TextView?>(R.id.tv_empty)?.apply {
                visibility = View.GONE
            }
            findViewById<RecyclerView?>(R.id.rc_subject)?.apply {
                visibility = View.VISIBLE
            }
            adapter.setList(subjectBeans)
            // The click listener is set again on each successful load; it replaces the one before,
            // so only one stays active.
            adapter.setOnItemClickListener { adapterClick, _, position ->
                if (CommonInterceptHelper.netWorkOrQuickIntercept()) {
                    return@setOnItemClickListener
                }
                // Guards against a position outside the list; for example, with 4 subjects a click
                // reported at position 4 shows the data error toast instead of opening a screen.
                if (adapterClick.data.size > position) {
                    val bean = adapterClick.data[position] as SubjectDataBean
                    val intent = Intent(this, SubjectMistakeListActivity::class.java)
                    intent.putExtra("notebookId", bean.notebookId)
                    intent.putExtra("subject_name_click", bean.name)
                    startActivity(intent)
                } else {
                    ToastUtils.showToast("数据错误")
                    return@setOnItemClickListener
                }
            }
        } else {
            findViewById<TextView?>(R.id.tv_empty)?.apply {
                visibility = View.VISIBLE
            }
            findViewById<RecyclerView?>(R.id.rc_subject)?.apply {
                visibility = View.GONE
            }
        }
    }

    /**
     * 从服务端获取所有的科目信息失败
     */
    override fun getSubjectsFail() {
        // On failure the empty view is shown, and its tap handler retries through onRefresh.
        findViewById<SwipeRefreshLayout?>(R.id.refreshFrameLayout)?.apply {
            isRefreshing = false
        }
        findViewById<TextView?>(R.id.tv_empty)?.apply {
            visibility = View.VISIBLE
        }
        findViewById<RecyclerView?>(R.id.rc_subject)?.apply {
            visibility = View.GONE
        }
    }

    /**
     * 跳转搜题界面
     */
    override fun toSearchQuestion() {
        PermissionHelper.checkCameraPermission(this, object : PermissionHelper.IPermissionCallBack {
            override fun onGranted() {
                // The camera is opened only once permission is granted.
                openCameraNoRotate(from = "错题本2主页打开拍照搜题")
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result with request code 3001 is handled; any other result is ignored
        // here.
        if (3001 == requestCode && Activity.RESULT_OK == resultCode) {
            val path = data?.getStringExtra("RESULT_CROPPED_IMAGE_PATH")
            // A missing or empty cropped image path ends handling without opening the search
            // screen.
            if (path.isNullOrEmpty()) return
            val tent = Intent(this, SearchQuestionActivity::class.java)
            tent.putExtra(SearchQuestionActivity.PATH, path)
            startActivity(tent)
            return
        }
    }

    //数据统计统计
    override fun setStatistics(statistics: HomepageStatisticsResBean?) {
        // The empty placeholder covers the statistics when there is no data or interruptDays is 7
        // or more; for example, 6 days shows the weekly counts, while 7 hides them behind the
        // placeholder.
        if (statistics == null || statistics.data == null || statistics.data.interruptDays >= 7) {
            findViewById<ConstraintLayout>(R.id.cl_statistics_empty)?.visibility = View.VISIBLE
        } else {
            findViewById<ConstraintLayout>(R.id.cl_statistics_empty)?.visibility = View.GONE
            findViewById<TextView?>(R.id.tv_mistake_count)?.apply {
                text = statistics?.data?.wrongNumWeek?.toString()
            }
            findViewById<TextView?>(R.id.tv_review_count)?.apply {
                text = statistics?.data?.reviewNumWeek?.toString()
            }
            findViewById<TextView?>(R.id.tv_grasp_count)?.apply {
                text = statistics?.data?.knowNumWeek?.toString()
            }
            // The duration field shows continuousDays, a day count, not a span of time.
            findViewById<TextView?>(R.id.tv_duration_count)?.apply {
                text = statistics?.data?.continuousDays?.toString()
            }
        }
    }

    //下拉刷新
    override fun onRefresh() {
        if (CommonInterceptHelper.netWorkOrQuickIntercept()) {
            // No request is made on this path, so the spinner is stopped here or it would keep
            // spinning.
            findViewById<SwipeRefreshLayout?>(R.id.refreshFrameLayout)?.isRefreshing = false
            return
        }
        (presenter as MainPresenter?)?.getHomepageStatistics()
        (presenter as MainPresenter?)?.getSubjectData()
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Two back presses within 2000 ms exit; for example, a press at 10000 stores the time
            // and shows the hint, one at 11500 differs by 1500 and exits, while one at 12500
            // differs by 2500 and shows the hint again.
            if (System.currentTimeMillis() - clickTime > 2000) {
                clickTime = System.currentTimeMillis()
                com.xh.common.util.ToastUtils.showBottomShort("再按一次退出程序")
            } else {
                exit()
            }
            // Back is always consumed here, so the default handling never finishes the activity.
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    private fun exit() { //退出程序
        // Clearing the flag makes the next layout choice fall back to portrait until the flag is
        // set again; finishAndRemoveTask then finishes the activity and removes its task from
        // recents.
        AppActivityLifecycleManager.IS_LANDSCAPE = null
        finishAndRemoveTask()
    }
}
