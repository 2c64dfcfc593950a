/*
 * Binds each QuestionDetailBean into a question-list cell, loading its thumbnail and toggling tag
 * views from the item's flags. The doubt tag, delete button and unread-message icons depend on the
 * viewer. The code finds the viewer by converting UserBasicsBean.mUserId to Int and reads the
 * viewer's role from UserRoleConfig.
 */
package com.xh.wronganswer.errordetail.adapter

import android.text.TextUtils
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.wronganswer.base.UserBasicsBean
import com.xh.wronganswer.base.UserRoleConfig
import com.xh.wronganswer.errordetail.bean.QuestionDetailBean
import com.xh.wronganswer.utils.glide.SmartGlideUtil
import com.xh.wronganswermodule.R

class CategoryListAdapter(data: MutableList<QuestionDetailBean>?) :
    BaseQuickAdapter<QuestionDetailBean, BaseViewHolder>(R.layout.layout_item_select_material, data) {
    override fun convert(holder: BaseViewHolder, item: QuestionDetailBean) {
        SmartGlideUtil.loadImage(item.topicUrl,
            holder.getView(R.id.iv_student_thumbnail), ImageView.ScaleType.CENTER_CROP)
        holder.setGone(R.id.tv_typical_tag, item.isTypical == 0)
        // The doubt tag shows only for items with isQuestion 1, and then only to an owner teacher
        // or to the item's own author.
        val isOwnerVisible: Boolean = if (item.isQuestion == 1) {
            if (UserRoleConfig.isOwnerTeacher()) {
                true
            } else {
                item.userId == UserBasicsBean.mUserId?.toInt()
            }
        } else {
            false
        }
        holder.setGone(R.id.iv_doubt_tag,
            !isOwnerVisible)
        holder.setGone(R.id.fl_stroke_tag, TextUtils.isEmpty(item.teacherPaintUrl))
        holder.setGone(R.id.fl_wk_tag, item.isMicroCourse == 0)
        holder.setGone(R.id.fl_select_click_area, true)
        // Label precedence: the viewer's own item reads as 我的. Otherwise, an item whose roles lack
        // the student role reads as 老师. Any other item shows the author's name.
        holder.setText(R.id.tv_student_name,
            if (item.userId == UserBasicsBean.mUserId?.toInt()) "我的" else if (!item.roles.contains(UserRoleConfig.ROLE_STU)) "老师" else item.userName)

        // Delete is offered only when status is 1, the item is the viewer's own and the viewer is
        // a student. For example, status 0 hides it for everyone.
        val visible: Boolean = if (item.status == 1) {
            if (item.userId == UserBasicsBean.mUserId?.toInt() && UserRoleConfig.isStu()) {
                true
            } else {
                false
            }
        } else {
            false
        }

        holder.setGone(R.id.cl_delete_question,
            !visible)
        // Unread icons are updated only for students: type 6 drives the stroke icon and type 7 the
        // micro-course icon. For other roles these views keep whatever state the layout or a
        // recycled holder left.
        if (UserRoleConfig.isStu()) {
            val unReadMsg = item.unreadMessageRes?.find { it.type == 6 }
            holder.setGone(R.id.iv_strokes_msg, unReadMsg == null)
            val msg = item.unreadMessageRes?.find { it.type == 7 }
            holder.setGone(R.id.iv_wk_msg, msg == null)
        }
    }
}
