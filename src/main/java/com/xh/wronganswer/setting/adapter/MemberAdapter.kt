/*
 * Binds RoomMemberInfo rows into a room member list: an avatar, the user name, an optional
 * divider, and an owner tag and exit control. The visibility of the owner tag and exit control
 * depends on the member's role and on the adapter's roomStatus. roomStatus is read on every
 * convert call, so changing it affects only rows bound afterwards unless the list is refreshed.
 */
package com.xh.wronganswer.setting.adapter

import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.wronganswer.base.CommonConstant
import com.xh.wronganswer.setting.bean.RoomMemberInfo
import com.xh.wronganswer.utils.glide.SmartGlideUtil
import com.xh.wronganswermodule.R
import com.zalnerex.provider.utils.TextAvatarDrawable

class MemberAdapter(
    var roomStatus: Int,
    data: MutableList<RoomMemberInfo>?
): BaseQuickAdapter<RoomMemberInfo, BaseViewHolder>(R.layout.adapter_member_layout, data) {
    override fun convert(holder: BaseViewHolder, item: RoomMemberInfo) {
        AppMethodBeat.i(51674)
        val memberImageIv = holder.getView<ImageView>(R.id.memberImageIv)
        val memberNameTv = holder.getView<TextView>(R.id.memberNameTv)
        val memberExitTv = holder.getView<TextView>(R.id.memberExitTv)
        val memberOwnerTv = holder.getView<TextView>(R.id.memberOwnerTv)
        val dividerLine = holder.getView<View>(R.id.memberSplitView)

        // Members without an avatar get a TextAvatarDrawable built from userName and userId
        // instead of a Glide load.
        if (TextUtils.isEmpty(item.avatar)) {
            val textAvatarDrawable = TextAvatarDrawable(item.userName, item.userId)
            memberImageIv.setImageDrawable(textAvatarDrawable)
        } else {
            SmartGlideUtil.loadImageCircle(item.avatar, memberImageIv, R.drawable.morentouxiang)
        }
        memberNameTv.text = item.userName
        if (item.isSplit) {
            dividerLine.visibility = View.VISIBLE
        } else {
            dividerLine.visibility = View.GONE
        }
        // Edit mode is detected by comparing against the ordinal of RoomStatus.UPDATE, so
        // reordering that enum changes which integer roomStatus must hold.
        if (roomStatus == CommonConstant.RoomStatus.UPDATE.ordinal) {
            // 编辑侧
            when (item.role) {
                1 -> {
                    memberOwnerTv.visibility = View.VISIBLE
                    memberExitTv.visibility = View.GONE
                }
                2 -> {
                    memberOwnerTv.visibility = View.GONE
                    memberExitTv.visibility = View.GONE
                }
                else -> {
                    memberOwnerTv.visibility = View.GONE
                    memberExitTv.visibility = View.VISIBLE
                }
            }

        } else {
            // Outside edit mode the exit control is always hidden, and only role 1 shows the owner
            // tag.
            if (item.role == 1) {
                memberOwnerTv.visibility = View.VISIBLE
                memberExitTv.visibility = View.GONE
            } else {
                memberOwnerTv.visibility = View.GONE
                memberExitTv.visibility = View.GONE
            }
        }
        AppMethodBeat.o(51674)
    }
}
