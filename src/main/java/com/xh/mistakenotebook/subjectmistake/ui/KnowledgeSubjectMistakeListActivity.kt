package com.xh.mistakenotebook.subjectmistake.ui

import android.view.View
import android.widget.TextView
import com.xh.mistakenotebook.R
import com.xh.mistakenotebook.questionlist.viewmodel.WrongQuestionListViewModel
import com.xh.mistakenotebook.subjectmistake.manger.req.SubjectMistakeListReqManager

/**
 * 按知识点分类的错题列表：错题本 notebookId 中带知识点 TAGS_ID（名称 TAGS_NAME）的错题。
 * TAGS_ID 为单个知识点时，"知识点详情"打开它的 KnowledgeDetailActivity。
 */
class KnowledgeSubjectMistakeListActivity : SubjectMistakeListActivity<WrongQuestionListViewModel>() {

    private val tagsId: String? by lazy { intent.getStringExtra(TAGS_ID) }

    override fun showStatistics() = false

    override fun initView() {
        super.initView()
        tabLayout?.visibility = View.GONE
        findViewById<TextView>(R.id.tv_title).apply {
            visibility = View.VISIBLE
            text = intent.getStringExtra(TAGS_NAME)
        }
        findViewById<View>(R.id.btn_knowledge_detail).apply {
            visibility = if (tagsId.isNullOrEmpty() || tagsId!!.contains(",")) View.GONE else View.VISIBLE
            setOnClickListener {
                KnowledgeDetailActivity.launchKnowledge(this@KnowledgeSubjectMistakeListActivity, tagsId!!, mNotebookId ?: -1)
            }
        }
    }

    /** 只查这个知识点的错题 */
    override fun setTagsId(resBean: SubjectMistakeListReqManager.GetMistakeListResBean) {
        resBean.knowledgeTagIds = tagsId
    }
}
