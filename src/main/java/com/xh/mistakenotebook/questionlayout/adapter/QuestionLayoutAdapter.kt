/*
 * Shows a list of image paths or URLs loaded with Glide and lets the user reorder them by dragging
 * a handle. convert passes each handle press to onStartDrag, since ItemTouchCallback turns
 * long-press dragging off. On each move the callback swaps entries in adapter.data, so the list
 * itself stays in display order. While an item is dragged, the callback raises its cl_content
 * view. clearView lowers it again, and convert resets the same properties because recycled holders
 * may still be lifted.
 */
package com.xh.mistakenotebook.questionlayout.adapter

import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.mistakenotebook.R
import com.xh.xhcore.common.util.DensityUtil
import java.util.Collections

class QuestionLayoutAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_question_layout) {

    /** 开始拖拽回调（按下拖拽手柄时调用）*/
    var onStartDrag: ((RecyclerView.ViewHolder) -> Unit)? = null

    override fun convert(holder: BaseViewHolder, item: String) {
        val cl = holder.getView<ViewGroup>(R.id.cl_content)
        val ivDrag = holder.getView<ImageView>(R.id.iv_drag)
        val ivImage = holder.getView<ImageView>(R.id.iv_image)

        // 重置拖拽状态的视觉效果（避免复用后残留阴影）
        cl.elevation = 0f
        cl.translationZ = 0f
        cl.background = null

        // 加载图片
        Glide.with(context)
            .load(item)
            .placeholder(R.drawable.ic_loaderrorcomming)
            .error(R.drawable.ic_loaderrorcomming)
            .into(ivImage)

        // 只有拖拽手柄可以触发拖拽
        ivDrag.setOnTouchListener { _, ev ->
            if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
                onStartDrag?.invoke(holder)
            }
            // Returning false leaves the touch unconsumed; the drag is started only through
            // onStartDrag.
            false
        }
    }

    /**
     * 拖拽排序回调，长按不直接拖拽，仅提供 swap 能力
     */
    class ItemTouchCallback(
        private val adapter: QuestionLayoutAdapter,
        private val onMoved: (() -> Unit)? = null
    ) : ItemTouchHelper.Callback() {

        /**
         * Set after any successful swap and never cleared in this class, so a caller that needs
         * per-drag tracking must reset it itself.
         */
        var hasMoved = false

        /**
         * With long press off, dragging begins only when something starts it explicitly, such as a
         * handler of onStartDrag.
         */
        override fun isLongPressDragEnabled(): Boolean = false

        override fun getMovementFlags(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder
        ): Int {
            // Vertical dragging only; swipe flags are 0, so onSwiped is never reached.
            return makeMovementFlags(
                ItemTouchHelper.UP or ItemTouchHelper.DOWN,
                0
            )
        }

        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            val fromPos = viewHolder.bindingAdapterPosition
            val toPos = target.bindingAdapterPosition

            // Positions can be -1 while a holder is being removed or rebound; such moves, or
            // out-of-range ones, are refused instead of throwing in swap.
            if (fromPos < 0 || toPos < 0 ||
                fromPos >= adapter.data.size || toPos >= adapter.data.size
            ) return false

            // A swap is right when moves come one step at a time: in [A,B,C], moves 0→1 then 1→2
            // give [B,A,C] and then [B,C,A].
            Collections.swap(adapter.data, fromPos, toPos)
            // notifyItemMoved keeps the dragged holder attached, so the drag carries on after the
            // change.
            adapter.notifyItemMoved(fromPos, toPos)
            hasMoved = true
            onMoved?.invoke()
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            // 不支持滑动
        }

        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            super.onSelectedChanged(viewHolder, actionState)
            // Only the start of a drag raises the card; when dropped, the state is idle with a
            // null holder, so clearView does the reset.
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
                viewHolder.itemView?.findViewById<ViewGroup>(R.id.cl_content)?.apply {
                    elevation = DensityUtil.dp2px(6f).toFloat()
                    translationZ = DensityUtil.dp2px(6f).toFloat()
                }
            }
        }

        override fun clearView(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder
        ) {
            super.clearView(recyclerView, viewHolder)
            // Undoes the lift when the drag ends, matching the reset in convert.
            viewHolder.itemView?.findViewById<ViewGroup>(R.id.cl_content)?.apply {
                elevation = 0f
                translationZ = 0f
                background = null
            }
        }
    }
}
