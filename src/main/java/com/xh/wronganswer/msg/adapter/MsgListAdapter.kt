/*
 * Binds each message to an item_msg_list row. The text depends on the type and on whether the
 * current user sent it, and the status code picks the result label. Agree and refuse show only for
 * messages from others with no recognised final status.
 */
package com.xh.wronganswer.msg.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.mistakenotebook.R
import com.xh.wronganswer.msg.bean.MsgListInfo

/**
 * 消息列表：加入房间的邀请/申请；未处理的显示同意、拒绝，已处理的显示结果（20 已同意 30 已拒绝 40 已失效）
 */
class MsgListAdapter(data: MutableList<MsgListInfo>?) :
    BaseQuickAdapter<MsgListInfo, BaseViewHolder>(R.layout.item_msg_list, data) {

    override fun convert(holder: BaseViewHolder, item: MsgListInfo) {
        // type 1 is an invitation (InviteStuReq), other types an application to join
        val content = when {
            // Every type other than 1 reads as an application. Example: another user's application
            // to room R reads "sender申请加入「R」", and your own reads "你申请加入「R」".
            item.type != 1 -> "${if (item.isMyself) "你" else item.senderName}申请加入「${item.qaRoomName}」"
            item.isMyself -> "你邀请 ${item.recvName} 加入「${item.qaRoomName}」"
            else -> "${item.senderName} 邀请你加入「${item.qaRoomName}」"
        }
        holder.setText(R.id.tv_msg_content, content)
        holder.setText(R.id.tv_msg_time, item.time)
        val state = when (item.status) {
            20 -> "已同意"
            30 -> "已拒绝"
            40 -> "已失效"
            else -> null
        }
        // Any status other than 20, 30 or 40 counts as open. From someone else it shows both
        // buttons. Sent by you, it shows no buttons and the label 等待处理.
        val pending = state == null && !item.isMyself
        holder.getView<View>(R.id.agreeTv).visibility = if (pending) View.VISIBLE else View.GONE
        holder.getView<View>(R.id.refuseTv).visibility = if (pending) View.VISIBLE else View.GONE
        holder.setText(R.id.tv_msg_state, state ?: if (item.isMyself) "等待处理" else "")
    }
}
