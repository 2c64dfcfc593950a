/*
 * Shows a preview of one export record, chosen by the "exportId" string extra. The activity asks
 * the view model for the preview detail and observes previewResult. Each result is turned into
 * adapter rows according to its exportFormat: formats 1 and 2 become question rows built from
 * qtQuestionList, format 4 becomes image-only rows built from exportInfoList, and any other format
 * is ignored. A title row is placed in front before the rows are handed to ExportedDetailAdapter.
 */
package com.xh.mistakenotebook.exported

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.xh.common.base.BaseVmActivity
import com.xh.common.utils.QuestionUtils
import com.xh.mistakenotebook.R
import com.xh.mistakenotebook.exported.adapter.ExportedDetailAdapter
import com.xh.mistakenotebook.exported.bean.ExportDetailResBean
import com.xh.mistakenotebook.exported.bean.QuesBean
import com.xh.mistakenotebook.exported.bean.TitleBean
import com.xh.mistakenotebook.exported.viewmodel.ExportRecordReviewViewModel

class ExportRecordPreviewActivity : BaseVmActivity<ExportRecordReviewViewModel>() {

    override fun getLayoutResId() = R.layout.activity_export_record_preview

    val recyclerView by lazy { findViewById<RecyclerView>(R.id.recycler_view) }

    val exportedAdapter by lazy { ExportedDetailAdapter() }

    override fun initView() {
        super.initView()
        setTitle("导出预览")
        val exportId = intent.getStringExtra("exportId")
        mViewModel.getPreviewDetail(exportId)
        recyclerView.adapter = exportedAdapter
        mViewModel.previewResult.observe(this) {
            // A null result takes the else branch, so the list is null and the adapter keeps its
            // current rows.
            val list: MutableList<MultiItemEntity>? = when (it?.exportFormat) {
                1 -> {
                    exportedAdapter.isShowAnswer = false
                    setQuestionList(it, false)
                }
                2 -> {
                    exportedAdapter.isShowAnswer = true
                    setQuestionList(it, true)
                }
                // Each row gets only imgUrl, with no ques, source or exportFormat. The adapter
                // therefore skips question binding for these rows and shows just the image and its
                // number.
                4 -> {
                    it.exportInfoList
                        .map {
                            QuesBean().apply {
                                // Only the first image of each entry is shown; a text question
                                // has none.
                                imgUrl = it.imgUrlList.getOrNull(0)
                            }
                        }.toMutableList()
                }
                else -> null
            }
            // The title row goes first, followed by the questions
            if (list != null) {
                // Putting the title at index 0 makes the question rows positions 1..n, so the
                // first question is labelled 第1题.
                list.add(0, TitleBean().apply {
                    subject = it?.fileName
                    createTime = it?.createTime
                })
                exportedAdapter.setList(list)
            }
        }
    }

    /**
     * Entry i of qtQuestionList is paired by index with entry i of exportInfoList, which supplies
     * its source and format. This assumes exportInfoList has at least as many entries. A null
     * inner list gives an empty QuesBean with no questions.
     */
    private fun setQuestionList(
        exportInfoBean: ExportDetailResBean,
        showAnswer: Boolean
    ): MutableList<MultiItemEntity>? {
        return exportInfoBean.qtQuestionList?.mapIndexed { index, list ->
            QuesBean().apply {
                if (list != null) {
                    list.forEach {
                        // Every question in the entry carries the same answer flag before it is
                        // converted for display.
                        it.showAnswer = showAnswer
                        QuestionUtils.setQtQuestionToQuestionBankScene(it)
                    }
                    exportInfoBean?.exportInfoList?.get(index)?.let {
                        source = it.questionSource
                        exportFormat = it.exportFormat
                    }
                    ques = list
                }
            }
        }?.toMutableList() as MutableList<MultiItemEntity>?
    }
}
