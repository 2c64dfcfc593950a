/*
 * Shows the questions filed under one tag of an answer room and task as a two-column grid, loading
 * them through the teacher or student request helper according to the owner role. Launch extras
 * supply the room, task, tag and live info, and mark the screen as preview-only when the room
 * status is history. In preview or student mode, renaming and lesson preparation are turned off.
 * Row changes (deletes, flag toggles, read receipts) arrive as "post_question_operate" messages
 * and patch the adapter in place, while students also get unread counts pushed through MsgPolling.
 */
package com.xh.wronganswer.errordetail.ui

import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.xh.common.util.ContextMessage
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.QuickClickCheckHelper
import com.xh.wronganswer.base.BaseStatusActivity
import com.xh.wronganswer.base.CommonConstant
import com.xh.wronganswer.base.UserRoleConfig
import com.xh.wronganswer.errordetail.adapter.CategoryListAdapter
import com.xh.wronganswer.errordetail.bean.ErrorDetailBean
import com.xh.wronganswer.errordetail.bean.QuestionDetailBean
import com.xh.wronganswer.errordetail.request.RequestCategoryHelper
import com.xh.wronganswer.errordetail.request.StuDetailRequestHelper
import com.xh.wronganswer.errordetail.request.TeaDetailRequestHelper
import com.xh.wronganswer.home.HomeModel
import com.xh.wronganswer.msg.MsgPolling
import com.xh.wronganswer.setting.dialog.UpdateInfoDialog
import com.xh.wronganswer.utils.StatusBarUtil
import com.xh.wronganswermodule.R

class CategoryDetailsListActivity : BaseStatusActivity(), View.OnClickListener {

    private var mAnswerRoomId: Long = 0
    private var mTaskId: Long = 0
    /**
     * Tag read from the TAG_ID extra; it picks the title from HomeModel, filters the loaded
     * questions and is the key sent when renaming.
     */
    internal var mTagId = 0

    private lateinit var mBtnClose: AppCompatImageView
    private lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    private lateinit var mRecyclerView: RecyclerView
    internal lateinit var mTvCategoryName: AppCompatTextView
    private lateinit var mAdapter: CategoryListAdapter
    private lateinit var mBtnPrepareLesson: AppCompatTextView
    private var haveLive = false
    private var liveEndTime: Long = 0
    //是否只是预览回放
    private var isJustPreview = false

    /**
     * The role is read once, when the activity is created, and decides both the request helper and
     * which controls are shown.
     */
    private var mIsTeacher = UserRoleConfig.isOwnerTeacher()

    override fun getLayoutResId() = R.layout.activity_category_details_list

    override fun initView() {
        intent?.let {
            mAnswerRoomId = it.getLongExtra("answerRoomId", 0)
            mTaskId = it.getLongExtra("taskId", 0)
            mTagId = it.getIntExtra(TAG_ID, 0)
            haveLive = it.getBooleanExtra("haveLive", false)
            // The value comes from the "LiveName" extra and is passed forward under the same key
            // when preparing a lesson.
            liveEndTime = it.getLongExtra("LiveName", 0)
            // The -1 default can never equal an ordinal, so a missing extra means the room is not
            // treated as preview-only.
            isJustPreview = it.getIntExtra(CommonConstant.ROOM_STATUS, -1) == CommonConstant.RoomStatus.HISTORY.ordinal
        }
        mBtnClose = findViewById(R.id.btn_close)
        StatusBarUtil.setMarginWithStatusBarView(mBtnClose)
        mTvCategoryName = findViewById(R.id.tv_category_name)
        mBtnPrepareLesson = findViewById(R.id.btn_prepare_lesson)
        mSwipeRefreshLayout = findViewById(R.id.swipe_refresh_layout)
        mRecyclerView = findViewById(R.id.recycler_view)
        // Keeps up to ten spare views of view type 0 for reuse while the grid scrolls.
        mRecyclerView.recycledViewPool.setMaxRecycledViews(0, 10)
        mAdapter = CategoryListAdapter(null)
        mRecyclerView.layoutManager = GridLayoutManager(this, 2)
        mRecyclerView.adapter = mAdapter

        initListener()

        (HomeModel.getTagName(mTagId)).also { mTvCategoryName.text = it }
        // Only a teacher outside preview can tap the title to rename it; otherwise its drawables
        // are cleared so no edit hint shows.
        mTvCategoryName.isClickable = if (mIsTeacher && !isJustPreview) true else false
        if (!mIsTeacher || isJustPreview) {
            mTvCategoryName.setCompoundDrawables(null, null, null, null)
        }
        mBtnPrepareLesson.visibility = if (isJustPreview || !mIsTeacher) View.GONE else View.VISIBLE

        // Listeners are set before the first load, so a pull-to-refresh during loading runs the
        // same request again.
        getQuestionCategoryData()
    }

    private fun getQuestionCategoryData() {
        // The spinner is turned off in both the success and failure callbacks of either helper.
        mSwipeRefreshLayout?.isRefreshing = true
        if (mIsTeacher) {
            TeaDetailRequestHelper.getQuestionCategoryData(mAnswerRoomId, mTaskId, mTagId, {
                mAdapter.setList(it)
                mSwipeRefreshLayout?.isRefreshing = false
            }, {
                mSwipeRefreshLayout?.isRefreshing = false
            })
        } else {
            StuDetailRequestHelper.getQuestionCategoryData(mAnswerRoomId, mTaskId, mTagId, {
                mAdapter.setList(it)
                mSwipeRefreshLayout?.isRefreshing = false
                // Joins the ids for MsgPolling: ids 3, 5, 9 build ",3,5,9", which becomes "3,5,9"
                // once the leading comma is removed. An empty list gives an empty string.
                it.also {
                    val sb = StringBuilder()
                    it.forEach { topicBean ->
                        sb.append(",").append(topicBean.id)
                    }
                    MsgPolling.setTopicIds(sb.toString().removePrefix(","))
                }
            }, {
                mSwipeRefreshLayout?.isRefreshing = false
            })
        }
    }

    private fun initListener() {
        mBtnClose.setOnClickListener(this)
        mTvCategoryName.setOnClickListener(this)
        mBtnPrepareLesson.setOnClickListener(this)
        mAdapter.apply {
            addChildClickViewIds(R.id.cl_delete_question)
            // The row is not removed here; the success callback broadcasts an operate message with
            // tag 6, and onMsgEvent removes the row when it gets it.
            setOnItemChildClickListener { _, view, position ->
                if (view.id == R.id.cl_delete_question) {
                    // The id is captured before the request because the list may change while it
                    // runs, so the success callback looks the index up again by id.
                    val questionId = getItem(position).id
                    StuDetailRequestHelper.deleteQuestion(mAnswerRoomId, mTaskId, questionId, {
                        val index = data.indexOfFirst { it.id == questionId }
                        if (index >= 0) sendQuestionOperateMsg(index)
                    }, { _, msg ->
                        showToast(msg)
                    })
                }
            }
            setOnItemClickListener { _, _, position ->
                if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent() || NetWorkCheckHelper.getInstance().noNetWorkCheck()) return@setOnItemClickListener

                Intent(this@CategoryDetailsListActivity, ErrorDetailActivity::class.java).let {
                    // question_state is 3 for a teacher and 4 for a student.
                    it.putExtra("question_state", if (mIsTeacher) 3 else 4)
                    if (isJustPreview) {
                        it.putExtra(CommonConstant.ROOM_STATUS, CommonConstant.RoomStatus.HISTORY.ordinal)
                    }
                    it.putExtra("curr_position", position)

                    // The whole list goes along with curr_position, so the detail screen opens on
                    // the tapped question and can move through the others.
                    val arrList = data.map { item ->
                        ErrorDetailBean(item.qaRoomId, item.taskId, item.id, item.userId, item.userName, item.topicUrl)
                    }
                    it.putParcelableArrayListExtra("error_detail_bean_list", ArrayList(arrList))
                    startActivity(it)
                }
            }
        }

        mSwipeRefreshLayout.setOnRefreshListener {
            getQuestionCategoryData()
        }
        if (UserRoleConfig.isStu()) {
            // Only students get polling updates; each pushed detail is matched to an adapter row
            // by id.
            MsgPolling.setOnNewMsg { allTopicDataBean ->
                allTopicDataBean.details?.forEach { item ->
                    var pos = -1
                    // pos goes up for every row the search checks, so it ends on the matched
                    // index; a match on the third row leaves pos at 2.
                    val result = mAdapter?.data?.find {
                        pos++
                        it.id == item.id
                    }
                    result?.also {
                        it.unreadMessageRes = item.unreadList
                        it.teacherPaintUrl = "1"
                        // The row is written back through setData so its view rebinds with the new
                        // unread list and paint marker.
                        mAdapter?.setData(pos, it)
                    }
                }
            }
        }
    }

    override fun onClick(v: View?) {
        // Clicks that come within the middle quick-click window are ignored.
        if (QuickClickCheckHelper.getInstance().interceptMiddleQuickClickEvent()) return

        when (v?.id) {
            R.id.btn_close -> {
                finish()
            }
            R.id.tv_category_name -> {
                val sourceName = mTvCategoryName.text.toString()
                val dialog = UpdateInfoDialog(6, sourceName, 0)
                dialog.show(supportFragmentManager, "UpdateRoomInfoDialog")
                // On a successful save, the title, the HomeModel tag cache and other listeners
                // (through "change_category_name") are all updated before the dialog closes. With
                // no failure callback, the dialog stays open on error.
                dialog.onSaveInfo = { info ->
                    RequestCategoryHelper.postModifyCategoryName(mTaskId, mTagId, RequestCategoryHelper.ModifyCategoryNameReqBean(info.content), {
                        mTvCategoryName?.text = info.content
                        dialog.close()
                        HomeModel.modifyTagName(mTagId, info.content)
                        ContextMessage.sendMsg("change_category_name", mTagId)
                    })
                }
            }
            R.id.btn_prepare_lesson -> {
                Intent(this, SelectMaterialActivity::class.java).let {
                    it.putExtra("haveLive", haveLive)
                    it.putExtra("LiveName", liveEndTime)
                    it.putExtra("answerRoomId", mAnswerRoomId)
                    it.putExtra("taskId", mTaskId)
                    it.putExtra("isPrepareLesson", true)
                    // Sends the current list, in the form the detail screens use, to material
                    // selection in lesson-preparation mode.
                    val arrList: MutableList<ErrorDetailBean> = mAdapter.data.map { item ->
                        ErrorDetailBean(item.qaRoomId, item.taskId, item.id, item.userId, item.userName, item.topicUrl)
                    } as MutableList<ErrorDetailBean>
                    it.putParcelableArrayListExtra("error_detail_bean_list", ArrayList(arrList))
                    startActivity(it)
                }
            }
        }
    }

    /**
     * Operate tag 0 reloads everything. Tags 1 to 3 set the note, micro-course and question flags.
     * Tags 4 to 6 remove the row. Tags 7 and 8 clear unread messages of type 6 or 7.
     */
    override fun onMsgEvent(action: String, msg: Any?) {
        super.onMsgEvent(action, msg)
        when (action) {
            "post_question_operate" -> {
                (msg as QuestionOperateBean).also { bean ->
                    when (bean.operateTag) {
                        0 -> getQuestionCategoryData()
                        // Only the first row whose id matches is handled; return@let stops the
                        // loop at once, which also keeps it from running on after removeAt shifts
                        // the indices.
                        1, 2, 3, 4, 5, 6, 7, 8 -> {
                            mAdapter?.let { adapter ->
                                adapter.data?.forEachIndexed { index, it ->
                                    if (it.id == bean.topicId) {
                                        when (bean.operateTag) {
                                            1 -> {
                                                // Any non-empty marker counts as having a note, and
                                                // an empty string clears it.
                                                it.teacherPaintUrl = if (bean.isSelect == true) "有笔记" else ""
                                                mAdapter?.notifyItemChanged(index)
                                            }
                                            2 -> {
                                                it.isMicroCourse = if (bean.isSelect == true) 1 else 0
                                                mAdapter?.notifyItemChanged(index)
                                            }
                                            3 -> {
                                                it.isQuestion = if (bean.isSelect == true) 1 else 0
                                                mAdapter?.notifyItemChanged(index)
                                            }
                                            4, 5, 6 -> {
                                                mAdapter?.removeAt(index)
                                                var isFinish = false
                                                // When the last question is removed, the screen
                                                // closes instead of showing an empty grid.
                                                if (mAdapter?.data != null && mAdapter?.data!!.isEmpty()) {
                                                    isFinish = true
                                                }
                                                if (isFinish) {
                                                    finish()
                                                }
                                            }
                                            7 -> {
                                                (mAdapter.getItem(index) as QuestionDetailBean?)?.unreadMessageRes?.removeAll { msg -> msg.type == 6 }
                                                mAdapter?.notifyItemChanged(index)
                                            }
                                            8 -> {
                                                (mAdapter.getItem(index) as QuestionDetailBean?)?.unreadMessageRes?.removeAll { msg -> msg.type == 7 }
                                                mAdapter?.notifyItemChanged(index)
                                            }
                                        }
                                        return@let
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends operate tag 6 for the question at the given position; this screen's own onMsgEvent
     * handles it by removing that row.
     */
    private fun sendQuestionOperateMsg(position: Int, isSelect: Boolean? = null) {
        ContextMessage.sendMsg("post_question_operate", QuestionOperateBean(false, mAdapter.data[position].id, 6, isSelect))
    }

    companion object {
        /**
         * Intent extra key under which callers pass the tag id.
         */
        const val TAG_ID = "tag_id"
    }
}
