/*
 * Shows popups anchored to a view. One is a bubble tip below the anchor that dims the host
 * Activity's window until it is dismissed. The other is an options menu, placed below the anchor
 * when it fits above the screen bottom and above the anchor otherwise. A menu item click first
 * dismisses the menu, then forwards to an OnChildViewClickListener along with the anchor view. No
 * state is kept between calls.
 */
package com.xh.common.utils

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.chu.adapter.listener.OnChildViewClickListener
import com.cpiz.android.bubbleview.BubbleLinearLayout
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.common.R
import com.xh.common.widget.OptionsPopupWindow
import com.xh.xhcore.common.util.XHScreenUtil

object PopupViewUtils {
    fun showTip(context: Context?, view: View?, tip: String?) {
        AppMethodBeat.i(28859)
        // Only an Activity has a window whose alpha can be changed here, so any other context,
        // including null, shows nothing.
        if (context is Activity) {
            val tipView = View.inflate(context, R.layout.view_bubble_tips, null) as BubbleLinearLayout
            // With a null or empty tip, the text already in the inflated layout is kept.
            if (!TextUtils.isEmpty(tip)) {
                val tipText = tipView.findViewById<TextView>(R.id.tipText)
                tipText.text = tip
            }
            val popupWindow = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // The transparent background, outside-touchable and focusable settings together let a
            // touch outside the popup or the back key close it.
            popupWindow.setBackgroundDrawable(ColorDrawable(0x00000000))
            popupWindow.isOutsideTouchable = true
            popupWindow.isFocusable = true
            popupWindow.contentView = tipView
            // Measuring with specs of 0 (UNSPECIFIED) gives the bubble's natural width before it
            // is shown, and the x offset below depends on that width.
            popupWindow.contentView.measure(0, 0)
            // The x offset moves left by half the width the bubble leaves free across the screen.
            // For a 1080 px screen and a 400 px bubble it is -(680)/2 = -340. The popup sits 10 px
            // below the anchor.
            popupWindow.showAsDropDown(view, -(XHScreenUtil.getScreenWidth() - popupWindow.contentView.measuredWidth) / 2, 10)
            val lp = context.window.attributes
            // Dims the whole Activity window to 60% while the tip is open. The dismiss listener
            // sets alpha back to 1 on the same attributes object and reapplies it.
            lp.alpha = 0.6f
            context.window.attributes = lp
            popupWindow.setOnDismissListener {
                AppMethodBeat.i(28898)
                lp.alpha = 1f
                context.window.attributes = lp
                AppMethodBeat.o(28898)
            }
        }
        AppMethodBeat.o(28859)
    }

    fun showMoreMenu(context: Context, moreView: ImageView, childViewClickListener: OnChildViewClickListener) {
        AppMethodBeat.i(28878)
        val optionsPopupWindow = OptionsPopupWindow()
        optionsPopupWindow.backgroundColor = ResourceUtils.getColor(context.resources, R.color.color_333333)
        val dataList = ArrayList<String>()
        // The menu built by this overload always holds this single fixed item.
        dataList.add("报错")
        optionsPopupWindow.init(context, dataList, 0)
        val color = ResourceUtils.getColor(context.resources, R.color.color_white)
        optionsPopupWindow.checkStatusColors = intArrayOf(color, color)
        // The menu height is estimated as the dp_64 dimension times the item count. With one item
        // and dp_64 resolving to 128 px, the height is 128.
        val height = context.resources.getDimension(R.dimen.dp_64) * dataList.size
        // The menu drops down only if the space below the anchor exceeds the height plus the dp_30
        // margin. Otherwise its top is placed height pixels above the anchor's top edge, aligned
        // to the window's end. For example, an anchor top of 1800 and a height of 128 give y =
        // 1672.
        if (ViewUtils.distanceToScreenBottom(moreView) > height + context.resources.getDimension(R.dimen.dp_30)) {
            optionsPopupWindow.showAsDropDown(moreView)
        } else {
            val moreLoc = IntArray(2)
            moreView.getLocationOnScreen(moreLoc)
            optionsPopupWindow.showAtLocation(moreView, Gravity.TOP or Gravity.END, 0, (moreLoc[1] - height).toInt())
        }
        // The menu is dismissed first, then the click argument is passed on as the second argument
        // of onChildViewClick, with null as the third.
        optionsPopupWindow.onItemClickListener = {
            AppMethodBeat.i(32017)
            optionsPopupWindow.dismiss()
            childViewClickListener.onChildViewClick(moreView, it, null)
            AppMethodBeat.o(32017)
        }
        AppMethodBeat.o(28878)
    }

    //使用传入的dataList作为菜单项
    fun showMoreMenu(context: Context, dataList: List<String>?, moreView: ImageView, childViewClickListener: OnChildViewClickListener) {
        AppMethodBeat.i(28894)
        val optionsPopupWindow = OptionsPopupWindow()
        optionsPopupWindow.backgroundColor = ResourceUtils.getColor(context.resources, R.color.color_333333)
        optionsPopupWindow.init(context, dataList, 0)
        val color = ResourceUtils.getColor(context.resources, R.color.color_white)
        optionsPopupWindow.checkStatusColors = intArrayOf(color, color)
        // A null dataList still counts as one row for placement, while init receives the null list
        // itself.
        val height = context.resources.getDimension(R.dimen.dp_64) * (dataList?.size ?: 1)
        if (ViewUtils.distanceToScreenBottom(moreView) > height + context.resources.getDimension(R.dimen.dp_30)) {
            optionsPopupWindow.showAsDropDown(moreView)
        } else {
            val moreLoc = IntArray(2)
            moreView.getLocationOnScreen(moreLoc)
            optionsPopupWindow.showAtLocation(moreView, Gravity.TOP or Gravity.END, 0, (moreLoc[1] - height).toInt())
        }
        optionsPopupWindow.onItemClickListener = {
            AppMethodBeat.i(31207)
            optionsPopupWindow.dismiss()
            childViewClickListener.onChildViewClick(moreView, it, null)
            AppMethodBeat.o(31207)
        }
        AppMethodBeat.o(28894)
    }
}
