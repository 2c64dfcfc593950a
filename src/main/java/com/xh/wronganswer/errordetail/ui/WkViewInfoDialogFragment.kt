/*
 * Shows a two-column grid of viewing records, each with a student name and a watch duration. The
 * records come from a Parcelable list stored in the fragment arguments under
 * "MicroCourseViewInfo". initView builds the adapter from that list. getDialogHeight then sizes
 * the dialog from the adapter's item count, so the list part adds nothing while viewAdapter is
 * still null. The list part of the height is capped, and anything beyond the cap has to be
 * scrolled inside the RecyclerView.
 */
package com.xh.wronganswer.errordetail.ui

import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.common.base.BaseDialogFragment
import com.xh.common.itemdecoration.GridSpaceItemDecoration
import com.xh.common.util.TimeUtil
import com.xh.common.util.Utils
import com.xh.wronganswer.errordetail.bean.MicroCourseViewInfo
import com.xh.wronganswermodule.R
import com.xh.xhcore.common.util.DensityUtil

class WkViewInfoDialogFragment : BaseDialogFragment() {

    private var viewAdapter: ViewWkAdapter? = null

    override fun getRootViewLayout(): Int {
        return R.layout.layout_wk_view_info_dialog_fragment
    }

    override fun initView() {
        val closeBtn = mRootView.findViewById<TextView>(R.id.view_btn_close)
        val viewInfoRcv = mRootView.findViewById<RecyclerView>(R.id.wkViewInfoRv)

        closeBtn.setOnClickListener {
            dismissAllowingStateLoss()
        }
        // Without arguments no adapter is set, the grid stays empty and getHeight contributes 0.
        arguments?.let {
            // A missing key yields null, which is passed to the adapter unchanged.
            val micCourseViewInfos = it.getParcelableArrayList<MicroCourseViewInfo>("MicroCourseViewInfo")
            viewAdapter = ViewWkAdapter(micCourseViewInfos)
            // The span count 2 here must match the divisor in getHeight, or the computed height
            // will not fit the rows.
            viewInfoRcv.layoutManager = GridLayoutManager(activity, 2)
            viewInfoRcv.addItemDecoration(GridSpaceItemDecoration(2, DensityUtil.dp2px(1f), false))
            viewInfoRcv.adapter = viewAdapter
        }
    }

    override fun getDialogWidth(): Int {
        return Utils.getDimension(R.dimen.dp_480)
    }

    override fun getDialogHeight(): Int {
        // Top spacing, then list height, then bottom spacing.
        return Utils.getDimension(R.dimen.dp_72) + getHeight() + Utils.getDimension(R.dimen.dp_15)
    }

    /**
     * Rows are item count divided by 2, rounded up, each dp_58 tall; for example, 5 items give 3
     * rows, so 3 × dp_58, and 0 items give 0.
     */
    private fun getHeight(): Int {
        var height:Int = viewAdapter?.let {
            if (it.itemCount % 2 == 0) {
                //偶数
                Utils.getDimension(R.dimen.dp_58) * (it.itemCount / 2)
            } else {
                Utils.getDimension(R.dimen.dp_58) * (it.itemCount / 2 + 1)
            }
        } ?: 0

        // Caps the list area at dp_393 so a long list does not stretch the dialog.
        if (height > Utils.getDimension(R.dimen.dp_393)) {
            height = Utils.getDimension(R.dimen.dp_393)
        }
        return height
    }

    override fun isNeedHeadView(): Boolean {
        return false
    }

    override fun netWorkChange(hasNetWork: Boolean, netWorkType: Int) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    class ViewWkAdapter(data: MutableList<MicroCourseViewInfo>?) :
        BaseQuickAdapter<MicroCourseViewInfo, BaseViewHolder>(R.layout.wk_view_info_item_layout, data) {
        override fun convert(holder: BaseViewHolder, item: MicroCourseViewInfo) {
            val stuName = holder.getView<TextView>(R.id.view_stu_name_tv)
            val viewTime = holder.getView<TextView>(R.id.view_time_tv)

            stuName.text = item.userName
            // A zero duration shows "未看" instead of a formatted time; any other value goes through
            // TimeUtil.getGapTime1.
            viewTime.text = if (item.viewDuration == 0L) {
                "未看"
            } else {
                TimeUtil.getGapTime1(item.viewDuration)
            }
        }
    }
}
