/*
 * Binds a two-type list, a title row and question rows, for an exported mistake notebook. The
 * title shows the user's name with the subject and today's date. Each question row passes its
 * questions to an ErrorQuestionView, loads an optional image with Glide, numbers itself by adapter
 * position and shows its source. Whether answers show depends on isShowAnswer, the row's source
 * and createDate, and limitTime. Set both fields before setList, because rows that are already
 * bound are not redrawn when they change.
 */
package com.xh.mistakenotebook.exported.adapter

import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.common.manager.UserManager
import com.xh.mistakenotebook.R
import com.xh.mistakenotebook.exported.bean.QuesBean
import com.xh.mistakenotebook.exported.bean.TitleBean
import com.xh.mistakenotebook.questionlist.view.ErrorQuestionView
import com.xh.questiontype.bean.QTQuestion
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil
import com.xh.xhcore.common.util.DensityUtil

import java.text.SimpleDateFormat
import java.util.Date

class ExportedAdapter : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>() {

    var isShowAnswer = false
    /**
     * This is in milliseconds. It is added to a row's createDate to get the moment its answer may
     * be shown.
     */
    var limitTime = 0L

    init {
        addItemType(TITLE, R.layout.item_preview_title)
        addItemType(QUESTION, R.layout.item_preview_question)
    }

    private fun bindQtQuestion(
        questList: List<QTQuestion>,
        questionView: ErrorQuestionView,
        itemPosition: Int,
        questionSource: String?,
        createDate: Long?
    ) {
        TextViewAdaptationUtil.isNoteCreatedNewVersion()
        questList.forEach {
            // Each question's text size is set to 12sp, in pixels, before it reaches the view.
            it.textSize = DensityUtil.sp2px(12f)
        }
        val otherInfo = mutableMapOf<String, String>()
        // The title row takes data position 0, so the position is the question's number, as in
        // the row's "第N题": position 3 gives 3.
        val questionIndex = itemPosition
        // Photo-collected questions only show the answer once the limit time has passed
        val showAnswer = if (isShowAnswer) {
            // When isShowAnswer is true, a row with a null source throws here. Example: createDate
            // 1000, limitTime 500 and a current time of 1600 give 1500 < 1600, so the answer
            // shows. A null createDate counts as 0.
            if (questionSource!!.contains("拍照收集")) {
                if ((createDate ?: 0L) + limitTime < System.currentTimeMillis()) {
                    true
                } else {
                    false
                }
            } else {
                true
            }
        } else {
            false
        }
        questionView.setData(questList, otherInfo, 1, questionIndex, showAnswer)
    }

    companion object {
        /**
         * These values must match the itemType that TitleBean and QuesBean report, or a row gets
         * no layout.
         */
        val TITLE = 1
        val QUESTION = 2
    }

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        when (item.itemType) {
            TITLE -> {
                holder.getView<TextView>(R.id.tv_export_title).text =
                    "${UserManager.getInstance().userName}的错题本-${(item as TitleBean).subject}"
                holder.getView<TextView>(R.id.tv_export_time).text =
                    "导出日期：${SimpleDateFormat("yyyy.MM.dd").format(Date())}"
            }
            QUESTION -> {
                val bean = item as QuesBean
                // Rows whose ques is null, such as image-only entries, skip question binding and
                // still get their image, number and source.
                bean.ques?.let {
                    bindQtQuestion(
                        it,
                        holder.getView(R.id.qt_question),
                        getItemPosition(item),
                        bean.source,
                        bean.createDate,
                    )
                }

                bean.imgUrl?.let {
                    Glide.with(context).load(it).into(holder.getView<ImageView>(R.id.iv_img))
                }
                // With the title at position 0, the first question row shows 第1题.
                holder.getView<TextView>(R.id.tv_question_num).text =
                    "第${holder.absoluteAdapterPosition}题"
                // The source label is written when a source is present and cleared otherwise.
                bean.source?.let {
                    holder.getView<TextView>(R.id.tv_from).text = it
                } ?: run { holder.getView<TextView>(R.id.tv_from).text = "" }
            }
        }
    }
}
