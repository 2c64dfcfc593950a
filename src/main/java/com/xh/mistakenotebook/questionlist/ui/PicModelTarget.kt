/*
 * Acts as the Glide target for the decoded question picture: it sizes the content ImageView to the
 * bitmap, then sizes the handwriting overlays to match. The main overlay copies the image's size,
 * with its height extended by a spacer's height. The summary overlay is set to full width and its
 * own spacer's height. The picture-question detail request is triggered afterwards, so it always
 * follows the image load.
 */
package com.xh.mistakenotebook.questionlist.ui

import android.graphics.Bitmap
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.legacy.widget.Space
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.mistakenotebook.R
import com.xh.xhcore.common.util.DensityUtil
import com.xh.xhcore.common.util.XHScreenUtil
import com.zhitongyunle.xh_handwriting.HandWritingView

class PicModelTarget(val activity: WrongQuestionDetailActivity) : SimpleTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
        AppMethodBeat.i(1187)
        if (resource != null) {
            val imageView = activity.findViewById<ImageView>(R.id.iv_content)
            val width = resource!!.width
            val height = resource.height
            //调整ImageView的大小，宽度为屏幕宽度减去64dp，高度按图片比例缩放
            val lp = imageView.layoutParams
            lp.width = XHScreenUtil.getScreenWidth() - DensityUtil.dp2px(64f)
            // Height keeps the bitmap's ratio: a 1000×500 bitmap on a 1080px screen with 64dp as
            // 128px gets width 952 and height 476.
            lp.height = (height * (lp.width.toFloat() / width.toFloat())).toInt()
            imageView.layoutParams = lp
            // FIT_XY does not distort here, since the view already has the bitmap's ratio apart
            // from rounding.
            imageView.scaleType = ImageView.ScaleType.FIT_XY
            imageView.setImageBitmap(resource)

            val mHandWritingView = activity.findViewById<HandWritingView>(R.id.handWritingView)
            if (mHandWritingView != null) {
                val newLp = ConstraintLayout.LayoutParams(imageView.layoutParams)
                // The spacer's current height is added, which is 0 if that spacer has not been
                // laid out yet.
                newLp.height = lp.height +
                        activity.findViewById<Space>(R.id.iv_more_line_fix).height
                mHandWritingView.layoutParams = newLp
            }

            val summaryHandWritingView = activity.findViewById<HandWritingView>(R.id.summaryHandWritingView)
            if (summaryHandWritingView != null) {
                // -1 is MATCH_PARENT.
                val newLp = ConstraintLayout.LayoutParams(-1,
                    activity.findViewById<Space>(R.id.iv_summary_more_line_fix).height
                )
                summaryHandWritingView.layoutParams = newLp
            }
        }
        // Runs even when resource is null, so the detail request does not depend on a successful
        // decode.
        activity.getPicQuestionDetail()
        AppMethodBeat.o(1187)
    }
}
