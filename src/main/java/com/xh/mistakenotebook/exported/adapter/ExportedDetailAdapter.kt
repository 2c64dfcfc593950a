/*
 * Binds the preview list built by ExportRecordPreviewActivity as a title row followed by question
 * rows. The title shows the subject and the record's own createTime, not the current date. Each
 * question row decides whether to show answers from its own exportFormat, where only 2 shows them.
 * It also loads an optional image with Glide, labels itself by adapter position and shows its
 * source or an empty label.
 */
package com.xh.mistakenotebook.exported.adapter

import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.mistakenotebook.R
import com.xh.mistakenotebook.exported.bean.QuesBean
import com.xh.mistakenotebook.exported.bean.TitleBean
import com.xh.mistakenotebook.questionlist.view.ErrorQuestionView
import com.xh.questiontype.bean.QTQuestion
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil
import com.xh.xhcore.common.util.DensityUtil

import java.text.SimpleDateFormat

class ExportedDetailAdapter : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>() {

    var isShowAnswer = false
    init {
        addItemType(TITLE, R.layout.item_preview_title)
        addItemType(QUESTION, R.layout.item_preview_question)
    }

    private fun bindQtQuestion(
        questList: List<QTQuestion>,
        questionView: ErrorQuestionView,
        itemPosition: Int,
        questionSource: String?,
        exportFormat: Int
    ) {
        TextViewAdaptationUtil.isNoteCreatedNewVersion()
        // Each question's text size is fixed at 12sp, converted to pixels, before setData.
        questList.forEach {
            it.textSize = DensityUtil.sp2px(12f)
        }
        // Answers are shown only for export format 2
        questionView.setData(questList, mutableMapOf(), 1, itemPosition, exportFormat == 2)
    }

    companion object {
        /**
         * The activity's TitleBean and QuesBean rows must report these item types to get the
         * matching layouts.
         */
        val TITLE = 1
        val QUESTION = 2
    }

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        when (item.itemType) {
            TITLE -> {
                holder.getView<TextView>(R.id.tv_export_title).text =
                    "${(item as TitleBean).subject}"
                holder.getView<TextView>(R.id.tv_export_time).text =
                    "导出日期：${SimpleDateFormat("yyyy.MM.dd").format(item.createTime)}"
            }
            QUESTION -> {
                val bean = item as QuesBean
                // Image-only rows from format 4 have a null ques and a default exportFormat, so
                // question binding is skipped for them.
                bean.ques?.let {
                    bindQtQuestion(
                        it,
                        holder.getView(R.id.qt_question),
                        getItemPosition(item),
                        bean.source,
                        bean.exportFormat,
                    )
                }

                bean.imgUrl?.let {
                    Glide.with(context).load(it).into(holder.getView<ImageView>(R.id.iv_img))
                }
                // The title occupies position 0, so question rows count from 第1题.
                holder.getView<TextView>(R.id.tv_question_num).text =
                    "第${holder.absoluteAdapterPosition}题"
                // Cleared when the row has no source.
                holder.getView<TextView>(R.id.tv_from).text = bean.source ?: ""
            }
        }
    }
}
