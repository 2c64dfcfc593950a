/*
 * Fills one row per InvitationStuInfo in a student invitation list, showing a circular avatar, the
 * name and the login name, and then either the invite view or a status text. BaseQuickAdapter
 * inflates the given layout and calls convert for each bound position. Because holders are reused,
 * each handled case sets the visibility of both the invite view and the info text from the item
 * alone.
 */
package com.xh.wronganswer.setting.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.wronganswer.setting.bean.InvitationStuInfo
import com.xh.wronganswer.utils.glide.SmartGlideUtil
import com.xh.wronganswermodule.R

class InvitationStuAdapter(
    data: MutableList<InvitationStuInfo>?
) : BaseQuickAdapter<InvitationStuInfo, BaseViewHolder>(R.layout.adapter_invitation_stu_layout, data) {
    /**
     * AppMethodBeat.i and AppMethodBeat.o wrap the body with the same id, so any early return
     * added here should still reach the closing call.
     */
    override fun convert(holder: BaseViewHolder, item: InvitationStuInfo) {
        AppMethodBeat.i(51672)
        val stuInvitationTv = holder.getView<TextView>(R.id.stuInvitationTv)
        val stuImageIv = holder.getView<ImageView>(R.id.stuImageIv)
        val stuNameTv = holder.getView<TextView>(R.id.stuNameTv)
        val stuAccountTv = holder.getView<TextView>(R.id.stuAccountTv)
        val invitationInfoTv = holder.getView<TextView>(R.id.invitationInfoTv)
        // A null or empty avatar skips Glide and sets the default drawable directly.
        if (!TextUtils.isEmpty(item.avatar)){
            SmartGlideUtil.loadImageCircle(item.avatar, stuImageIv, R.drawable.morentouxiang)
        } else {
            stuImageIv.setImageResource(R.drawable.morentouxiang)
        }
        stuNameTv.text = item.name
        stuAccountTv.text = item.logonName
        if (item.messageDto == null) {
            stuInvitationTv.visibility = View.VISIBLE
            invitationInfoTv.visibility = View.GONE
        } else {
            when (item.messageDto!!.status) {
                10 -> {
                    stuInvitationTv.visibility = View.GONE
                    invitationInfoTv.visibility = View.VISIBLE
                    // If this row's own student sent the message (for example senderId 7 and
                    // userId 7), the text reads 待老师确认; a different sender gives 待对方确认.
                    if (item.messageDto!!.senderId == item.userId) {
                        invitationInfoTv.text = "待老师确认"
                    } else {
                        invitationInfoTv.text = "待对方确认"
                    }
                }
                20 -> {
                    stuInvitationTv.visibility = View.GONE
                    invitationInfoTv.visibility = View.VISIBLE
                    invitationInfoTv.text = "已加入"
                }
                // Statuses 30 and 40 show the same layout as a missing messageDto, while any other
                // status changes neither view.
                30,
                40 -> {
                    stuInvitationTv.visibility = View.VISIBLE
                    invitationInfoTv.visibility = View.GONE
                }
                else -> {}
            }
        }
        AppMethodBeat.o(51672)
    }
}
