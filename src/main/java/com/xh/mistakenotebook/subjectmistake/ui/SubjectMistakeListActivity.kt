/*
 * Shows one notebook's wrong questions as a paged, filterable list, split by three tabs, with a
 * choice mode for exporting, deleting and labelling selected rows. The intent's subject name and
 * notebook id go to initSubjectData. It fetches the filter options and the stored criteria from
 * FilterReqManager, applies them to MistakeFilterLayout and then loads page one.
 * getWrongQuestionList turns the current criteria into a request bean through FilterManger and
 * adjusts it for the tab and intent extras. The view model's result either replaces the adapter's
 * rows (page 0) or is appended to them. Filter edits, tab switches and event-bus tag clicks go
 * through reFreshData, and subject switches go back through initSubjectData; all of them share
 * mNotebookId, curTab, noMoreData and the option lists.
 */
package com.xh.mistakenotebook.subjectmistake.ui

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.android.material.tabs.TabLayout
import com.xh.android.view.SimpleRefreshLayout
import com.xh.common.app.AppActivityLifecycleManager
import com.xh.common.base.BaseVmActivity
import com.xh.common.ext.gone
import com.xh.common.networkapi.request.ExportInfo
import com.xh.common.util.GsonUtil
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.mistakenotebook.R
import com.xh.mistakenotebook.exported.ExportPreviewActivity
import com.xh.mistakenotebook.exported.dialog.ExportModelDialogFragment
import com.xh.mistakenotebook.main.view.PhotoDragHelper
import com.xh.mistakenotebook.questionlist.adapter.WrongQuestionItemAdapter
import com.xh.mistakenotebook.questionlist.bean.StatisticsByTags
import com.xh.mistakenotebook.questionlist.bean.StatisticsTag
import com.xh.mistakenotebook.questionlist.bean.WrongQuestionItemBean
import com.xh.mistakenotebook.questionlist.ui.WrongQuestionDetailActivity
import com.xh.mistakenotebook.questionlist.viewmodel.WrongQuestionListViewModel
import com.xh.mistakenotebook.subjectmistake.manger.FilterManger
import com.xh.mistakenotebook.subjectmistake.manger.LabelGroupManager
import com.xh.mistakenotebook.subjectmistake.manger.req.FilterReqManager
import com.xh.mistakenotebook.subjectmistake.manger.req.SubjectMistakeListReqManager
import com.xh.mistakenotebook.subjectmistake.ui.dialog.SelectTopicTimeFilterFragment
import com.xh.mistakenotebook.subjectmistake.ui.filter.AddTimeFilterFragment
import com.xh.mistakenotebook.subjectmistake.ui.filter.BaseFilterFragment
import com.xh.mistakenotebook.subjectmistake.ui.filter.LabelFilterFragment
import com.xh.mistakenotebook.subjectmistake.ui.filter.MasteryLevelFilterFragment
import com.xh.mistakenotebook.subjectmistake.ui.filter.MistakeFromFilterFragment
import com.xh.mistakenotebook.subjectmistake.ui.filter.OtherFilterFragment
import com.xh.mistakenotebook.subjectmistake.ui.filter.QuestionTypeFilterFragment
import com.xh.mistakenotebook.subjectmistake.weiget.BottomLabelLayout
import com.xh.mistakenotebook.subjectmistake.weiget.FragmentManagerProvider
import com.xh.mistakenotebook.subjectmistake.weiget.MistakeFilterLayout
import com.xh.mistakenotebook.subjectmistake.weiget.SubjectMenuPopup
import com.xh.photoplus.ext.visible
import com.xh.questiontype.bean.QTQuestion

import org.greenrobot.eventbus.Subscribe

/**
 * 按科目错题列表页
 */
open class SubjectMistakeListActivity<T> : BaseVmActivity<WrongQuestionListViewModel>(), View.OnClickListener,
    FragmentManagerProvider {


    /**
     * Extra and argument keys, plus the Int tags put on each TabLayout.Tab. NOTEBOOK_ID's value is
     * the same string as the "notebookId" literal used elsewhere, so both name one extra.
     */
    companion object {
        private val TAG = SubjectMistakeListActivity::class.java.simpleName
        const val HOMEWORKS_NAME = "HOMEWORKS_NAME"
        const val TAGS_NAME = "TAGS_NAME"
        const val HOMEWORKS_ID = "HOMEWORKS_ID"
        const val TAGS_ID = "TAGS_ID"
        const val KNOWLEDGE_TAGS_ID = "KNOWLEDGE_TAGS_ID"
        const val ALLOW_SWITCH_TAB = "ALLOW_SWITCH_TAB"
        const val SUBJECT_NAME_CLICK: String = "subject_name_click";
        const val NOTEBOOK_ID: String = "notebookId";
        const val TAB_SUBJECT = 0
        const val TAB_PICTURE = 1
        const val TAB_OTHER = 2
        const val QUESTION_SOURCE = "question_source"
        const val FROM = "from"
    }

    private var mBtnBack: AppCompatImageView? = null


    /**
     * 标题
     */
    private var tvTitle: TextView? = null
    var mBtnSubject: AppCompatTextView? = null

    private var mBtnSubjectName: AppCompatTextView? = null
    private var mBtnTitleRight: AppCompatTextView? = null


    private var mMistakeFilterLayout: MistakeFilterLayout? = null
    private var mRecyclerView: RecyclerView? = null
    private var mSwipeRefreshLayout: SimpleRefreshLayout? = null
    /**
     * Built on first use, which is initAdapter; its choice state drives the bottom bar and export.
     */
    private val wrongQuestionItemAdapter by lazy {
        WrongQuestionItemAdapter(supportFragmentManager)
    }


    /**
     * Parent of the second-level filter fragment; its visibility alone shows or hides that panel.
     */
    private var mFragmentParent: ConstraintLayout? = null
    /**
     * Tapping this view closes the filter panel and clears any custom time entry.
     */
    private var mClickview: View? = null
    private var mBottomLabelLayout: BottomLabelLayout? = null
    /**
     * Draggable redo button; it is hidden on the picture and other tabs and while choice mode is
     * on.
     */
    private var flReDoQuestion: FrameLayout? = null
    override fun getLayoutResId() = R.layout.layout_activity_subject_mistake_list

    override fun isRegisterEventBus() = true

    override fun getFragmentManager2(): FragmentManager = supportFragmentManager

    /**
     * Subclasses return false to drop the statistics header from page 0; the header is still built
     * and then removed.
     */
    open fun showStatistics() = true


    var tabLayout: TabLayout? = null
    /**
     * Tag of the selected tab, starting at TAB_SUBJECT; it picks the request's source, the export
     * path and the source options offered to filter fragments.
     */
    private var curTab: Int = 0

    override fun initView() {
        mBtnBack = findViewById(R.id.btn_back)

        mBtnSubjectName = findViewById(R.id.btn_subject_name)
        mBtnTitleRight = findViewById(R.id.btn_title_right)
        mBtnSubject = findViewById(R.id.btn_subject)
        val tabLayout = findViewById<TabLayout?>(R.id.tabLayout)
        tabLayout?.apply {
            val tabSubject: TabLayout.Tab = tabLayout.newTab()
            tabSubject.text = "题目"
            tabSubject.tag = TAB_SUBJECT
            tabLayout.addTab(tabSubject)
            val tabPicture = tabLayout.newTab()
            tabPicture.text = "图片题"
            tabPicture.tag = TAB_PICTURE
            tabLayout.addTab(tabPicture)
            val tabOther = tabLayout.newTab()
            tabOther.text = "其他"
            tabOther.tag = TAB_OTHER
            tabLayout.addTab(tabOther)
        }
        this.tabLayout = tabLayout


        tvTitle = findViewById(R.id.tv_title)
        mMistakeFilterLayout = findViewById(R.id.mistake_filter_layout)
        mRecyclerView = findViewById(R.id.recycler_view)
        mSwipeRefreshLayout = findViewById(R.id.swipe_refresh_layout)
        mFragmentParent = findViewById(R.id.fragment_container_parent)
        mClickview = findViewById(R.id.clickView)
        flReDoQuestion = findViewById(R.id.flReDoQuestion)
        mBottomLabelLayout = findViewById(R.id.bottom_label_layout)
        initAdapter()
        // The `!!` needs flReDoQuestion in the layout. The drop callback opens the time-filter
        // dialog, passing the notebook id (0 when null) and the current time, source and label
        // criteria.
        PhotoDragHelper().bindDragView(flReDoQuestion!!) {
            if (hasNoNetWorkStatus) {}else {
                SelectTopicTimeFilterFragment().apply {
                    val bundle = Bundle().apply {
                        putLong(NOTEBOOK_ID, mNotebookId?:0)
                        putString(
                            "select_filter",
                            mMistakeFilterLayout?.mFilterCriteriaBean?.filterTime
                        )
                        intent.getStringExtra(HOMEWORKS_ID)
                            ?.let { it -> putString(HOMEWORKS_ID, it) }
                        intent.getStringExtra(TAGS_ID)
                            ?.let { it -> putString(KNOWLEDGE_TAGS_ID, it) }
                        putString(
                            QUESTION_SOURCE,
                            mMistakeFilterLayout?.mFilterCriteriaBean?.filterFrom
                        )
                        putString(
                            TAGS_ID,
                            mMistakeFilterLayout?.mFilterCriteriaBean?.filterLabelIdListString
                        )
                    }
                    arguments = bundle
                }.show(supportFragmentManager,"")
            }
        }
        intent?.let {
            // A missing NOTEBOOK_ID extra reads as -1, so this path never passes a null id; -1
            // goes through as is.
            initSubjectData(it.getStringExtra(SUBJECT_NAME_CLICK),it.getLongExtra(NOTEBOOK_ID,-1))
        }
    }

    /**
     * 初始化科目数据（`mNotebookId`，`mBtnSubjectName`，`mBtnSubject`）
     */
    private fun initSubjectData(subjectName: String?,noteBookId: Long?) {
        // Set before the async request so that the callback and any later paging use this
        // notebook.
        mNotebookId = noteBookId
        mBtnSubjectName?.text = subjectName

        mBtnSubject?.text = subjectName
        // Null arrives only from changeSubject; initView always passes a value.
        if (mNotebookId != null) {
            // The callback fills the source, mastery and question-type option lists that
            // setFilterLayoutCallback later hands to filter fragments.
            FilterReqManager.getMistakeSearchPrepare(mNotebookId
            ) { fromList, masteryLevelList, searchStoreStatus, questionUserTypes ->
                mMasteryLevelList = masteryLevelList?.toMutableList()
                mFromList = fromList?.toMutableList()
                mQuestionUserTypes = questionUserTypes
                (GsonUtil.fromJson(FilterReqManager.FilterCriteriaBean::class.java, searchStoreStatus)
                    .apply {
                        // The stored criteria JSON is parsed and its subject is overwritten with
                        // the current notebook id. If parsing yields null, a fresh bean holding
                        // only that id is used.
                        this?.filterSubject=mNotebookId.toString()
                    }?: FilterReqManager.FilterCriteriaBean(mNotebookId.toString()))
                    .apply {
                        mMistakeFilterLayout?.setFilterCriteriaText(this)
                        // Only in landscape, and only when ALLOW_SWITCH_TAB is false (the default
                        // is true), are the source and subject filters pinned.
                        AppActivityLifecycleManager.IS_LANDSCAPE?.let { isLand->
                            if (isLand&&!intent.getBooleanExtra(ALLOW_SWITCH_TAB,true)){
                                mMistakeFilterLayout?.fixedSourceFilter("学知路")
                                mMistakeFilterLayout?.fixedSubjectFilter(subjectName?:"")
                            }
                        }
                        // Page one is requested only after the criteria are on the filter layout,
                        // because getWrongQuestionList reads them from there.
                        getWrongQuestionList(true)
                    }
            }
            //设置笔记本id
            wrongQuestionItemAdapter.curNotebookId = noteBookId!!

        } else {
            // Reached only when a null notebook id was passed in; nothing is loaded.
            ToastUtils.showShort("数据异常")
        }
    }

    private fun initAdapter() {
        mRecyclerView?.setLayoutManager(LinearLayoutManager(this));
        (mRecyclerView?.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false;
        mRecyclerView?.setAdapter(wrongQuestionItemAdapter);
        wrongQuestionItemAdapter.apply {
            // The detail screen receives the tapped question, the notebook and the adapter's full
            // id-and-image list, not just the one row.
            onItemClick = { questionId, noteUrl, imageUrl ->
                val intent = Intent(this@SubjectMistakeListActivity, WrongQuestionDetailActivity::class.java);
                intent.putExtra("notebookId", mNotebookId)
                intent.putExtra("questionId", questionId);
                intent.putExtra("noteUrl", noteUrl);
                intent.putExtra("imageUrl", imageUrl);
                intent.putStringArrayListExtra("idsAndImages", ArrayList(getQuestionIdsAndImage()));
                startActivity(intent);
            }
            // Keeps the bottom bar's select-all check and count in step with each selection change
            // in the adapter.
            mChoiceNumChange = { isChoiceAll, num ->
                mBottomLabelLayout?.setChoiceAll(isChoiceAll);
                mBottomLabelLayout?.setChoiceNum(num);
            }
        }//end wrongQuestionItemAdapter
    }

    override fun onResume() {
        super.onResume()

        // In portrait the method returns here, so the tab and title visibility stay as the layout
        // defines them.
        if (AppActivityLifecycleManager.IS_LANDSCAPE == true) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else {
            return
        }
        // With neither a tag id nor a homework id, the tabs are shown. Otherwise the title
        // replaces them and shows HOMEWORKS_NAME when that extra is present.
        if (TextUtils.isEmpty(intent.getStringExtra(TAGS_ID)) && TextUtils.isEmpty(
                intent.getStringExtra(HOMEWORKS_ID)
            )
        ) {
            tabLayout?.visibility = View.VISIBLE
            tvTitle?.visibility = View.GONE
        } else {
            tabLayout?.visibility = View.GONE
            tvTitle?.visibility = View.VISIBLE
            intent.getStringExtra(HOMEWORKS_NAME)?.let {
                tvTitle?.text = it
            }
        }
    }

    /**
     * Runs only when the activity comes back from stopped, not on first start; the first load
     * comes from initSubjectData.
     */
    override fun onRestart() {
        super.onRestart()
        // Back from a mistake's detail (removed, relabelled) or a redo (mastery): the list reloads.
        getWrongQuestionList(true)
    }

    /**
     * Hook run on the request bean just before every list request; it does nothing here, so
     * subclasses can set tag ids on it.
     */
    open fun setTagsId(resBean: SubjectMistakeListReqManager.GetMistakeListResBean) {

    }


    override fun initListener() {
        mBtnBack?.setOnClickListener(this)
        mBtnSubjectName?.setOnClickListener(this)
        mBtnTitleRight?.setOnClickListener(this)
        mBtnSubject?.setOnClickListener(this)
        mSwipeRefreshLayout?.apply {
            setOnRefreshLoadMoreListener(object : SimpleRefreshLayout.OnRefreshLoadMoreListener {
                override fun onLoadMore() {
                    // Offline, the indicator is stopped at once and no request is sent.
                    if (hasNoNetWorkStatus) {
                        mSwipeRefreshLayout?.finishLoadMore();
                        return;
                    }
                    getWrongQuestionList(false);
                }

                override fun onRefresh() {
                    if (hasNoNetWorkStatus) {
                        mSwipeRefreshLayout?.finishRefresh();
                        return;
                    }
                    getWrongQuestionList(true);
                }
            })
        }
        mClickview?.setOnClickListener(this)
        setFilterLayoutCallback()


        mBottomLabelLayout?.apply {
            // true selects every row in the adapter, and false clears the selection.
            mOnChoiceAllClick = { isAll ->
                if (isAll) {
                    wrongQuestionItemAdapter.onChoiceAll();
                } else {
                    wrongQuestionItemAdapter.clearChoiceItemList();
                }
            }
            mOnExportClick = {
                layoutManagerExport();
            }
            // Passes the notebook id and the selected question ids to whichever action the bottom
            // bar supplies.
            mOnBottomButtonClick = { clickListener ->
                val choiceItemList = wrongQuestionItemAdapter.getChoiceItemList()
                val jumpQuestionIds: List<String> = ArrayList(choiceItemList.map {
                    it.questionId
                })
                clickListener.invoke(mNotebookId,jumpQuestionIds)
            }
            // After a delete, the selected rows are removed locally, choice mode is toggled back
            // off and the list reloads from the first page, so later pages skip no row.
            mOnDeleteSuccess = {
                wrongQuestionItemAdapter.deleteChoiceItemList();
                onClickTitleRight();
                getWrongQuestionList(true);
            }
            // Clears the selection, leaves choice mode and reloads page one so the new labels
            // show.
            mOnSetLabelSuccess = {
                //设置标签成功
                (wrongQuestionItemAdapter.getChoiceItemList() as MutableList).clear();
                onClickTitleRight();
                getWrongQuestionList(true);
            }
        }

        tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Picture and other tabs reset the source filter, because getWrongQuestionList
                // forces their source itself. They also turn on the adapter hint and hide the redo
                // button. reFreshData then reloads and saves the criteria.
                curTab = tab?.tag as Int
                if (curTab == TAB_PICTURE || curTab == TAB_OTHER) {
                    mMistakeFilterLayout?.resetFilterFrom()
                }
                wrongQuestionItemAdapter.setShowHint(curTab == TAB_PICTURE || curTab == TAB_OTHER)
                flReDoQuestion?.visibility = if (curTab == TAB_PICTURE || curTab == TAB_OTHER) View.GONE else View.VISIBLE
                reFreshData()
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
    }


    /**
     * Set to true by an export that includes a picture question; cleared at the start of each
     * export.
     */
    private var isPic = false

    /**导出**/
    private fun layoutManagerExport() {
        // Reset here, so a picture question from an earlier export does not carry over.
        isPic = false
        val choiceItemList = wrongQuestionItemAdapter.getChoiceItemList()
        val list: MutableList<ExportInfo> = ArrayList()
        val qtQuestionList: MutableList<MutableList<QTQuestion>> = mutableListOf<MutableList<QTQuestion>>()
        for (bean in choiceItemList) {
            // The source label is picked in order: scene 2, then scene 1, then the "拍照收集" source,
            // otherwise empty. A scene of 2 wins even if questionSource also matches.
            val sourceStr = if (bean.scene != null && bean.scene == 2) {
                "来源:学海题舟"
            } else if (bean.scene != null && bean.scene == 1) {
                "来源:云作业"
            } else if (bean.questionSource == "拍照收集") {
                "来源:拍照收集"
            } else {
                ""
            }
            val exportInfo = ExportInfo(null, bean.questionId, sourceStr, null, bean.createDate)

            //是否是图片题
            if (TextUtils.equals(
                    "7a0",
                    bean.questionSource ?: ""
                ) && bean.imageUrl != null
            ) {
                isPic = true;
                val urlList = java.util.ArrayList<String>();
                urlList.add(bean.imageUrl!!);
                exportInfo.imgUrlList = urlList;
            }
            list.add(exportInfo)
            // Rows without qtQuestionList add nothing, so this list can be shorter than list.
            bean.qtQuestionList?.let {
                qtQuestionList.add(it.toMutableList())
            }
        }
        // With nothing selected, a toast is shown and no dialog or preview opens.
        if (list.size <= 0) {
            ToastUtils.showShort("请选择要导出的题目");
            return;
        }
        // The dialog is configured either way. On the subject tab it is shown; on the other tabs
        // only its getExportInfoBean is used, and the preview activity is started with it.
        ExportModelDialogFragment().apply {
            subjectName = mBtnSubjectName?.text.toString()
            exportInfoList = list
            this.qtQuestionList = qtQuestionList
            // Throws if mNotebookId is null.
            noteBookId = mNotebookId!!
            if (this@SubjectMistakeListActivity.isPic) {
                isPic = true
            }
            onOkClickListener = object : ExportModelDialogFragment.OnOkClickListener {
                override fun onOkClick() {}
            }
            if (curTab != TAB_SUBJECT) {
                val exportInfoBean = getExportInfoBean()
                // The question lists go to the preview through a static field, not through the
                // intent extras.
                ExportPreviewActivity.qtQuestionList = qtQuestionList
                val context = this@SubjectMistakeListActivity.context
                context.startActivity(Intent(context, ExportPreviewActivity::class.java).apply {
                    putExtra("bean",exportInfoBean)
                })
            } else {
                show(supportFragmentManager)
            }
        }
    }

    /**
     * 设置筛选控件回调
     */
    private fun setFilterLayoutCallback() {
        //显示二级筛选
        mMistakeFilterLayout?.mOnShowFragment = { fragment: BaseFilterFragment? ->
            if (fragment != null) {
                // Each filter fragment gets the notebook id (0 when null) plus its current
                // selection under "select_filter". Option lists go under "filter_list".
                val bundle = Bundle().apply {
                    putLong("notebookId", mNotebookId ?:0)
                    putString("select_filter", when (fragment) {
                        is AddTimeFilterFragment -> mMistakeFilterLayout?.mFilterCriteriaBean?.filterTime
                        is MasteryLevelFilterFragment -> {
                            // Mastery options are copied into a new list; a null option list
                            // becomes empty.
                            ArrayList<Int?>().apply { addAll(mMasteryLevelList ?: ArrayList()) }.let {
                                putIntegerArrayList( "filter_list", it)
                            }
                            mMistakeFilterLayout?.mFilterCriteriaBean?.filterMasteryLevel

                        }
                        is MistakeFromFilterFragment -> {
                            (if (curTab == TAB_SUBJECT) ArrayList<Int>().apply { addAll(
                                mFromList ?: ArrayList()
                            ) } else arrayListOf(0))?.let { putIntegerArrayList("filter_list", it) }
                            fragment.resetOriginData(if (curTab == TAB_SUBJECT) mFromList ?: ArrayList() else arrayListOf(0))
                            mMistakeFilterLayout?.mFilterCriteriaBean?.filterFrom
                        }
                        is LabelFilterFragment -> mMistakeFilterLayout?.mFilterCriteriaBean?.filterLabelIdListString
                        is QuestionTypeFilterFragment -> {
                            // mQuestionUserTypes may still be null if the prepare request has not
                            // returned.
                            putParcelableArrayList("filter_list", mQuestionUserTypes)
                            fragment.resetOriginData(mQuestionUserTypes)

                            mMistakeFilterLayout?.mFilterCriteriaBean?.questionType?.name
                        }
                        is OtherFilterFragment -> {
                            // OtherFilterFragment takes both the source and the type data. The
                            // source data uses keys ending in 0, so it does not collide with the
                            // type keys.
                            putIntegerArrayList("filter_list0",(if (curTab == TAB_SUBJECT) ArrayList<Int>().apply { addAll(
                                mFromList ?: ArrayList()
                            ) } else arrayListOf(0)))
                            fragment.resetOriginData0(if (curTab == TAB_SUBJECT) mFromList ?: ArrayList() else arrayListOf(0))
                            putString("select_filter0",mMistakeFilterLayout?.mFilterCriteriaBean?.filterFrom)

                            putParcelableArrayList("filter_list", mQuestionUserTypes)
                            fragment.resetOriginData(mQuestionUserTypes)

                            mMistakeFilterLayout?.mFilterCriteriaBean?.questionType?.name
                        }
                        else -> ""
                    })

                }
                fragment.arguments = bundle
                supportFragmentManager.beginTransaction().apply {
                    setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    // replace keeps at most one filter fragment in the container.
                    replace(R.id.fragment_container, fragment)
                }.commit()
                // The container is made visible only after the transaction is queued.
                showOrHideFilterLayout(true)
            }
        }

        //隐藏二级筛选并刷新列表数据
        mMistakeFilterLayout?.mOnHideFragmentAndRefresh = {
            reFreshData()
        }

        //切换科目
        mMistakeFilterLayout?.mOnSubjectChanged = { name, id ->
            showOrHideFilterLayout(false)
            changeSubject(name, id)
        }
    }

    private fun testData(): ArrayList<FilterReqManager.QuestionUserType> {
        var questionUserTypes = ArrayList<FilterReqManager.QuestionUserType>()
        val type = 2
        questionUserTypes.add(
            FilterReqManager.QuestionUserType(
                type,
                "",
                0,
                System.currentTimeMillis(),
                "选择题",
                false,
                null,
                null
            )
        )
        questionUserTypes.add(
            FilterReqManager.QuestionUserType(
                type,
                "",
                1,
                System.currentTimeMillis(),
                "判断题",
                false,
                null,
                null
            )
        )
        questionUserTypes.add(
            FilterReqManager.QuestionUserType(
                type,
                "",
                2,
                System.currentTimeMillis(),
                "简答题",
                false,
                null,
                null
            )
        )
        return questionUserTypes
    }

    /**
     * 刷新列表数据并保存筛选条件
     */
    private fun reFreshData() {
        // Hides the panel, reloads from page one, then saves the criteria as JSON for this
        // notebook so the next initSubjectData restores them.
        showOrHideFilterLayout(false);
        //刷新列表
        getWrongQuestionList(true);
        //保存筛选条件
        FilterReqManager.postSaveMistakeSearch(mNotebookId, GsonUtil.toJsonStr(mMistakeFilterLayout?.mFilterCriteriaBean));
    }

    /**
     * 显示或隐藏二级筛选
     */
    private fun showOrHideFilterLayout(isShow: Boolean) {
        // Showing is posted to the view's queue and runs later, while hiding takes effect at once.
        if (isShow) {
            mFragmentParent?.post {
                mFragmentParent?.visibility = View.VISIBLE
            }
        } else {
            mFragmentParent?.visibility = View.GONE
        }
    }


    /**
     * ⚠️通过科目id获取错题列表
     */
    private fun getWrongQuestionList(isRefresh: Boolean) {
        // A refresh clears the end-of-data flag and the current selection before requesting, then
        // starts the spinner.
        if (isRefresh) {
            noMoreData = false
            wrongQuestionItemAdapter.clearChoiceItemList();
            mSwipeRefreshLayout?.isRefreshing = true;
        }
        // Set when a page came back short. A load-more after that only stops the footer; no
        // request is sent.
        if (noMoreData) {
            mSwipeRefreshLayout?.finishLoadMore()
            return
        }
        // Tab overrides replace the criteria's source: picture uses source "3", and other uses "3"
        // with imageType "1".
        var resBean = FilterManger.parseQueryFilter(mNotebookId,mMistakeFilterLayout?.mFilterCriteriaBean)
        if (curTab==TAB_PICTURE){
            resBean.questionSource="3"
        }
        if (curTab== TAB_OTHER){
            resBean.questionSource="3"
            resBean.imageType="1"
        }
        if (AppActivityLifecycleManager.IS_LANDSCAPE == true){
            intent.getLongExtra(NOTEBOOK_ID,-1).let {
                if (it>-1){
                    resBean.notebookId=(it)
                    mNotebookId=(it)
                    intent.putExtra(NOTEBOOK_ID,-1)
                }
            }
            // A tag or homework id from the intent sets source "4", overriding any tab value.
            intent.getStringExtra(TAGS_ID)?.let {
                resBean.knowledgeTagIds=(it)
                resBean.questionSource = "4"
            }
            intent.getStringExtra(HOMEWORKS_ID)?.let {
                resBean.homeworkIds=(it)
                resBean.questionSource = "4"
            }
        }

        setTagsId(resBean)
        // Both callbacks switch to the UI thread before touching views or the adapter.
        mViewModel.getWrongQuestionList2(isRefresh,resBean, { data ->
            runOnUiThread {
                mSwipeRefreshLayout?.isRefreshing = false
                mSwipeRefreshLayout?.finishLoadMore()
                val content = data.content
                val list: MutableList<WrongQuestionItemBean> = ArrayList()
                if (content != null) {
                    for (captureDTO in content) {
                        // Null entries in content are skipped, so they count against the page size
                        // check below.
                        captureDTO ?: continue
                        val bean = mViewModel.questionBeanForNormalQuestion(captureDTO).apply {
                            closeAnswer=false
                            imageReview=captureDTO.imageReview
                        }
                        list.add(bean)
                    }
                }
                // A short page ends paging. For example, with resBean.size 20 and 12 usable rows,
                // noMoreData becomes true.
                if (list.size < resBean.size) {
                    noMoreData = true
                }
                // Page 0 replaces every row. The rejected-count title is inserted at 0 first, then
                // statistics at 0 above it, giving statistics, title, questions. The statistics
                // row is dropped again when showStatistics() is false.
                if (mViewModel.mCurrPage == 0) {
                    val captureDTOS: MutableList<MultiItemEntity> = mutableListOf()
                    val rejectedCount = data.rejectedCount
                    if (rejectedCount != null && rejectedCount > 0) {
                        captureDTOS.add(0, object : WrongQuestionItemBean.WrongQuestionTitleBean() {}.apply {
                            count=(data.rejectedCount!!)
                        })
                    }
                    captureDTOS.addAll(list)
                    val statisticsByTags = data.statisticsByTags
                    val statisticsByUserTags = data.statisticsByUserTags
                    if (!statisticsByTags.isNullOrEmpty() || !statisticsByUserTags.isNullOrEmpty()) {
                        captureDTOS.add(
                            0,
                            StatisticsByTags(data.statisticsByTags, data.statisticsByUserTags)
                        )
                        if (!showStatistics()) {
                            captureDTOS.removeAt(0)
                        }
                    }

                    wrongQuestionItemAdapter.setNewInstance(captureDTOS)
                } else {
                    wrongQuestionItemAdapter.addData(list)
                }
                // Recomputed after each load, because appended rows can make an all-selected list
                // partial.
                mBottomLabelLayout?.setChoiceAll(wrongQuestionItemAdapter.isSelectAll())
                // A new "no data" view is installed after every success, replacing any earlier
                // "load failed" view.
                setEmptyLayout(false)
                // The manage button is enabled only when the adapter holds rows; header rows count
                // too.
                mBtnTitleRight?.setEnabled(wrongQuestionItemAdapter.data.size > 0)
            }
        }) { code,msg ->
            runOnUiThread {
                // On failure the rows stay, the error view is installed and both indicators stop.
                ToastUtils.showShort("失败code:$code,msg:$msg")
                setEmptyLayout(true)
                mSwipeRefreshLayout?.isRefreshing = false
                mSwipeRefreshLayout?.finishLoadMore()
            }
        }
    }

    /**
     * Source options from the prepare request; null until its callback runs.
     */
    private var mFromList: MutableList<Int>? = null
    private var mMasteryLevelList: MutableList<Int>? = null
    /**
     * Question-type options from the same request; passed as is to the type and other filter
     * fragments.
     */
    private var mQuestionUserTypes: ArrayList<FilterReqManager.QuestionUserType>? = null
    /**
     * True once a page returned fewer rows than requested; only a refresh clears it.
     */
    private var noMoreData = false
    /**
     * Can be -1 when the intent had no notebook id.
     */
    var mNotebookId: Long? = null

    private fun setEmptyLayout(isError: Boolean) {
        // A new empty view is inflated on each call. Tapping it reloads from page one.
        val emptyView = LayoutInflater.from(context)
            .inflate(R.layout.layout_empty_common, null);
        val textEmpty = emptyView.findViewById<View>(com.xh.wronganswermodule.R.id.tv_empty) as TextView
        if (isError) {
            textEmpty.text = "加载失败"
        } else {
            textEmpty.text = "暂无数据"
        }
        emptyView.setOnClickListener { v ->
            getWrongQuestionList(true);
        }
        wrongQuestionItemAdapter.setEmptyView(emptyView);
    }

    override fun onClick(v: View?) {
        // Taps that come too fast after the previous one are dropped before any branch runs.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            return
        }
        if (v === mBtnBack) {
            finish()
        } else if (v === mBtnSubject || v === mBtnSubjectName) {
            if (hasNoNetWorkStatus) return
            showOrHideFilterLayout(false);
            showSubjectMenuPopup(v!!);
        } else if (v === mBtnTitleRight) {
            onClickTitleRight()
        } else if (v === mClickview) {
            // Closing the panel by tapping outside also discards any custom time entry.
            mMistakeFilterLayout?.clearTimeCustomization();
            showOrHideFilterLayout(false);
        }
    }

    /******状态方法**/
    private fun onClickTitleRight() {
        // Offline, choice mode is left unchanged.
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            return
        }
        showOrHideFilterLayout(false);
        val titleRight: CharSequence? = mBtnTitleRight?.getText();
        // The button text holds the mode. "管理" enters choice mode, and "取消" exits it and
        // re-enables the subject button and the redo button.
        if (titleRight == "管理") {
            doBottomAnimEventView(true);
            wrongQuestionItemAdapter.setChoiceMode(true);
            mBtnTitleRight?.text = "取消"

            mMistakeFilterLayout?.setChoiceMode(true);
            mBtnSubjectName?.setEnabled(false)
            flReDoQuestion.gone();
        } else if (titleRight == "取消") {
            doBottomAnimEventView(false);
            wrongQuestionItemAdapter.setChoiceMode(false);
            mBtnTitleRight?.text = "管理"

            mMistakeFilterLayout?.setChoiceMode(false);
            mBtnSubjectName?.setEnabled(true)
            flReDoQuestion?.visible();

        }
    }

    /**
     * 底部栏动画显示或隐藏，并调整列表底部间距
     */
    private fun doBottomAnimEventView(isOpen: Boolean) {
        mBottomLabelLayout?.startAnimEvent(isOpen);
        // Bottom padding grows or shrinks by dp_74, so open and close calls must alternate. For
        // example, padding 0 with dp_74 at 222 px goes to 222 on open and back to 0 on close.
        mSwipeRefreshLayout?.setPadding(
            mSwipeRefreshLayout?.getPaddingLeft() ?: 0,
            mSwipeRefreshLayout?.getPaddingTop() ?: 0,
            mSwipeRefreshLayout?.getPaddingRight() ?: 0,
            if (isOpen) (mSwipeRefreshLayout?.getPaddingBottom() ?: 0) + Utils.getDimension(R.dimen.dp_74) else (mSwipeRefreshLayout?.getPaddingBottom() ?: 0) - Utils.getDimension(R.dimen.dp_74)
        );
    }

    override fun onBackPressed() {
        // When launched with this from value, the whole task is finished and removed before the
        // normal back handling runs.
        if (from=="WRONG_QUESTION_LIST_PAGE"){
            finishAndRemoveTask();
        }
        super.onBackPressed()
    }
    private val from by lazy { intent.getStringExtra(FROM) }

    /**
     * 二级筛选科目切换
     */
    private fun showSubjectMenuPopup(v: View) {
        val menuPopup = SubjectMenuPopup(this, v,mNotebookId)
        // Popup height is dp_64 times the number of subjects in FilterManger.mFilterSubject.
        menuPopup.initLayout2(Utils.getDimension(R.dimen.dp_226),Utils.getDimension(R.dimen.dp_64)*FilterManger.mFilterSubject.size,R.color.color_0f000000)
        menuPopup.setData(FilterManger.mFilterSubject.toMutableList());
        menuPopup.onSubjectSelectClick = { name, id ->
            changeSubject(name, id)
            menuPopup.dismiss()
        }

        // Shifts the popup right by half of the anchor width minus dp_206 and dp_20.
        menuPopup.showAsDropDown(v, (v.width- Utils.getDimension(R.dimen.dp_206)-Utils.getDimension(R.dimen.dp_20))/2, 0);
    }

    /**
     * 切换科目
     */
    private fun changeSubject(subjectName: String?,notebookId: Long?) {
        //重置筛选
        LabelGroupManager.setLabelGroupList(null)
        // Clears the rows, the label groups and the filter fragments before initSubjectData
        // reloads everything for the new notebook.
        wrongQuestionItemAdapter.setNewInstance(null)
        mMistakeFilterLayout?.resetFilterFragment()
        initSubjectData(subjectName,notebookId)

    }

    /**
     * Event-bus handler for taps on a statistics row. A knowledge tag id opens the tag list
     * screen. A user tag id instead makes that single label the label filter, then reloads and
     * saves the criteria.
     */
    @Subscribe
    fun statisticItemClick(bean: StatisticsTag) {
        // The knowledge-tag branch starts from a copy of this activity's intent. Its existing
        // extras carry over, and this activity's own intent keeps no tag extras.
        if (!TextUtils.isEmpty(bean.tagId)) {
            //点击知识点进入按知识点分类的错题列表界面
            startActivity(Intent(intent).setClass(this@SubjectMistakeListActivity,KnowledgeSubjectMistakeListActivity::class.java).apply {
                // These literal keys equal TAGS_ID and TAGS_NAME, so the new screen reads them
                // like the constants.
                putExtra("TAGS_ID", bean.tagId)
                putExtra("TAGS_NAME", bean.tagName)
                putExtra(NOTEBOOK_ID,mNotebookId);
            })
        } else if (!TextUtils.isEmpty(bean.userTagId)) {
            //修改筛选条件添加标签
            mMistakeFilterLayout?.mFilterCriteriaBean?.filterLabelIdListString = bean.userTagId;
            mMistakeFilterLayout?.setSelectFilterLabelText();
            reFreshData();
        }
    }
}
