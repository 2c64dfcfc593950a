/*
 * Shows a swipeable series of wrong-question detail pages in a ViewPager2, with one
 * ErrorDetailFragment per ErrorDetailBean passed in the launching intent. initView reads the state
 * mode, start index and bean lists from the intent, then builds the fragments. It then fetches the
 * category list for the first bean's taskId, and in category mode hands that list to the page on
 * screen. onMsgEvent keeps mErrorDetailBeanList and the adapter's fragmentList in step by removing
 * the same index from both, and closes the screen once no page is left.
 */
package com.xh.wronganswer.errordetail.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.xh.wronganswer.base.BaseStatusActivity
import com.xh.wronganswer.base.CommonConstant
import com.xh.wronganswer.errordetail.adapter.ErrorDetailAdapter
import com.xh.wronganswer.errordetail.bean.ErrorDetailBean
import com.xh.wronganswer.errordetail.request.RequestCategoryHelper
import com.xh.wronganswer.errordetail.viewmodel.ReturnMessageBean
import com.xh.wronganswer.utils.StatusBarUtil
import com.xh.wronganswermodule.R

/**
 * @description 错题解析
 */
class ErrorDetailActivity : BaseStatusActivity() {
    companion object {
        const val TAG = "ErrorDetailActivity"

        const val ANSWER_ROOM_ID = "answerRoomId"
        const val TASK_ID = "taskId"                //作业ID
        const val TOPIC_ID = "topicId"              //题号ID
        const val HAVE_LIVE = "haveLive"
        const val LIVE_NAME = "LiveName"

        //错题状态参数
        const val QUESTION_STATE = "question_state"
        /**
         * Values 0 to 6 are what QUESTION_STATE carries; initFragmentList passes the chosen value
         * unchanged to every fragment.
         */
        const val UNCATEGORIZED_TEA_WATCH = 0       //未归类老师观看错题详情
        const val UNCATEGORIZED_TEA_CATEGORY = 1    //对未归类错题进行归类操作
        const val UNCATEGORIZED_STU_WATCH = 2       //学生观看未归类错题列表中的错题详情
        const val CATEGORIZED_TEA_WATCH = 3         //已归类老师观看错题详情
        const val CATEGORIZED_STU_WATCH = 4         //学生观看已归类错题列表中的错题详情
        const val JUST_PREVIEW = 5                  //仅预览题目
        const val BY_RETURN_STU_WATCH = 6

        //ErrorDetailFragment的下标传值
        const val CURR_POSITION = "curr_position"
        const val ERROR_DETAIL_BEAN_LIST = "error_detail_bean_list"
    }

    /**
     * 适配器
     */
    private var mErrorDetailAdapter: ErrorDetailAdapter? = null

    /**
     * 当前显示的位置
     */
    private var mCurrPosition: Int = 0
    /**
     * Returns the start index read from the intent, not the page shown now; getCurrentPosition
     * reads the live pager instead.
     */
    val currentPosition: Int get() = mCurrPosition
    /**
     * -1 means the extra was missing; initView then only shows a toast and leaves the lists null,
     * so the pager gets zero pages.
     */
    private var mQuestionState: Int = -1
    internal var mErrorDetailBeanList: ArrayList<ErrorDetailBean>? = null
    var mReturnMessageBeanList: List<ReturnMessageBean>? = null
    var mViewPager: ViewPager2? = null
    /**
     * Null until the category request calls back; set only inside that callback.
     */
    internal var mCategoryBeanList: List<RequestCategoryHelper.CategoryBean>? = null

    override fun getLayoutResId(): Int {
        return R.layout.activity_error_detail
    }

    override fun initView() {
        intent?.let{
            //错题状态
            mQuestionState = it.getIntExtra(QUESTION_STATE, -1)

            val roomStatus = it.getIntExtra(CommonConstant.ROOM_STATUS, -1)
            // A history room overrides whatever state was passed with JUST_PREVIEW.
            if (roomStatus == CommonConstant.RoomStatus.HISTORY.ordinal) {
                mQuestionState = JUST_PREVIEW
            }
            if (mQuestionState == -1) {
                showToast("QUESTION_STATE 参数必须要传！")
            } else {
                //当前显示题目所在列表下标
                mCurrPosition = it.getIntExtra(CURR_POSITION, -1)
                // State 1 (category mode) may omit CURR_POSITION; mCurrPosition then stays -1 and
                // that value reaches setCurrentItem.
                if (mQuestionState != 1 && mCurrPosition == -1) {
                    showToast("CURR_POSITION 参数必须要传！")
                } else {
                    //题目列表数据
                    mErrorDetailBeanList = it.getParcelableArrayListExtra(ERROR_DETAIL_BEAN_LIST)
                    mReturnMessageBeanList = it.getParcelableArrayListExtra("return_message_bean_list")
                }
            }
        }

        mViewPager = findViewById(R.id.view_pager)

        findViewById<View>(R.id.btn_close).setOnClickListener {
            finish()
        }

        // Runs after the pager is found, since it needs the view instance.
        StatusBarUtil.setMarginWithStatusBarView(mViewPager)

        //viewpager2 初始化
        val errorDetailFragments: MutableList<com.xh.wronganswer.errordetail.ui.ErrorDetailFragment> = initFragmentList()
        mErrorDetailAdapter = ErrorDetailAdapter(
            errorDetailFragments,
            supportFragmentManager, lifecycle
        )
        mViewPager!!.adapter = mErrorDetailAdapter
        // false skips the scroll animation, so the screen opens directly on mCurrPosition.
        mViewPager!!.setCurrentItem(mCurrPosition, false)

        //进入页面直接显示分类列表
        if (!mErrorDetailBeanList.isNullOrEmpty()) {
        // Only the first bean's taskId is used to request categories for the whole list.
        RequestCategoryHelper.getCategoryListData(mErrorDetailBeanList!![0].taskId) { categoryBeanList ->
            mCategoryBeanList = categoryBeanList

            // In other states the categories are only stored in mCategoryBeanList, for later
            // readers.
            if (mQuestionState == UNCATEGORIZED_TEA_CATEGORY) {
                // Uses the page current when the response arrives, not necessarily mCurrPosition
                // if the user has swiped since.
                val fragment: ErrorDetailFragment? = mErrorDetailAdapter?.fragmentList?.get(
                    mViewPager!!.currentItem
                )
                if (fragment != null) {
                    fragment.initCategoryRecyclerView(mCategoryBeanList!!)
                }
            }
        }
        }

        try {
            // Reads ViewPager2's private inner RecyclerView and multiplies its mTouchSlop by 5, so
            // a drag must travel five times farther before a swipe starts (e.g. 8 px becomes 40
            // px). If a field lookup or cast fails, the exception is swallowed and the default
            // slop stays.
            val recyclerView = ViewPager2::class.java.getDeclaredField("mRecyclerView")
            recyclerView.isAccessible = true
            val rv = recyclerView[mViewPager] as RecyclerView
            val touchSlop = RecyclerView::class.java.getDeclaredField("mTouchSlop")
            touchSlop.isAccessible = true
            val value = touchSlop[rv] as Int
            touchSlop[rv] = value * 5 //修改 touchSlop的值
        } catch (ignore: Exception) {
        }
    }

    /**
     * Reflects swipes made since opening, unlike currentPosition.
     */
    internal fun getCurrentPosition(): Int {
        return mViewPager!!.currentItem
    }

    /**
     * 根据题目列表创建详情页面
     */
    private fun initFragmentList(): MutableList<com.xh.wronganswer.errordetail.ui.ErrorDetailFragment> {
        val errorDetailFragments: MutableList<com.xh.wronganswer.errordetail.ui.ErrorDetailFragment> =
            ArrayList<com.xh.wronganswer.errordetail.ui.ErrorDetailFragment>()
        // A null list yields an empty fragment list, so the pager shows nothing.
        if (mErrorDetailBeanList != null) {
            for (errorDetailBean in mErrorDetailBeanList!!) {
                errorDetailFragments.add(
                    com.xh.wronganswer.errordetail.ui.ErrorDetailFragment.newInstance(
                        mQuestionState,
                        errorDetailBean.answerRoomId,
                        errorDetailBean.taskId,
                        errorDetailBean.topicId
                    )
                )
            }
        }
        return errorDetailFragments
    }

    override fun onMsgEvent(action: String?, obj: Any?) {
        super.onMsgEvent(action, obj)
        when (action) {
            "post_question_operate" -> {
                // Unchecked cast: a payload of another type with this action throws
                // ClassCastException.
                val bean = obj as QuestionOperateBean
                val operateTag = bean.operateTag
                // Only operate tags 4, 5 and 6 remove the question; other tags change nothing
                // here.
                if (operateTag == 4
                    || operateTag == 5
                    || operateTag == 6) {
                    mErrorDetailBeanList?.let { ls ->
                        for ((i, obj1) in ls.withIndex()) {
                            if (obj1.topicId == bean.topicId) {
                                // Bean and fragment are removed at the same index so page i stays
                                // tied to bean i. For example, with 3 beans and a match at index
                                // 1, both lists shrink to 2 and notifyItemRemoved(1) runs. The
                                // break stops iterating a list that was just modified.
                                mErrorDetailBeanList?.removeAt(i)
                                mErrorDetailAdapter?.fragmentList?.removeAt(i)
                                mErrorDetailAdapter?.notifyItemRemoved(i)
                                var finishActivity = false
                                // Removing the last remaining page finishes the activity.
                                if (mErrorDetailAdapter?.fragmentList?.isEmpty() == true) {
                                    finishActivity = true
                                }
                                if (finishActivity) {
                                    finish()
                                }
                                break
                            }
                        }
                    }
                }
            }
            else -> {}
        }
    }

}
