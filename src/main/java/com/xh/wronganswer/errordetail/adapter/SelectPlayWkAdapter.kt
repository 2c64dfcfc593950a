/*
 * Lists micro-course videos with their title and formatted duration, and picks the controls by
 * role and question status. Owner teachers get delete and play buttons plus a ring showing viewers
 * out of all users. Other users get a go-play button and an unread badge. A questionStatus of 5
 * then hides delete, confirm-delete, the ring and the badge over either layout. Tapping delete
 * slides the confirm-delete button in through showOrHideAnimator, which slides it out when isShow
 * is false.
 */
package com.xh.wronganswer.errordetail.adapter

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.common.circleprogressbar.CircleProgressBar
import com.xh.common.util.TimeUtil
import com.xh.wronganswer.base.UserRoleConfig
import com.xh.wronganswer.errordetail.bean.MicroCourseJsonBean
import com.xh.wronganswermodule.R

/**
 * desc 选择解析的视频列表
 */
class SelectPlayWkAdapter(data: MutableList<MicroCourseJsonBean>?,
    var questionStatus: Int
) :
    BaseQuickAdapter<MicroCourseJsonBean, BaseViewHolder>(R.layout.layout_item_select_play_wk, data) {

    override fun convert(holder: BaseViewHolder, item: MicroCourseJsonBean) {
        holder.setText(R.id.tv_wk_title, item.cwpName)
        holder.setText(R.id.tv_play_time, TimeUtil.getFormatTimeLength(item.duration))
        if (UserRoleConfig.isOwnerTeacher()) {
            holder.setGone(R.id.btn_delete, false)
            holder.setGone(R.id.btn_play, false)
            holder.setGone(R.id.btn_go_play, true)
            holder.setGone(R.id.viewCountPb, false)
            holder.setGone(R.id.ivWkMsg, true)
            val ivCount: CircleProgressBar = holder.getView(R.id.viewCountPb)
            ivCount.setMax(item.allUserQuantity.toInt())
            ivCount.setProgress(item.viewUserQuantity.toInt())
            ivCount.setSetCenterProText(true)
            // The centre text shows the raw viewer count, e.g. 12, not a share of the maximum.
            ivCount.setProgressFormatter { progress, max -> "$progress" }
        } else {
            holder.setGone(R.id.btn_delete, true)
            holder.setGone(R.id.btn_play, true)
            holder.setGone(R.id.btn_go_play, false)
            holder.setGone(R.id.viewCountPb, true)
            if (item.isUnread == true) {
                holder.setGone(R.id.ivWkMsg, false)
            } else {
                holder.setGone(R.id.ivWkMsg, true)
            }

        }
        // Runs after the role branch, so it overrides whatever that branch showed.
        if (questionStatus == 5) {
            holder.setGone(R.id.ivWkMsg, true)
            holder.setGone(R.id.btn_delete, true)
            holder.setGone(R.id.btn_confirm_delete, true)
            holder.setGone(R.id.viewCountPb, true)
        }
    }

    /**
     * The slide starts before the parent passes the click on to listeners.
     */
    override fun setOnItemChildClick(v: View, position: Int) {
        when(v.id) {
            R.id.btn_delete -> {
                showOrHideAnimator(position, true)
            }
        }
        super.setOnItemChildClick(v, position)
    }

    fun showOrHideAnimator(position: Int, isShow: Boolean) {
        // Null when no holder is bound at that position, in which case nothing animates.
        val viewByPosition = getViewByPosition(position, R.id.btn_confirm_delete)
        viewByPosition?.let {
            // Skips the animation when the button is already in the target state: VISIBLE for
            // showing, INVISIBLE for hiding.
            val showOrHide = if (isShow) it.visibility != View.VISIBLE else it.visibility != View.INVISIBLE
            if (showOrHide) {
                // Showing slides the button from one width to the right back to 0, and hiding does
                // the reverse; a 120 px button moves between 120 and 0.
                val animator = if (isShow) ObjectAnimator.ofFloat(
                    viewByPosition,
                    "translationX",
                    it.width.toFloat(),
                    0f
                ) else
                    ObjectAnimator.ofFloat(viewByPosition, "translationX", 0f, it.width.toFloat())
                animator.duration = 500
                animator.addListener(object : Animator.AnimatorListener{
                    override fun onAnimationStart(animation: Animator?) {
                        if (isShow) {
                            it.visibility = View.VISIBLE
                        }
                    }

                    // The button becomes clickable after either direction, and it is made
                    // INVISIBLE only once it has slid out, so it stays visible while moving.
                    override fun onAnimationEnd(animation: Animator?) {
                        it.isClickable = true
                        if (!isShow) {
                            it.visibility = View.INVISIBLE
                        }
                    }

                    override fun onAnimationCancel(animation: Animator?) {
                    }

                    override fun onAnimationRepeat(animation: Animator?) {
                    }

                })
                animator.start()
            }
        }
    }
}
