/*
 * Shows one wrong-answer question as a page inside ErrorDetailActivity's pager, for teacher and
 * student viewers alike. Arguments supply the question state and the room, task and topic ids.
 * initView loads the question through the teacher or student request helper, and
 * setButtonVisibility then sets every button and label from the loaded bean and the state. Click
 * handlers post operations to the server, and on success they broadcast a QuestionOperateBean
 * under "post_question_operate" so other pages can refresh. Micro-course viewing, recording and
 * saving run through viewWk, startRecord and updateCwpInfo, and onMsgEvent receives the results of
 * stroke writing and recording for the pager's current page.
 */
package com.xh.wronganswer.errordetail.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.common.base.BaseFragment
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.util.ContextMessage
import com.xh.common.util.FileUtil
import com.xh.common.util.GsonUtil
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.TimeUtil
import com.xh.common.util.Utils
import com.xh.common.widget.MessageDialogFragment
import com.xh.wronganswer.base.CommonConstant
import com.xh.wronganswer.base.DefaultXhPresenter
import com.xh.wronganswer.base.UserBasicsBean
import com.xh.wronganswer.base.UserRoleConfig
import com.xh.wronganswer.errordetail.adapter.SelectCategoryAdapter
import com.xh.wronganswer.errordetail.bean.CategorySelectBean
import com.xh.wronganswer.errordetail.bean.ErrorDetailBean
import com.xh.wronganswer.errordetail.bean.ExtendMenuItemBean
import com.xh.wronganswer.errordetail.bean.MicroCourseFinishBean
import com.xh.wronganswer.errordetail.bean.MicroCourseJsonBean
import com.xh.wronganswer.errordetail.bean.QuestionDetailBean
import com.xh.wronganswer.errordetail.request.MicroCourseRequestHelper
import com.xh.wronganswer.errordetail.request.RequestCategoryHelper
import com.xh.wronganswer.errordetail.request.StuDetailRequestHelper
import com.xh.wronganswer.errordetail.request.TeaDetailRequestHelper
import com.xh.wronganswer.errordetail.viewmodel.PreviewReturnViewModel
import com.xh.wronganswer.errordetail.weiget.ErrorDetailViewGroup
import com.xh.wronganswer.errordetail.weiget.ExtendMenuPopup
import com.xh.wronganswer.home.HomeModel
import com.xh.wronganswer.msg.bean.CwpEditInfo
import com.xh.wronganswer.utils.FilePathUtil
import com.xh.wronganswer.utils.download.CwpDownloadUnZipManger
import com.xh.wronganswer.utils.glide.SmartGlideUtil
import com.xh.wronganswer.utils.record.RecordCwpManager
import com.xh.xhcore.common.base.XhBasePresenter
import java.util.ArrayList
import java.util.Date
import kotlin.jvm.internal.Ref
import com.xh.wronganswermodule.R

/**
 * 这个Fragment通用于分类查看、未分类查看、老师详情页、学生详情页共用界面
 * 题目的展示通用内容在这里进行初始化，
 */
class ErrorDetailFragment : BaseFragment<Any, XhBasePresenter<Any>>(), View.OnClickListener {

    /**
     * Log tag for the read-marking and micro-course recording messages below.
     */
    private val TAG = "ErrorDetailFragment"

    /**
     * Read once when the fragment is constructed. It picks the teacher or student request path in
     * initView, the labels of the more menu and the writing button, and the delete operation code.
     */
    internal var mIsTeacher: Boolean = UserRoleConfig.isOwnerTeacher()
    /**
     * Stays -1 unless getBundleData finds the argument. setButtonVisibility compares it against
     * the values 0 to 5, and -1 matches none of them.
     */
    internal var mQuestionState = -1
    /**
     * These ids start at 0 and become -1 when the argument key is missing. Every server request
     * and every message or micro-course topic comparison in this fragment uses them.
     */
    internal var mAnswerRoomId: Long = 0
    internal var mTopicId: Long = 0
    internal var mTaskId: Long = 0
    /**
     * Shows the micro-course count through setWkViewStatus. Tapping it runs viewWk.
     */
    internal var mTvWkNum: AppCompatTextView? = null

    /**
     * Stays null until the detail request's callback fills it. setButtonVisibility waits for it,
     * but several click paths unwrap it with !! and assume it has already arrived.
     */
    internal var mQuestionDetailBean: QuestionDetailBean? = null
    /**
     * Holds the micro-course list from the last fetch, dialog update or successful save.
     * getMicCourseList copies it, so recording works on a separate list until a save succeeds.
     */
    internal var courseInfoList: List<MicroCourseJsonBean>? = null

    //<editor-fold desc="视图ID初始化">
    private var mBtnClose: AppCompatImageView? = null //关闭按钮
    private var mTvUncategorizedIndex: AppCompatTextView? = null //未分类第几题/几题
    private var mTvCategoryName: AppCompatTextView? = null //错题分类名称，如2号本、近三个月的错题...
    private var mTvStudentName: AppCompatTextView? = null //发布人名称展示
    private var mBtnSaveCategory: AppCompatTextView? = null //保存分类4
    private var mIvMore: AppCompatTextView? = null //3个点more
    private var mBtnRecordWk: AppCompatTextView? = null //录微课
    private var mIvTypicalTag: AppCompatImageView? = null //典型题标签
    private var mBtnWriteStroke: AppCompatTextView? = null //书写笔迹
    private var mBtnSetTypical: AppCompatTextView? = null //设置典型题
    private var mBtnSetDoubt: RelativeLayout? = null //设置疑惑框
    private var mTvSetDoubt: AppCompatTextView? = null //设置疑惑框
    private var mIvSetDoubt: AppCompatImageView? = null //设置疑惑图标
    private var mErrorDetailViewGroup: ErrorDetailViewGroup? = null //错题详情框
    private var mIvDoubtTag: AppCompatImageView? = null //疑惑标签
    private var mTvIndex: AppCompatTextView? = null //第几题/几题
    private var mBtnReturnStuQuestion: AppCompatTextView? = null //点击退回
    private var mTvCategoryTitle: AppCompatTextView? = null //修改分类x
    private var mCategoryRecyclerView: RecyclerView? = null //分类选中列表
    private var mClDeleteQuestion: ConstraintLayout? = null //删除试题布局
    private var mViewSpare: View? = null //剩余间隔
    //</editor-fold>

    private var mSelectCategoryAdapter: SelectCategoryAdapter? = null
    /**
     * Created only on the student path. For teachers it stays null, so setButtonVisibility's
     * remarkMessageToRead call is skipped.
     */
    private var mViewModel: PreviewReturnViewModel? = null
    /**
     * Collects the message ids that the view model reports as marked read. setButtonVisibility
     * checks this list so it does not ask again for an id that is already confirmed. It is null
     * until the first report arrives.
     */
    var postReadMessageIds: MutableList<String>? = null

    companion object {

        /**
         * The four icon lists are parallel: entry n in each one belongs to the same category slot.
         * The slot is either a category's position in the host list or the index from
         * HomeModel.getTagIndex. This list gives the icons in the category popup.
         */
        private val mIconResIdList = arrayListOf(
                R.drawable.shape_category_icon_e14e90,
                R.drawable.shape_category_icon_df9d2e,
                R.drawable.shape_category_icon_b752e9,
                R.drawable.shape_category_icon_41cd53
        )

        /**
         * Gives the small icon drawn left of mTvCategoryName, chosen by HomeModel.getTagIndex of
         * the question's tag.
         */
        private val mIconResIdList4 = arrayListOf(
                R.drawable.xialafen, R.drawable.xialaju,R.drawable.xialazi,R.drawable.xialalv
        )

        /**
         * Gives the ripple backgrounds of the horizontal category selection row, matched to
         * categories by their index.
         */
        private val mIconResIdList2 = arrayListOf(
                R.drawable.shape_category_icon_e14e90_ripple,
                R.drawable.shape_category_icon_df9d2e_ripple,
                R.drawable.shape_category_icon_b752e9_ripple,
                R.drawable.shape_category_icon_41cd53_ripple
        )

        /**
         * Gives the images of the category selection row, matched to the same indices as the
         * ripple backgrounds.
         */
        private val mIconResIdList3 = arrayListOf(
                R.drawable.daxuanzhongfen,R.drawable.daxuanzhongju,R.drawable.daxuanzhongzi,R.drawable.daxuanzhonglv
        )

        /**
         * Stores the four values under the keys that getBundleData reads back, so the key strings
         * in both places must stay identical.
         */
        fun newInstance(
            questionState: Int, answerRoomId: Long, taskId: Long, topicId: Long
        ): ErrorDetailFragment {
            val args = Bundle()
            args.putInt("question_state", questionState)
            args.putLong("answerRoomId", answerRoomId)
            args.putLong("taskId", taskId)
            args.putLong("topicId", topicId)

            val fragment = ErrorDetailFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun layoutId(): Int = R.layout.activity_error_detail2

    override fun initPresenter(): XhBasePresenter<Any> = DefaultXhPresenter()

    /**
     * With no arguments at all, every field keeps its initial value. A missing key yields -1 for
     * the state and for each id.
     */
    override fun getBundleData() {
        arguments?.let {
            mQuestionState = it.getInt("question_state", -1)
            mAnswerRoomId = it.getLong("answerRoomId", -1)
            mTopicId = it.getLong("topicId", -1)
            mTaskId = it.getLong("taskId", -1)
        }
    }

    /**
     * Looks up all views, wires the listeners and starts loading the question. Both
     * requireActivity and the later casts expect the host to be ErrorDetailActivity; any other
     * host throws on the cast.
     */
    override fun initView() {
        val contentView = mRootView
        mBtnClose = contentView.findViewById(R.id.btn_close)
        mTvUncategorizedIndex = contentView.findViewById(R.id.tv_uncategorized_index)
        mTvCategoryName = contentView.findViewById(R.id.tv_category_name)
        mTvStudentName = contentView.findViewById(R.id.tv_student_name)
        mTvWkNum = contentView.findViewById(R.id.tv_wk_num)
        mBtnSaveCategory = contentView.findViewById(R.id.btn_save_category)
        mIvMore = contentView.findViewById(R.id.iv_more)
        mBtnRecordWk = contentView.findViewById(R.id.btn_record_wk)
        mIvTypicalTag = contentView.findViewById(R.id.iv_typical_tag)
        mBtnWriteStroke = contentView.findViewById(R.id.btn_write_stroke)
        mBtnSetTypical = contentView.findViewById(R.id.btn_set_typical)
        mBtnSetDoubt = contentView.findViewById(R.id.btn_set_doubt)
        mTvSetDoubt = contentView.findViewById(R.id.tv_set_doubt)
        mIvSetDoubt = contentView.findViewById(R.id.iv_set_doubt)
        mErrorDetailViewGroup = contentView.findViewById(R.id.error_detail_view_group)
        mIvDoubtTag = contentView.findViewById(R.id.iv_doubt_tag)
        mTvIndex = contentView.findViewById(R.id.tv_index)
        mBtnReturnStuQuestion = contentView.findViewById(R.id.btn_return_student_question)
        mTvCategoryTitle = contentView.findViewById(R.id.tv_category_title)
        mCategoryRecyclerView = contentView.findViewById(R.id.recycler_view)
        mViewSpare = contentView.findViewById(R.id.view_spare)
        mClDeleteQuestion = contentView.findViewById(R.id.cl_delete_question)

        // Runs after every findViewById above because initListener unwraps each view with !!.
        initListener()
        // Hands the host's ViewPager2 to the image's gesture controller through
        // enableScrollInViewPager2.
        mErrorDetailViewGroup!!.mGestureFrameLayout!!.controller.enableScrollInViewPager2((requireActivity() as ErrorDetailActivity).mViewPager)

        if (mIsTeacher) {
            //老师查看请求
            TeaDetailRequestHelper.getQuestionData(
                mAnswerRoomId, mTaskId, mTopicId
            ) {
                // The page cannot be laid out before the bean exists, so the visibility pass runs
                // inside the callback.
                mQuestionDetailBean = it
                setButtonVisibility()
            }

            // Snapshots the host's category list at this moment. If the host list is null, the row
            // holds only the trailing remove item.
            initCategoryRecyclerView((activity as ErrorDetailActivity?)?.mCategoryBeanList)
        } else {
            // Students get a view model whose read results are observed for the fragment's
            // lifetime. Each reported id is appended to postReadMessageIds.
            mViewModel =
                ViewModelProvider(this).get(PreviewReturnViewModel::class.java)
            mViewModel?.remarkMessageToReadResult?.observe(this, Observer<String> {
                if (postReadMessageIds == null) {
                    postReadMessageIds = mutableListOf()
                }
                postReadMessageIds!!.add(it)
            })

            //学生查看请求
            StuDetailRequestHelper.getQuestionData(
                mAnswerRoomId, mTaskId, mTopicId
            ) {
                mQuestionDetailBean = it
                setButtonVisibility()
                //标记已读
                mQuestionDetailBean?.unreadMessageRes?.find { it.type == 6 }?.let {
                    HomeModel.markRead(
                        listOf(it.type),
                        mAnswerRoomId,
                        mTaskId,
                        mTopicId
                    ) { }
                }
            }
        }
    }

    /**
     * This page's zero-based index among the host's questions, found by its topic (-1 without a list).
     */
    private fun ownPosition(act: ErrorDetailActivity) = act.mErrorDetailBeanList?.indexOfFirst { it.topicId == mTopicId } ?: -1

    /**
     * 控制按钮的现隐藏
     */
    private fun setButtonVisibility() {
        // Returns early while the bean has not arrived or the fragment has no activity. A non-null
        // activity of another type would throw on the cast instead.
        val bean = mQuestionDetailBean ?: return
        val act = activity as ErrorDetailActivity? ?: return

        //标题，是否是未分类详情
        mTvUncategorizedIndex!!.visibility = if (mQuestionState == 1) View.VISIBLE else View.GONE
        // ownPosition is zero-based, so the first of 5 questions shows "未分类1/5题". A null list
        // prints "null" as the total.
        mTvUncategorizedIndex!!.text = "未分类${ownPosition(act) + 1}/${act.mErrorDetailBeanList?.size}题"

        //名称
        mTvStudentName!!.text = if (bean.userId == UserBasicsBean.mUserId?.toInt()) {
            "我的"
        } else {
            if (bean.roles.contains(UserRoleConfig.ROLE_STU)) {
                bean.userName //学生提交的错题，显示学生名字
            } else {
                "老师" //老师手工提交的错题，显示老师
            }
        }

        //微课按钮
        setWkViewStatus(bean.isMicroCourse == 1, bean.microCourseNum)

        //保存分类
        mBtnSaveCategory!!.visibility = if (mQuestionState == 1) View.VISIBLE else View.GONE
        mBtnSaveCategory!!.text = "保存4"

        //错题分类名称
        mTvCategoryName!!.visibility =
            if (mQuestionState == 3 || mQuestionState == 4 || mQuestionState == 5) {
                View.VISIBLE
            } else {
                View.GONE
            }
        mTvCategoryName!!.isClickable = mQuestionState == 3

        // Tag 0 means the question is not classified, as checkErrorDetailBeanList's comment
        // states, and it leaves the label untouched. A tag whose getTagIndex is -1 gets its name
        // but no icon.
        if (bean.tag != 0) {
            mTvCategoryName?.text = HomeModel.getTagName(bean.tag)
            HomeModel.getTagIndex(bean.tag).let {
                if (it != -1) {
                    val drawable = context?.getDrawable(mIconResIdList4[it])
                    drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    mTvCategoryName?.setCompoundDrawables(drawable, null, null, null)
                }
            }
        }

        //有没有分类标题
        if (mQuestionState == 1){
            mTvCategoryTitle!!.visibility=View.VISIBLE
            mCategoryRecyclerView!!.visibility=View.VISIBLE
            mBtnReturnStuQuestion!!.visibility=View.VISIBLE
        }else{
            mTvCategoryTitle!!.visibility=View.GONE
            mCategoryRecyclerView!!.visibility=View.GONE
            mBtnReturnStuQuestion!!.visibility=View.GONE
        }
        //右上角点点点
        mIvMore!!.visibility =
            if (bean.status == 1 || mQuestionState == 1 || mQuestionState == 5 || meIsStudentButIsNotMyQuestion()) {
                View.GONE
            } else {
                View.VISIBLE
            }

        //录微课
        mBtnRecordWk!!.visibility =
            if (mQuestionState != 0 && mQuestionState != 3) View.GONE else View.VISIBLE

        //书写笔迹
        mBtnWriteStroke!!.visibility =
            if (bean.status == 1 || mQuestionState == 1 || mQuestionState == 5 || meIsStudentButIsNotMyQuestion()) {
                View.GONE
            } else {
                View.VISIBLE
            }
        // A teacher sees "批改" only on another user's question. A student always sees "书写". The
        // written strokes come back through onMsgEvent.
        mBtnWriteStroke!!.text = if (mIsTeacher) {
            if (bean.userId == UserBasicsBean.mUserId!!.toInt()) {
                "书写"
            } else {
                "批改"
            }
        } else {
            "书写"
        }

        //设置典型题
        mBtnSetTypical!!.visibility =
            if (mQuestionState != 0 && mQuestionState != 3) View.GONE else View.VISIBLE
        // The button's selected flag set here drives the next typical toggle request in onClick.
        setTypicalState(bean.isTypical == 1)

        //设置疑惑框
        mBtnSetDoubt!!.visibility =
            if (bean.status == 0 && !meIsStudentButIsNotMyQuestion() && (mQuestionState == 2 || mQuestionState == 4)) {
                View.VISIBLE
            } else {
                View.GONE
            }
        setDoubtState(bean.isQuestion == 1)

        //展示第几题/几题
        mTvIndex!!.visibility = if (mQuestionState == 1) View.GONE else View.VISIBLE
        mTvIndex!!.text = "${ownPosition(act) + 1}/${act.mErrorDetailBeanList?.size}"

        // Loads the question image and both stroke layers, teacher and student, from the bean's
        // URLs.
        mErrorDetailViewGroup!!.setErrorDetail(
            imageUrl = bean.topicUrl,
            stuStrokesFileUrl = bean.stuPaintUrl,
            teaStrokesFileUrl = bean.teacherPaintUrl
        )

        // Uses the more button's condition without the state 1 case, so the spacer remains in the
        // uncategorized view.
        mViewSpare!!.visibility =
            if (bean.status == 1 || mQuestionState == 5 || meIsStudentButIsNotMyQuestion()) {
                View.GONE
            } else {
                View.VISIBLE
            }
        // The delete row appears only for status 1, and never for a student viewing another user's
        // question.
        mClDeleteQuestion!!.visibility =
            if (meIsStudentButIsNotMyQuestion() || bean.status != 1) View.GONE else View.VISIBLE

        //是我的新错题且未读，标记已读
        if (mQuestionDetailBean?.userId == UserBasicsBean.mUserId?.toInt() &&
            bean.status == 1
        ) {
            val messageId = getMessageIdByTopicId(mTopicId)
            if (postReadMessageIds?.contains(messageId) != true) {
                Log.d(TAG, "去设置 messageIdByTopicId=${messageId} 已读")
                mViewModel?.remarkMessageToRead(messageId)
            }
        }
    }

    /**
     * Builds one selectable item per category, with its background and image picked by index. A
     * final item with only an image is appended, and the click handler treats that last position
     * as "remove from current category". With three categories, positions 0 to 2 change the
     * category and position 3 removes it. Tapping the item equal to currCategorySelectBean sends
     * nothing.
     */
    fun initCategoryRecyclerView(categoryBeanList: List<RequestCategoryHelper.CategoryBean>?) {
        //添加选中列表
        val categorySelectList: MutableList<CategorySelectBean> = mutableListOf()
        categoryBeanList?.forEachIndexed { index, categoryBean ->
            categorySelectList.add(
                CategorySelectBean(
                    tagId = categoryBean.id,
                    backgroundRes = mIconResIdList2[index],
                    categoryName = categoryBean.name,
                    imageRes = mIconResIdList3[index]
                )
            )
        }

        categorySelectList.add(CategorySelectBean(imageRes = R.drawable.dayichufenleitubiao))

        mSelectCategoryAdapter = SelectCategoryAdapter(categorySelectList)
        mCategoryRecyclerView!!.layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        mCategoryRecyclerView!!.adapter = mSelectCategoryAdapter
        mSelectCategoryAdapter!!.setOnItemClickListener { _, _, position ->
            if (position == mSelectCategoryAdapter!!.data.size - 1) { //从当前分类剔除
                removeFromCurrCategory()
            } else { //更改分类
                val changeCategory = mSelectCategoryAdapter!!.getItem(position)
                if (changeCategory != mSelectCategoryAdapter!!.currCategorySelectBean) {
                    changeCategory(changeCategory.tagId, changeCategory.categoryName)
                }
            }
        }
    }

    /**
     * Sends opt 1 with value "topicId:tagId"; moving topic 12 to tag 5 sends "12:5". On success
     * the uncategorized view updates its selection and operation 4 is broadcast. No failure
     * callback is passed.
     */
    internal fun changeCategory(tagId: Int, categoryName: String?) {
        //要移动到的分类
        TeaDetailRequestHelper.postQuestionOperate(
            answerRoomId = mAnswerRoomId,
            taskId = mTaskId,
            teaQuestionOperateReqBean = TeaDetailRequestHelper.TeaQuestionOperateReqBean(
                opt = 1,
                topicIds = arrayOf(mTopicId.toString()),
                value = "$mTopicId:$tagId"
            )
        ) {
            //未分类详情，更新选中状态
            if (mQuestionState == 1) {
                mSelectCategoryAdapter?.changeCategory(tagId)
            }

            //更新其他详情页
            sendQuestionOperateMsg(4)
        }
    }

    /**
     * 获取消息id，标记已读
     */
    private fun getMessageIdByTopicId(currTopicId: Long): String {
        // Returns the messageId of the first return message whose topicId string equals this
        // topic. It gives an empty string when there is no host list, no match or no activity.
        val act = activity as ErrorDetailActivity? ?: return ""
        act.mReturnMessageBeanList?.let {
            it.forEach {
                if (it.topicId == currTopicId.toString()) {
                    return it.messageId.toString()
                }
            }
        }
        return ""
    }

    /**
     * Routes every clickable view to onClick, where they are told apart by view id.
     */
    private fun initListener() {
        mBtnClose!!.setOnClickListener(this) //关闭按钮
        mTvCategoryName!!.setOnClickListener(this)
        mTvWkNum!!.setOnClickListener(this) //点击微课数量按钮
        mIvMore!!.setOnClickListener(this) //3个点more
        mBtnRecordWk!!.setOnClickListener(this) //录微课
        mBtnWriteStroke!!.setOnClickListener(this) //书写笔迹
        mBtnSetTypical!!.setOnClickListener(this) //设为典型题
        mBtnSetDoubt!!.setOnClickListener(this) //设置疑惑框
        mBtnSaveCategory!!.setOnClickListener(this)
        mBtnReturnStuQuestion!!.setOnClickListener(this)
        mClDeleteQuestion!!.setOnClickListener(this)
    }

    /**
     * Repeated fast clicks are swallowed but still reported to the click tracker. Every other path
     * also ends at the tracker call at the bottom.
     */
    override fun onClick(v: View?) {
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }

        when (v?.id) {
            R.id.btn_close -> { //关闭按钮
                val act: FragmentActivity? = activity
                act?.finish()
            }
            R.id.tv_category_name -> { //错题分类名称，如2号本、近三个月的错题...
                // Lists the current category first, with its tag, displayed name and icon. Host
                // categories not equal to an entry already present follow, and a remove entry
                // comes last. The remove entry is built without a tagId, and selection treats
                // tagId 0 as removal.
                val categoryPopup = ExtendMenuPopup(context!!, v!!)
                val listData: MutableList<ExtendMenuItemBean> = mutableListOf()
                listData.add(
                    ExtendMenuItemBean(
                        mQuestionDetailBean!!.tag,
                        mTvCategoryName!!.text.toString(),
                        mIconResIdList[HomeModel.getTagIndex(mQuestionDetailBean!!.tag)]
                    )
                )
                //生成分类目录
                (activity as ErrorDetailActivity?)?.let {
                    it.mCategoryBeanList?.forEachIndexed { index, categoryBean ->
                        val itemBean = ExtendMenuItemBean(
                            categoryBean.id,
                            categoryBean.name,
                            mIconResIdList[index]
                        )
                        if (!listData.contains(itemBean)) {
                            listData.add(itemBean)
                        }
                    }
                }
                listData.add(ExtendMenuItemBean(textString = "移除分类", iconResId = R.drawable.yichufenleitubiao))

                categoryPopup.setData(listData)
                    .setOnItemSelectedListener(object : ExtendMenuPopup.OnItemSelectedListener {
                        override fun itemSelected(
                            position: Int,
                            extendMenuItemBean: ExtendMenuItemBean
                        ) {
                            // Warns first when this is the last uncategorized question. Choosing
                            // any entry, even the current category, sends a request.
                            checkErrorDetailBeanList("改变分类", R.string.confirm) {
                                if (extendMenuItemBean.tagId == 0) {
                                    removeFromCurrCategory()
                                } else {
                                    changeCategory(extendMenuItemBean.tagId, extendMenuItemBean.textString)
                                }
                            }
                        }
                    })
                    .show(
                        v.width - Utils.getDimension(R.dimen.dp_154),
                        Utils.getDimension(R.dimen.dp_14),
                        R.style.Animation_top_right
                    )
            }
            R.id.btn_return_student_question -> { //点击退回
                // Sends opt 3 with value "0". On success it broadcasts operation 5, the same tag
                // that teaDeleteQuestion uses. No failure callback is passed.
                TeaDetailRequestHelper.postQuestionOperate(
                    answerRoomId = mAnswerRoomId,
                    taskId = mTaskId,
                    teaQuestionOperateReqBean = TeaDetailRequestHelper.TeaQuestionOperateReqBean(
                        opt = 3,
                        topicIds = arrayOf(mTopicId.toString()),
                        value = "0"
                    )
                ) {
                    //更新其他详情页
                    sendQuestionOperateMsg(5)
                }
            }
            R.id.tv_wk_num -> { //点击微课数量按钮
                viewWk()
            }
            R.id.iv_more -> { //3个点more
                val extendMenuPopup = ExtendMenuPopup(context!!, v!!)
                // Holds a single entry. Teachers see "删除" on their own question and "打回" on
                // others' questions, and students always see "删除".
                val submenuText =
                    if (mIsTeacher) {
                        if (mQuestionDetailBean?.userId == UserBasicsBean.mUserId?.toInt()) {
                            "删除"
                        } else {
                            "打回"
                        }
                    } else {
                        "删除"
                    }

                val list = mutableListOf(
                    ExtendMenuItemBean(
                        textString = submenuText,
                        iconResId = 0,
                        itemType = 1
                    )
                )

                extendMenuPopup.setData(list)
                    .setOnItemSelectedListener(object : ExtendMenuPopup.OnItemSelectedListener {
                        override fun itemSelected(
                            position: Int,
                            extendMenuItemBean: ExtendMenuItemBean
                        ) {
                            // Ownership is tested again at selection time. A teacher's own
                            // question with a micro-course or teacher strokes always shows the
                            // delete-everything warning, and otherwise only the last-question
                            // check applies. "打回" also calls teaDeleteQuestion, which then picks
                            // opt 3 because the question is not the teacher's own.
                            if (mIsTeacher) {
                                if (mQuestionDetailBean?.userId == UserBasicsBean.mUserId?.toInt()) { //删除
                                    if (mQuestionDetailBean?.isMicroCourse == 1 || !TextUtils.isEmpty(
                                            mQuestionDetailBean?.teacherPaintUrl
                                        )
                                    ) { //删除所有信息
                                        showDeleteEverythingDialog(
                                            remindMsg = "删除后，题目上的微课批改等信息也会一并删除",
                                            heightDimenResId = R.dimen.dp_180,
                                            confirmTextResId = R.string.wrong_answer_confirm_delete,
                                            onExecute = { teaDeleteQuestion() }
                                        )
                                    } else {
                                        checkErrorDetailBeanList("删除", R.string.wrong_answer_confirm_delete) {
                                            teaDeleteQuestion()
                                        }
                                    }
                                } else { //打回
                                    checkErrorDetailBeanList("打回", R.string.wrong_answer_confirm_return) {
                                        teaDeleteQuestion()
                                    }
                                }
                            } else {
                                // Students delete without a confirmation dialog, and failures are
                                // ignored here. A successful delete broadcasts operation 6.
                                StuDetailRequestHelper.deleteQuestion(
                                    answerRoomId = mAnswerRoomId, taskId = mTaskId, topicId = mTopicId,
                                    successInvoke = {
                                        sendQuestionOperateMsg(6)
                                    },
                                    failedInvoke = { _, _ -> }
                                )
                            }
                        }
                    })
                    .show(0, -Utils.getDimension(R.dimen.dp_128), R.style.Animation_bottom_left)
            }
            R.id.btn_record_wk -> { //录微课
                // Recording needs the question image already cached locally. The path from the
                // image loader must point at an existing file, or a toast reports the download
                // failure and nothing else runs.
                SmartGlideUtil.getImgCachePath(mQuestionDetailBean?.topicUrl!!) { imgCachePath ->
                    Log.d(
                        TAG, "showSelectRecordInfoDialog: imgCachePath=$imgCachePath " +
                                "缓存存在吗？" + FileUtil.isFileExist(imgCachePath)
                    )
                    if (FileUtil.isFileExist(imgCachePath)) {
                        showSelectRecordInfoDialog(
                            mQuestionDetailBean?.topicUrl!!,
                            imgCachePath!!
                        )
                    } else {
                        showToast("图片下载失败")
                    }
                }
            }
            R.id.btn_write_stroke -> { //书写笔迹
                // Opens the writing screen with the ids and the image and stroke URLs. The saved
                // stroke URL returns as "send_strokes_success" in onMsgEvent.
                val intent = Intent(context, CorrectErrorDialogActivity::class.java)
                intent.run {
                    putExtra("answerRoomId", mAnswerRoomId)
                    putExtra("taskId", mTaskId)
                    putExtra("topicId", mTopicId)
                    putExtra("topicUrl", mQuestionDetailBean!!.topicUrl)
                    putExtra("teacherPaintUrl", mQuestionDetailBean!!.teacherPaintUrl)
                    putExtra("stuPaintUrl", mQuestionDetailBean!!.stuPaintUrl)
                }
                startActivity(intent)
            }
            R.id.btn_set_typical -> { //设为典型题
                // A selected button sends 0 to cancel, and an unselected one sends 1 to set. On
                // success setTypicalState flips the selected flag of v, which is this same button,
                // so the broadcast carries the new state. Setting a question sends "1" and then
                // reports true.
                val needSet = if (v!!.isSelected) 0 else 1
                TeaDetailRequestHelper.postQuestionOperate(
                    answerRoomId = mAnswerRoomId,
                    taskId = mTaskId,
                    teaQuestionOperateReqBean = TeaDetailRequestHelper.TeaQuestionOperateReqBean(
                        opt = 2,
                        topicIds = arrayOf(mTopicId.toString()),
                        value = needSet.toString()
                    )
                ) {
                    setTypicalState(!v.isSelected)
                    sendQuestionOperateMsg(
                        0,
                        v.isSelected
                    )
                }
            }
            R.id.btn_set_doubt -> { //设置疑惑框
                // Follows the typical toggle pattern with string values and opt 6 on the student
                // helper. setDoubtState flips the flag of v before the broadcast reads it, so
                // operation 3 reports the new state.
                val needSet = if (v!!.isSelected) "0" else "1"
                StuDetailRequestHelper.putQuestionOperate(
                    answerRoomId = mAnswerRoomId,
                    topicId = mTopicId,
                    taskId = mTaskId,
                    stuQuestionOperateReqBean = StuDetailRequestHelper.StuQuestionOperateReqBean(
                        opt = 6,
                        value = needSet
                    )
                ) {
                    //更新详情数据
                    setDoubtState(!v.isSelected)
                    sendQuestionOperateMsg(3, v.isSelected)
                }
            }
            R.id.btn_save_category -> {  //保存分类
                showToast("保存分类")
            }
            R.id.cl_delete_question -> {  //删除
                // Calls the student delete helper whatever the viewer's role is. On success it
                // broadcasts operation 6, and on failure it shows a toast.
                StuDetailRequestHelper.deleteQuestion(
                    answerRoomId = mAnswerRoomId, taskId = mTaskId, topicId = mTopicId,
                    successInvoke = {
                        sendQuestionOperateMsg(6)
                    },
                    failedInvoke = { _, _ -> showToast("删除失败") })
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * A question with a non-zero tag runs the action at once with false. A null bean also takes
     * this branch, because null is not equal to 0.
     */
    internal fun checkErrorDetailBeanList(msg: String, confirmTextResId: Int, onExecute: ((Boolean) -> Unit)) {
        if (mQuestionDetailBean?.tag != 0) { //该错题分类过，不是未分类的
            onExecute(false)
            return
        }
        //是未分类的且只剩一题，给出提示
        val act = activity as ErrorDetailActivity?
        if (act?.mErrorDetailBeanList?.size == 1) {
            showDeleteEverythingDialog(
                remindMsg = "这是分类内最后一题，${msg}后答疑室主页将隐藏此分类",
                heightDimenResId = R.dimen.dp_208,
                confirmTextResId = confirmTextResId,
                onExecute = { onExecute(true) }
            )
        } else {
            onExecute(false)
        }
    }

    /**
     * 从当前分类移除
     */
    internal fun removeFromCurrCategory() {
        // Sends opt 1 with value "topicId:0"; tag 0 is the unclassified tag that
        // checkErrorDetailBeanList tests. Views other than the uncategorized one blank the
        // category label, and every view broadcasts operation 4 as changeCategory does.
        TeaDetailRequestHelper.postQuestionOperate(
            answerRoomId = mAnswerRoomId,
            taskId = mTaskId,
            teaQuestionOperateReqBean = TeaDetailRequestHelper.TeaQuestionOperateReqBean(
                opt = 1,
                topicIds = arrayOf(mTopicId.toString()),
                value = "$mTopicId:0"
            )
        ) {
            //更新详情数据
            if (mQuestionState != 1) {
                mTvCategoryName?.text = ""
            }

            //更新其他详情页
            sendQuestionOperateMsg(4)
        }
    }

    /**
     * 设置疑惑框状态
     */
    private fun setDoubtState(isSelect: Boolean) {
        // The selected flag set here decides the next doubt request in onClick. The tag icon also
        // shows only when the viewer is not a student looking at another user's question.
        mBtnSetDoubt?.isSelected = isSelect
        mTvSetDoubt?.text = if (isSelect) "问号已点亮" else "有疑问？点亮小问号"
        mIvSetDoubt?.setImageResource(if (isSelect) R.drawable.ic_24_wen_sel else R.drawable.ic_24_wen_nor)
        mIvDoubtTag?.visibility = if (!meIsStudentButIsNotMyQuestion() && isSelect) View.VISIBLE else View.GONE
    }

    /**
     * 设置典型题状态
     */
    private fun setTypicalState(isSelect: Boolean) {
        // The selected flag set here decides whether the next typical request sets or cancels.
        mBtnSetTypical?.text = if (isSelect) "取消典型题" else "设置典型题"
        mBtnSetTypical?.isSelected = isSelect
        mIvTypicalTag?.visibility = if (isSelect) View.VISIBLE else View.GONE
    }

    //删除错题（包括删除所有的答疑信息）
    private fun showDeleteEverythingDialog(
        remindMsg: String,
        heightDimenResId: Int,
        confirmTextResId: Int,
        onExecute: () -> Unit
    ) {
        // Width is fixed at dp_480 and the height comes from the caller, dp_180 or dp_208 in this
        // file. Cancel is disabled through setOnCancelEnable, and confirm runs the action before
        // it dismisses the dialog.
        val messageDialogFragment = MessageDialogFragment.newInstance(
            R.dimen.dp_480,
            heightDimenResId
        )

        messageDialogFragment.setIsSingleButton(false)
            .setOnCancelEnable(false)
            .setContentInfo(
                remindMsg,
                R.color.color_333333,
                R.dimen.dp_20
            )
            .setOnDoubleBtnTextInfo(
                confirmTextResId, R.color.color_FF3C34, R.dimen.dp_20,
                R.string.wrong_answer_cancel, R.color.color_999999, R.dimen.dp_20
            )
            .setOnConfirmClickListener {
                onExecute()
                messageDialogFragment.dismissAllowingStateLoss()
            }
            .setOnCancelClickListener {
                messageDialogFragment.dismissAllowingStateLoss()
            }
            .showDialog(remindMsg)
    }

    /**
     * Uses opt 8 for the teacher's own question and opt 3 otherwise, always with value "1". On
     * success it broadcasts operation 5. No failure callback is passed.
     */
    internal fun teaDeleteQuestion() {
        val optType =
            if (mQuestionDetailBean?.userId == UserBasicsBean.mUserId?.toInt()) {
                8
            } else {
                3
            }

        TeaDetailRequestHelper.postQuestionOperate(
            answerRoomId = mAnswerRoomId,
            taskId = mTaskId,
            teaQuestionOperateReqBean = TeaDetailRequestHelper.TeaQuestionOperateReqBean(
                opt = optType,
                topicIds = arrayOf(mTopicId.toString()),
                value = "1"
            )
        ) {
            sendQuestionOperateMsg(5)
        }
    }

    //录微课方式选择
    private fun showSelectRecordInfoDialog(topicUrl: String, imgCachePath: String) {
        // With exactly one question, recording starts directly from the cached image. With
        // several, a dialog lets the user pick other questions as material or record directly. An
        // empty list matches neither branch, so nothing happens.
        val act = activity as ErrorDetailActivity?
        if (act?.mErrorDetailBeanList?.size == 1) { //只有一个
            startRecord(imgCachePath, "IMAGE")
        } else if (act?.mErrorDetailBeanList!!.size > 1) { //多个
            val messageDialogFragment = MessageDialogFragment.newInstance(
                R.dimen.dp_480,
                R.dimen.dp_185
            )
            messageDialogFragment.setIsSingleButton(false)
                .setOnCancelEnable(true)
                .setOnTouchOutside(true)
                .setContentInfo(
                    "录微课",
                    R.color.color_333333,
                    R.dimen.dp_24
                )
                .setOnDoubleBtnTextInfo(
                    R.string.wrong_answer_select_wk_material,
                    R.color.color_666666, R.dimen.dp_20,
                    R.string.wrong_answer_directly_record_wk,
                    R.color.color_666666, R.dimen.dp_20
                )
                .setOnConfirmClickListener {
                    messageDialogFragment.dismissAllowingStateLoss()
                    val intent = Intent(context, SelectMaterialActivity::class.java)
                    intent.putExtra("isPrepareLesson", false)
                    intent.putExtra("record_wk_selected_url", topicUrl)

                    //移除当前选中的
                    val mutableList = mutableListOf<ErrorDetailBean>()
                    val own = ownPosition(act!!)
                    for ((index, errorDetailBean) in act.mErrorDetailBeanList!!.withIndex()) {
                        if (own != index) {
                            mutableList.add(errorDetailBean)
                        }
                    }

                    // The extra needs an ArrayList of Parcelable items, so the filtered list is
                    // copied into one.
                    intent.putParcelableArrayListExtra(
                        "error_detail_bean_list",
                        ArrayList(mutableList)
                    )
                    startActivity(intent)
                }
                .setOnCancelClickListener {
                    messageDialogFragment.dismissAllowingStateLoss()
                    startRecord(imgCachePath, "IMAGE")
                }
                .showDialog("录微课")
        }
    }

    /**
     * Holds the last micro-course selection dialog. A returning CWP edit dismisses it, and
     * onDestroy clears it.
     */
    internal var selectPlayWkDialogFragment: SelectPlayWkDialogFragment? = null

    /**
     * 微课框
     */
    private fun viewWk() {
        // Does nothing when the network check reports no connection.
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            return
        }
        MicroCourseRequestHelper.getMicroCourseListInfo(
            mTopicId,
            {
                courseInfoList = it
                // Stamps each fetched course with this page's topic, room and task ids, so play
                // and edit requests carry them.
                courseInfoList?.forEach { microCourseJsonBean ->
                    microCourseJsonBean.apply {
                        topicId = this@ErrorDetailFragment.mTopicId
                        qaRoomId = this@ErrorDetailFragment.mAnswerRoomId
                        taskId = this@ErrorDetailFragment.mTaskId
                    }
                }
                setWkViewStatus(courseInfoList!!.isNotEmpty(), courseInfoList!!.size)

                // A single course plays at once for students or in state 5. Every other case opens
                // the selection dialog, including an empty list. Its callbacks keep courseInfoList
                // and the count label in step with edits made inside the dialog.
                if (courseInfoList!!.size == 1 && (UserRoleConfig.isStu() || mQuestionState == 5)) {
                    //只有一个微课时，学生任务列表可以立即播放
                    startPlayer(courseInfoList!![0])
                } else {
                    val selectPlayWkDialogFragment = SelectPlayWkDialogFragment()
                    selectPlayWkDialogFragment.onUpdateMicroCourse = { list: List<MicroCourseJsonBean> ->
                        courseInfoList = list
                        setWkViewStatus(list.isNotEmpty(), list.size)
                    }
                    selectPlayWkDialogFragment.onStartPlayer = { item: MicroCourseJsonBean ->
                        startPlayer(item)
                    }
                    this.selectPlayWkDialogFragment = selectPlayWkDialogFragment

                    this.selectPlayWkDialogFragment?.let { selectFragment ->
                        val argument = Bundle()
                        // it is the fetched list, serialized to JSON for the dialog together with
                        // the question state.
                        argument.putString("microCourse", GsonUtil.toJsonStr(it))
                        argument.putInt("question_state", mQuestionState)
                        selectFragment.removeAndShowDialog(
                            "SelectPlayWkDialogFragment",
                            argument
                        )
                    }
                }
            },
            { }
        )
    }

    /**
     * 设置微课数量视图
     */
    internal fun setWkViewStatus(isShow: Boolean, count: Int) {
        // The text is set even when the view is hidden, so showing it later displays the last
        // count.
        mTvWkNum!!.visibility = if (isShow) View.VISIBLE else View.GONE
        mTvWkNum!!.text = "微课($count)"
    }

    /**
     * 开始微课录制
     */
    private fun startRecord(localPath: String, taskType: String = "NONE", onlineUrl: String = "") {
        // Starts recording on a copy of the course list. For "COURSE" it finds the course by
        // online URL; when several match the last one wins, and no match leaves the bean null.
        // Otherwise a new bean is named by today's date plus "微课N", where N is the list size plus
        // one, so two existing courses give "微课3".
        val microCourseJsonBeanList = getMicCourseList()
        var microCourseJsonBean: MicroCourseJsonBean? = null
        if (taskType == "COURSE") { //编辑回来的
            for (it in microCourseJsonBeanList) {
                if (it.url == onlineUrl) {
                    microCourseJsonBean = it
                }
            }
        } else {
            microCourseJsonBean = MicroCourseJsonBean(
                0L,
                0L,
                "",
                TimeUtil.getYea2DayCHNFromDate(Date()) + "微课${microCourseJsonBeanList.size + 1}",
                mTopicId,
                "",
                0L,
                0L,
                mAnswerRoomId,
                mTaskId
            )
        }

        // The listener is registered before enterCwpRecord, so the result of this recording
        // reaches it. onDestroy passes null to the same method.
        RecordCwpManager.addRecordFinishListener(object : RecordCwpManager.RecordFinishListener {
            override fun recordFinish(microCourseFinishBean: MicroCourseFinishBean) {
                // On failure the progress is hidden. A retry dialog is offered only when the bean
                // exists and carries a non-empty tempLocalPath.
                if (!microCourseFinishBean.isSuccess) { //录制失败
                    CommonDialogHelper.getInstance().hideProgress()
                    if (microCourseJsonBean == null) {
                        Log.d(TAG, "recordFinish: 录制失败，路径返回为空")
                        return
                    } else if (microCourseJsonBean.tempLocalPath.isNullOrEmpty()) {
                        Log.d(TAG, "recordFinish: 录制失败，路径返回为空")
                        return
                    } else {
                        //上传云任务失败
                        showRetryUploadDialog(microCourseJsonBean!!, microCourseFinishBean.msg)
                    }

                    return
                }

                //微课成功保存，更新cwp数据
                val microCourse = microCourseFinishBean.microCourse
                // A result for another topic only hides the progress. In edit mode the URL and
                // duration are copied into the matched bean, which is also an element of the
                // copied list. A new recording is appended to that list before saving.
                if (microCourse!!.topicId == mTopicId) {
                    if (taskType == "COURSE") {
                        //编辑回来的
                        microCourseJsonBean?.url = microCourse.url
                        microCourseJsonBean?.duration = microCourse.duration
                    } else {
                        microCourseJsonBeanList.add(microCourse)
                    }
                    updateCwpInfo(microCourseJsonBeanList,microCourseJsonBean!!)
                } else { //不是同一道题
                    CommonDialogHelper.getInstance().hideProgress()
                }
            }
        })
        RecordCwpManager.enterCwpRecord(localPath, taskType, GsonUtil.toJsonStr(microCourseJsonBean))
    }

    /**
     * 上传文件成功后，上传数据
     */
    private fun updateCwpInfo(
        microCourseJsonBeanList: List<MicroCourseJsonBean>,
        microCourseJsonBean: MicroCourseJsonBean
    ) {
        // A microCourseId of 0 marks a new recording, and its entry is the last one in the list,
        // where startRecord appended it. An edited course sends its own bean. Only a successful
        // save replaces courseInfoList and the count, and a failure offers to repeat this call
        // with the same arguments.
        MicroCourseRequestHelper.saveMicroCourseInfo(
            mTopicId,
            if (microCourseJsonBean.microCourseId == 0L) {
                //新录的
                microCourseJsonBeanList[microCourseJsonBeanList.size - 1]
            } else {
                //编辑回来的
                microCourseJsonBean
            },
            {
                CommonDialogHelper.getInstance().hideProgress()
                courseInfoList = microCourseJsonBeanList
                setWkViewStatus(microCourseJsonBeanList.isNotEmpty(), microCourseJsonBeanList.size)
            },
            {
                CommonDialogHelper.getInstance().hideProgress()
                //保存cwp接口请求失败
                showUpdateFailedDialog(it.msg, microCourseJsonBeanList, microCourseJsonBean)
            })
    }

    //上传cwp接口，失败了
    private fun showUpdateFailedDialog(
        msg: String,
        microCourseJsonBeanList: List<MicroCourseJsonBean>,
        microCourseJsonBean: MicroCourseJsonBean
    ) {
        // Cancel does nothing. Retry shows the progress and repeats updateCwpInfo with the same
        // list and bean.
        CommonDialogHelper.getInstance()
            .setMsgContent(msg)
            .setFirstButtonText("取消")
            .setSecButtonText("<font color=#3684F7>重试</font>")
            .setCallBackListener(object : CommonDialogHelper.IDialogButtonOnClickListener {
                override fun firstButtonClick() {}
                override fun secButtonClick() {
                    CommonDialogHelper.getInstance().showProgress()
                    updateCwpInfo(microCourseJsonBeanList, microCourseJsonBean)
                }
            })
            .show(false)
    }

    private fun showRetryUploadDialog(
        microCourseJsonBean: MicroCourseJsonBean,
        msg: String
    ) {
        // Retry hands the bean back to RecordCwpManager. The outcome arrives through whatever
        // finish listener startRecord last registered.
        CommonDialogHelper.getInstance()
            .setMsgContent(msg)
            .setFirstButtonText("取消")
            .setSecButtonText("<font color=#3684F7>重试</font>")
            .setCallBackListener(object : CommonDialogHelper.IDialogButtonOnClickListener {
                override fun firstButtonClick() {}
                override fun secButtonClick() {
                    CommonDialogHelper.getInstance().showProgress()
                    RecordCwpManager.retryUpload(microCourseJsonBean)
                }
            })
            .show(false)
    }

    /**
     * Always returns a fresh list, empty when courseInfoList is null or empty. Appends made during
     * recording therefore leave courseInfoList unchanged until a save succeeds.
     */
    private fun getMicCourseList(): MutableList<MicroCourseJsonBean> {
        val list = mutableListOf<MicroCourseJsonBean>()
        if (courseInfoList != null) {
            if (!courseInfoList.isNullOrEmpty()) {
                list.addAll(courseInfoList!!)
            }
        }
        return list
    }

    /**
     * 接收消息事件
     */
    override fun onMsgEvent(action: String?, obj: Any?) {
        // The base class handles the event first.
        super.onMsgEvent(action, obj)
        // Every page of the pager hears the answer; only the page whose question is the pager's
        // current one, where 批改 / 录微课 / 编辑 was pressed, takes it.
        val act = activity as ErrorDetailActivity? ?: return
        if (ownPosition(act) != act.getCurrentPosition()) return

        if ("send_strokes_success" == action) { //书写笔迹完成

            // The payload must be a String, and any other type throws on the cast. Teachers store
            // it as the teacher stroke URL and broadcast operation 1 with whether it is non-empty.
            // Students store it as their own stroke URL without a broadcast.
            val teacherPaintUrl: String = obj as String
            if (mIsTeacher) { //老师
                mQuestionDetailBean!!.teacherPaintUrl = teacherPaintUrl
                sendQuestionOperateMsg(1, !TextUtils.isEmpty(teacherPaintUrl))
            } else {
                mQuestionDetailBean!!.stuPaintUrl = teacherPaintUrl
            }
            // Redraws both stroke layers from the bean so the page shows the new strokes.
            mErrorDetailViewGroup?.setStrokesContent(
                teaStrokesFileUrl = mQuestionDetailBean!!.teacherPaintUrl,
                stuStrokesFileUrl = mQuestionDetailBean!!.stuPaintUrl
            )
        } else if (CommonConstant.START_RECORD_PDF_ACTION == action) { //pdf录制回来
            // Recording starts only for a fileInfo whose type is 4, and all other types are
            // ignored.
            val fileInfo = obj as CwpDownloadUnZipManger.DownloadSingleFileInfo
            if (fileInfo.type == 4) {
                startRecord(fileInfo.localPath, "PDF")
            }
        } else if (CommonConstant.START_RECORD_CWP_ACTION == action) { //编辑cwp后回来录制
            val fileInfo = obj as CwpEditInfo
            Log.d(TAG, "onMsgEvent: 编辑微课fileInfo：$fileInfo")
            // Records in edit mode, with the course matched by its online URL, and then closes the
            // selection dialog that started the edit.
            startRecord(fileInfo.localPath, "COURSE", fileInfo.onlineUrl)
            selectPlayWkDialogFragment?.dismissAllowingStateLoss()
        }
    }

    /**
     * Teachers always get false. A student gets true whenever the bean's userId differs from their
     * own, including when the bean is still null and the user id is set.
     */
    private fun meIsStudentButIsNotMyQuestion(): Boolean {
        return !mIsTeacher && mQuestionDetailBean?.userId != UserBasicsBean.mUserId?.toInt()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the recording finish listener so a later result no longer calls into this
        // destroyed fragment.
        RecordCwpManager.addRecordFinishListener(null)
        selectPlayWkDialogFragment = null
    }

    /**
     * Nothing is sent once the fragment has no activity. isUncategorized receives tag != 0, so it
     * is true for any tagged question and for a null bean. This file sends 0 for typical, 1 for
     * strokes, 3 for doubt, 4 for a category change, 5 for return or teacher delete, and 6 for
     * student delete.
     */
    internal fun sendQuestionOperateMsg(operateTag: Int, isSelect: Boolean? = null) {
        if (activity != null) {
            val questionOperateBean = QuestionOperateBean(
                isUncategorized = mQuestionDetailBean?.tag != 0,
                topicId = mTopicId,
                operation = operateTag,
                isSelect = isSelect
            )
            ContextMessage.sendMsg("post_question_operate", questionOperateBean)
        }
    }

    /**
     * Downloads the course file to the download directory and unzips it only when the callback's
     * type is 4. Any other type ends the attempt silently.
     */
    internal fun startPlayer(item:MicroCourseJsonBean) {
        //先下载再解压，然后播放
        CwpDownloadUnZipManger.downloadSingleFile(item.url, FilePathUtil.getDownLoadPath()) { fileInfo ->
            if (fileInfo.type == 4) {
                // Wraps the path in a mutable holder, which is passed with this fragment and the
                // item to StartPlayerDownloadListener for the unzip.
                val localPath = Ref.ObjectRef<String>().apply { element = fileInfo.localPath }
                Log.d(
                    "CwpDownloadUnZipManger",
                    "startPlayer: 开始解压： localPath:${localPath.element}"
                )
                CwpDownloadUnZipManger.cwpUnZipDownload(localPath.element, StartPlayerDownloadListener(this, localPath, item))
            }
        }
    }

}
