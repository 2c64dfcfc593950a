/*
 * Fills one search-result row from a QuestionBean. A result that has a search image shows only
 * that image, loaded with Glide. A result without one shows the question type label, the question
 * view and the tag flow. The row is reset on every bind, because recycled holders keep the scroll
 * offset, the image and the tags from their last item.
 */
package com.xh.mistakenotebook.offline.adapter

import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.common.adapter.TagAdapter
import com.xh.common.bean.QuestionBean
import com.xh.common.databaseapi.table.bean.StudentTagBean
import com.xh.common.utils.QuestionUtils
import com.xh.common.widget.FlowTagView
import com.xh.mistakenotebook.R
import com.xh.mistakenotebook.questionlist.view.ErrorQuestionView
import java.util.ArrayList
import java.util.LinkedHashMap

class SearchQuestionAdapter : BaseQuickAdapter<QuestionBean, BaseViewHolder>(R.layout.item_search_question) {

    override fun convert(holder: BaseViewHolder, item: QuestionBean) {
        val tvType = holder.getView<TextView>(R.id.tv_question_type)
        val qtQuestion = holder.getView<ErrorQuestionView>(R.id.qt_question)
        val flowTag = holder.getView<FlowTagView>(R.id.detail_flow_tag_view)
        val flExplain = holder.getView<FrameLayout>(R.id.fl_explain)
        val tvExplain = holder.getView<TextView>(R.id.tv_explain)
        val ivImage = holder.getView<ImageView>(R.id.iv_image)
        val nestedScrollView = holder.getView<NestedScrollView>(R.id.nestedscrollview)
        // A recycled row would otherwise open at the previous item's scroll position.
        nestedScrollView.scrollTo(0, 0)

        // A new TagAdapter is made on each call, so no tag list carries over between binds.
        val tagAdapter by lazy { TagAdapter<StudentTagBean>() }

        tvType.text = getQuestionTypeString(item) ?: ""
        // The question view gets data only when the list is non-empty and its first entry is
        // non-null; otherwise it keeps what it showed before.
        if (!item!!.qtQuestionList.isNullOrEmpty() && item!!.qtQuestionList!![0] != null) {
            qtQuestion.setData(
                item!!.qtQuestionList,
                LinkedHashMap(),
                1,
                1,
                false
            )

            val analysis =
                item!!.qtQuestionList!![0].qtQuestionEntity.questionContent.explainContent
            if (!analysis.isNullOrEmpty()) {
            }
            // The explanation area stays hidden whether or not an explanation exists
            flExplain.visibility = View.GONE
        }

        // A search by image shows only the uploaded image
        if (!TextUtils.isEmpty(item.searchImageUrl)) {
            tvType.visibility = View.GONE
            qtQuestion.visibility = View.GONE
            flowTag.visibility = View.GONE
            flExplain.visibility = View.GONE
            Glide.with(context).load(item.searchImageUrl).into(ivImage)
        } else {
            tvType.visibility = View.VISIBLE
            qtQuestion.visibility = View.VISIBLE
            flowTag.visibility = View.VISIBLE
            // Clears the image a recycled row may still hold from an image-search item.
            Glide.clear(ivImage)
        }
        tagAdapter.clearAndAddAll(ArrayList())
        // The adapter is attached on every bind; it is filled only when the item has tags.
        flowTag.setAdapter(tagAdapter)
        // When tagRelationBeans is null, the adapter stays empty from the earlier clear.
        val tagRelationBeans = item.tagRelationBeans
        if (tagRelationBeans != null) {
            tagAdapter.clearAndAddAll(tagRelationBeans)
        }
    }

    /**
     * Looks up the display name for questionUserType through QuestionUtils; the caller turns a
     * null result into an empty label.
     */
    fun getQuestionTypeString(bean: QuestionBean): String? {
        return QuestionUtils.getQuestionUserTypeName(bean.questionUserType)
    }
}
