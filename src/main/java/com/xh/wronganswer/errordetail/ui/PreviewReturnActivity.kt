/*
 * Shows returned questions one per page in a ViewPager2, lets the user delete a question, and
 * marks each shown question's message as read. initView reads the room and task ids and the
 * ReturnMessageBean list from the intent, joins their topic ids, and asks the view model for
 * question details. The details observer fills the adapter and marks the first page read. Page
 * selection marks later pages read. Read results collect in postReadMessageIds so pages already
 * marked are not requested again. The page callback registered in initView is unregistered in
 * onDestroy.
 */
package com.xh.wronganswer.errordetail.ui

import android.util.Log
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.common.util.ContextMessage
import com.xh.wronganswer.base.BaseStatusActivity
import com.xh.wronganswer.errordetail.bean.QuestionDetailBean
import com.xh.wronganswer.errordetail.request.StuDetailRequestHelper
import com.xh.wronganswer.errordetail.viewmodel.PreviewReturnViewModel
import com.xh.wronganswer.errordetail.viewmodel.ReturnMessageBean
import com.xh.wronganswer.errordetail.weiget.ErrorDetailViewGroup
import com.xh.wronganswer.utils.StatusBarUtil
import com.xh.wronganswermodule.R

class PreviewReturnActivity: BaseStatusActivity() {
    private var mAnswerRoomId: Long = 0L
    private var mTaskId: Long = 0L
    var mViewModel: PreviewReturnViewModel? = null
    var mViewPager: ViewPager2? = null
    var mOnPageChangeCallback: OnPageChangeCallback? = null
    var returnMessageBeanList: List<ReturnMessageBean>? = null
    override fun getLayoutResId(): Int {
        return R.layout.activity_error_detail
    }

    override fun initView() {
        mViewModel = ViewModelProvider(this).get(PreviewReturnViewModel::class.java)
        mBtnClose = findViewById(R.id.btn_close)
        mViewPager = findViewById(R.id.view_pager)
        StatusBarUtil.setMarginWithStatusBarView(mViewPager)
        mBtnClose!!.setOnClickListener {
            finish()
        }
        val intent = intent
        // Both ids default to 0 when the extra is absent; they are passed unchanged to
        // deleteQuestion.
        mAnswerRoomId = intent.getLongExtra("answerRoomId",0)
        mTaskId = intent.getLongExtra("taskId",0)
        returnMessageBeanList = intent.getParcelableArrayListExtra(RETURN_MESSAGE_BEAN_LIST)
        Log.d(TAG, "initView: returnMessageBeanList="+returnMessageBeanList)
        //数据绑定
        val adapter = PreviewReturnAdapter(null)
        mViewPager!!.adapter = adapter
        adapter.setEmptyView(R.layout.wrong_answer_layout_empty_view)
        // Only clicks on these two child view ids reach the child click listener below.
        adapter.addChildClickViewIds(R.id.btn_close, R.id.cl_delete_question)
        adapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.btn_close -> {
                    finish()
                }
                R.id.cl_delete_question -> {
                    val item: QuestionDetailBean = adapter.getItem(position)
                    StuDetailRequestHelper.deleteQuestion(
                        mAnswerRoomId, mTaskId, item.id, {
                            //发送给列表页面移除
                            sendQuestionOperateMsg(position)
                            // Removal follows sendQuestionOperateMsg because that method reads the
                            // item at position from the adapter; in the other order it would read
                            // the next question or run past the end.
                            adapter.removeAt(position)
                            // Deleting the last remaining question closes the screen.
                            if (adapter.data.isEmpty()) {
                                finish()
                            }
                        },
                        { _, msg ->
                            showToast(msg)
                        }
                    )
                }
            }
        }

        //观察题目详情结果，并将第一题标记为已读
        mViewModel?.queryQuantityQuestionResult?.observe(this,{
            adapter.setList(it)
            // The first page is marked here because onPageSelected returns early while the adapter
            // is still empty, so it may not handle the first page once the data arrives.
            if (it != null && it.size>0){
                val questionDetailBean = it[0]
                val messageIdByTopicId = getMessageIdByTopicId(questionDetailBean.id)
                mViewModel?.remarkMessageToRead(messageIdByTopicId)
            }
        })

        //观察已读消息结果
        mViewModel?.remarkMessageToReadResult?.observe(this,{
            // The list is created on the first read result; until then it stays null.
            if (postReadMessageIds==null){
                postReadMessageIds = mutableListOf()
            }
            postReadMessageIds!!.add(it)
        })

        // Builds a comma-separated topic id string: topic ids "11" and "12" give ",11,12", and
        // substring(1) trims the leading comma to "11,12".
        val builder = StringBuilder()
        for (item in returnMessageBeanList!!) {
            builder.append(",").append(item.topicId)
        }
        mViewModel?.queryQuantityQuestionDetail(builder.substring(1, builder.length))

        //监听滑动事件
        mOnPageChangeCallback = object: OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                if (adapter.data.isEmpty()){
                    return
                }
                val questionDetailBean = adapter.data[position]
                val messageIdByTopicId = getMessageIdByTopicId(questionDetailBean.id)
                // A null list counts as not yet read, so the request is sent.
                if (postReadMessageIds?.contains(messageIdByTopicId) != true){
                    Log.d(TAG, "onPageScrollStateChanged: 去设置 messageIdByTopicId=$messageIdByTopicId 已读")
                    mViewModel?.remarkMessageToRead(messageIdByTopicId)
                }
            }
        }
        mViewPager!!.registerOnPageChangeCallback(mOnPageChangeCallback!!)
    }

    var mBtnClose: ImageView? = null //关闭按钮

    private fun sendQuestionOperateMsg(position: Int, isSelect: Boolean? = null) {
        // Sends the id of the question at position under the "post_question_operate" key.
        val questionOperateBean = QuestionOperateBean(false, (mViewPager!!.adapter as PreviewReturnAdapter).getItem(position).id, 6, isSelect)
        ContextMessage.sendMsg("post_question_operate",questionOperateBean)
    }

    var postReadMessageIds: MutableList<String>? = null
    //通过topicId获取对应的messageId
    private fun getMessageIdByTopicId(currTopicId: Long):String{
        if (returnMessageBeanList != null) {
            for (returnMessageBean in returnMessageBeanList!!) {
                if (returnMessageBean.topicId == currTopicId.toString()) {
                    return returnMessageBean.messageId.toString()
                }
            }
        }
        return ""
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the callback registered in initView.
        mViewPager!!.unregisterOnPageChangeCallback(mOnPageChangeCallback!!)
    }

    companion object{
        private const val TAG = "PreviewReturnActivity"
        const val RETURN_MESSAGE_BEAN_LIST = "return_message_bean_list"
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }

    /**
     * It is an inner class so convert can pass the activity's mViewPager to each page's gesture
     * controller.
     */
    inner class PreviewReturnAdapter(data: MutableList<QuestionDetailBean>?) : BaseQuickAdapter<QuestionDetailBean, BaseViewHolder>(R.layout.activity_error_detail2, data) {
        override fun convert(holder: BaseViewHolder, item: QuestionDetailBean) {
            val view = holder.getView<ErrorDetailViewGroup>(R.id.error_detail_view_group)
            view.setErrorDetail(item.topicUrl, item.teacherPaintUrl, item.stuPaintUrl)
            val gestureFrameLayout = view.mGestureFrameLayout
            if (gestureFrameLayout != null) {
                val controller = gestureFrameLayout.controller
                if (controller != null) {
                    // Lets the page's gesture controller handle scrolling inside the ViewPager2.
                    controller.enableScrollInViewPager2(mViewPager)
                }
            }
            // Each page hides view_spare and shows the delete control that the child click
            // listener handles.
            holder.setGone(R.id.view_spare, true)
            holder.setVisible(R.id.cl_delete_question, true)
        }

    }

}
