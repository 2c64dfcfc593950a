/*
 * Fills this layout with one inflated avatar-and-name item per room member, and ends the row early
 * with a placeholder item when the count or the space runs out. initMemberInfo removes all
 * existing children first, so each call rebuilds the row from the given list. The fit check reads
 * measuredWidth, so its result depends on the view having been measured before the call.
 */
package com.xh.wronganswer.setting.weiget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import com.xh.common.util.Utils
import com.xh.wronganswer.setting.bean.RoomMemberInfo
import com.xh.wronganswer.utils.glide.SmartGlideUtil
import com.xh.wronganswer.view.alpha.AlphaLinearLayout
import com.xh.wronganswermodule.R
import com.zalnerex.provider.utils.TextAvatarDrawable

class RoomMemberGroup : AlphaLinearLayout {
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        orientation = orientation
        gravity = Gravity.START
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null, 0)

    /**
     * Each item is counted as one fixed dimen width, whatever its real size. Example with width 60
     * and measuredWidth 300: after items 0, 1 and 2 the remainders are 240, 180 and 120, all at
     * least 120, so real members show. At item 3 the remainder is 60, below 120, so that item
     * becomes the placeholder and the method returns. An empty list leaves the group empty.
     */
    fun initMemberInfo(data: List<RoomMemberInfo>) {
        removeAllViews()
        val width = Utils.getDimension(R.dimen.dp_60)
        Log.d("RoomMemberGroup", "容器宽度measuredWidth：${measuredWidth}  数量：${data.size}")
        var cumulativeWidth = 0
        data.forEachIndexed { index, memberInfo ->
            val item = LayoutInflater.from(context).inflate(R.layout.room_member_item_info_layout, null)
            val userImageView = item.findViewById<ImageView>(R.id.userImageIv)
            val userNameView = item.findViewById<TextView>(R.id.userNameTv)
            addView(item)
            cumulativeWidth += width
            Log.d("RoomMemberGroup", "item宽度--- ：$width index: $index")
            // 当前item宽度+超出屏幕宽度 +2*下一个item的宽度
            if (index >= 6 || measuredWidth - cumulativeWidth < 2 * width) {
                userImageView.setImageResource(R.drawable.deng)
                userNameView.text = "等"
                return
            }
            // A member with an empty avatar gets a generated text drawable built from name and id.
            // Any other member gets a circular image load, with morentouxiang as its placeholder.
            if (TextUtils.isEmpty(memberInfo.avatar)) {
                userImageView.setImageDrawable(TextAvatarDrawable(memberInfo.userName, memberInfo.userId))
            } else {
                SmartGlideUtil.loadImageCircle(
                    memberInfo.avatar,
                    userImageView,
                    R.drawable.morentouxiang
                )
            }
            userNameView.text = memberInfo.userName
        }
    }

}
