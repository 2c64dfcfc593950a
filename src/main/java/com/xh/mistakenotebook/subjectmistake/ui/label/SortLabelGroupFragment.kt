/*
 * Shows the label groups from LabelGroupManager.getLabelGroupListWithoutSelect in a list that can
 * be reordered by dragging. Each drag start and drop fades the row's background. Tapping complete
 * passes the adapter's current, reordered data to LabelGroupManager.resetLabelGroupWeight and
 * sends the resulting id, name and weight list for this notebook to the server. Only when that
 * request's callback runs is the new list stored locally and the view switched back to
 * LabelManagerFragment. Back switches there without sending anything. initView must run before any
 * click, because the complete branch reads mAdapter, which initView creates.
 */
package com.xh.mistakenotebook.subjectmistake.ui.label

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.Color
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.common.log.HLog
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.Utils
import com.xh.mistakenotebook.R
import com.xh.mistakenotebook.subjectmistake.adapter.FlowLabelListAdapter
import com.xh.mistakenotebook.subjectmistake.common.SimplePresenter
import com.xh.mistakenotebook.subjectmistake.manger.LabelGroupManager
import com.xh.mistakenotebook.subjectmistake.manger.req.FilterReqManager
import com.xh.mistakenotebook.subjectmistake.weiget.FlowLabelView

/**
 * Both header buttons share the single onClick below, which tells them apart by comparing the
 * clicked view with the stored fields.
 */
class SortLabelGroupFragment : BaseLabelFragment(), View.OnClickListener {

    private var mRecyclerView: RecyclerView? = null
    private var mBtnBack: AppCompatImageView? = null
    private var mBtnComplete: AppCompatTextView? = null

    /**
     * Created in initView. Its data list is what dragging rearranges and what the complete button
     * submits.
     */
    private var mAdapter: SortLabelListAdapter? = null

    override fun layoutId(): Int {
        return R.layout.fragment_label_sort_label_group
    }

    override fun initPresenter(): SimplePresenter {
        return SimplePresenter()
    }

    companion object {
        private val TAG = SortLabelGroupFragment::class.java.simpleName
        fun newInstance(): BaseLabelFragment {
            return SortLabelGroupFragment()
        }
    }

    /**
     * Fades the row background over 300 ms, then swaps the plain colour for a drawable. For
     * example, drag start fades white to F5F5F5 and ends on background2, and drop fades F5F5F5
     * back to white and ends on the normal background.
     */
    private fun startAnimation(holder: BaseViewHolder, isDragStart: Boolean) {
        val fromColor: Int
        val toColor: Int
        if (isDragStart) {
            fromColor = Color.WHITE
            toColor = Utils.getColor(R.color.color_F5F5F5)
        } else {
            fromColor = Utils.getColor(R.color.color_F5F5F5)
            toColor = Color.WHITE
        }
        // ofArgb blends each colour channel separately, so the frames in between are real mixed
        // colours rather than jumps between raw integer values.
        val animator = ValueAnimator.ofArgb(fromColor, toColor)
        animator.addUpdateListener { animator ->
            holder.itemView.setBackgroundColor((animator.animatedValue as Int))
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            // Without this step the row would keep the flat colour from the last frame instead of
            // its shaped drawable.
            override fun onAnimationEnd(animation: Animator) {
                holder.itemView.setBackgroundResource(
                    if (isDragStart) R.drawable.shape_item_label_group_background2
                    else R.drawable.shape_item_label_group_background
                )
            }
        })
        animator.duration = 300
        animator.start()
    }

    override fun initView() {
        // Each result is cast to a nullable type, so a missing view leaves the field null and the
        // ?. calls below skip it.
        mBtnBack = findViewById(R.id.btn_back) as AppCompatImageView?
        mBtnComplete = findViewById(R.id.btn_complete) as AppCompatTextView?
        mRecyclerView = findViewById(R.id.recycler_view) as RecyclerView?
        mBtnBack?.setOnClickListener(this)
        mBtnComplete?.setOnClickListener(this)
        // 拖动时的监听
        val listener = object : OnItemDragListener {
            override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                HLog.d(TAG, "drag start")
                // This cast holds because SortLabelListAdapter is declared with BaseViewHolder as
                // its holder type.
                startAnimation(viewHolder as BaseViewHolder, true)
            }

            override fun onItemDragMoving(
                source: RecyclerView.ViewHolder,
                from: Int,
                target: RecyclerView.ViewHolder,
                to: Int
            ) {
                // Only logs the move. The draggable module itself moves the items in the adapter's
                // data.
                HLog.d(TAG, "move from: " + source.adapterPosition + " to: " + target.adapterPosition);
            }

            override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                HLog.d(TAG, "drag end")
                startAnimation(viewHolder as BaseViewHolder, false)
            }
        }
        // 初始化
        mRecyclerView?.layoutManager = LinearLayoutManager(context)
        // The list given here is the data that drag moves rearrange and that the complete button
        // later reads back.
        mAdapter = SortLabelListAdapter(LabelGroupManager.getLabelGroupListWithoutSelect())
        // mAdapter was assigned on the line above, so !! does not throw here.
        mAdapter!!.draggableModule.isDragEnabled = true
        mAdapter!!.draggableModule.setOnItemDragListener(listener)
        mRecyclerView?.adapter = mAdapter
    }

    override fun onClick(v: View?) {
        // Taps that come too close together are dropped before either branch runs.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            return
        }
        when (v) {
            mBtnBack -> {
                // 跳转到标签管理首页
                mOnReplaceFragment?.invoke(
                    "LabelManagerFragment",
                    null
                )
            }
            mBtnComplete -> {
                // Without a network the tap is ignored, and nothing is recalculated or sent.
                if (hasNoNetWorkStatus) {
                    return
                }
                // 点击确认，进行重新排序，完成后返回上一个页面
                // 上传
                val resetLabelGroupWeight =
                    LabelGroupManager.resetLabelGroupWeight(mAdapter?.data) ?: return
                // If resetLabelGroupWeight returned null, the handler has already returned above.
                // Otherwise each group is copied with only its id, name and weight, so tag lists
                // are not part of the request.
                val list: List<FilterReqManager.LabelGroupBean> =
                    resetLabelGroupWeight
                        .map { t ->
                            FilterReqManager.LabelGroupBean(
                                groupId = t.groupId,
                                groupName = t.groupName,
                                weight = t.weight
                            )
                        }
                // Pairs the notebook id held by the base fragment with the reweighted groups.
                val editLabelGroup = FilterReqManager.EditLabelGroupReqBean(
                    mNotebookId,
                    list
                )
                // The local list is replaced and the view switched only inside this callback, so
                // both steps depend on putEditLabelGroup invoking it.
                FilterReqManager.putEditLabelGroup(editLabelGroup) {
                    LabelGroupManager.setLabelGroupList(resetLabelGroupWeight)
                    // 更新后返回标签管理首页
                    mOnReplaceFragment?.invoke(
                        "LabelManagerFragment",
                        null
                    )
                }
            }
        }
    }

    /**
     * Implementing DraggableModule is what gives this adapter the draggableModule used in
     * initView.
     */
    inner class SortLabelListAdapter(data: MutableList<FilterReqManager.LabelGroupBean>?) :
        BaseQuickAdapter<FilterReqManager.LabelGroupBean, BaseViewHolder>(
            R.layout.layout_item_sort_label_list, data
        ), DraggableModule {
        override fun convert(holder: BaseViewHolder, item: FilterReqManager.LabelGroupBean) {
            holder
                .setText(R.id.tv_label_group_name, item.groupName)
            val flowLabelView = holder.getView<FlowLabelView>(R.id.flow_label_view)
            flowLabelView.setTagCheckMode(0)
            flowLabelView.setAll(false)
            // Each bind builds a fresh tag adapter from the item's tagList, so a recycled row
            // never shows the tags of the group it held before.
            val flowLabelListAdapter = FlowLabelListAdapter(
                flowLabelView.context,
                item.tagList
            )
            flowLabelView.adapter = flowLabelListAdapter

            flowLabelListAdapter.notifyDataSetChanged()
            addChildClickViewIds(R.id.item_content)

        }
    }


}
