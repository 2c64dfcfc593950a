/*
 * Backs a RecyclerView of image paths in one of two modes: mode 0 lists singleList with one image
 * per row, and any other mode pairs titleList[i] with answerList[i] in one row per group. It
 * bypasses the base adapter's own data, which is passed as null, by overriding getItemCount,
 * getItemViewType, onCreateViewHolder and onBindViewHolder to read these three lists instead.
 * Callers should change the lists through the add and remove methods so the matching notifications
 * fire. Reordering by drag only works after enableDragItem; the inner callback swaps singleList
 * entries and reports the end of a gesture through dragListener.
 */
package com.xh.photoplus.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.xh.photoplus.R
import com.xh.photoplus.ext.onClick
import java.util.Collections
import kotlin.math.max

/**
 * 支持多图分组和拖拽的适配器
 * 
 * 功能特性：
 * 1. 拖拽排序功能（需配合ItemTouchHelper）
 * 2. 单图/多图两种展示模式
 */
class PPTranslationImageAdapter(
    private var mode: Int = MODE_NO_ANSWER,
    private val deleteListener: ((position: Int) -> Unit)? = null,
    private val clickListener: ((position: Int, imagePath: String) -> Unit)? = null
) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.pp_item_camera_image, null) {

    /**
     * Only MODE_NO_ANSWER is tested by value; setMode, getItemViewType and the bind path treat any
     * other value as group mode.
     */
    companion object {
        const val MODE_NO_ANSWER = 0  // 单图模式
        const val MODE_ANSWER = 1     // 多图模式（标题图+答案图）
    }

    // 拖拽状态监听器
    interface OnTranslationDragListener {
        fun onDragEnd()
    }

    /**
     * Invoked from clearView each time a touch interaction on a row ends, so the listener can read
     * the final singleList order.
     */
    var dragListener: OnTranslationDragListener? = null

    // 单图列表（模式0使用）- 仅译文图
    val singleList = mutableListOf<String>()  // Translation only
    
    // 多图列表（模式1使用）- 标题图 + 答案图分组
    val titleList = mutableListOf<String>()  // Title images for each group
    /**
     * Index i of titleList and index i of answerList form group i; the two lists may differ in
     * length.
     */
    val answerList = mutableListOf<String>()  // Answer images for each group

    // 当前布局ID
    private var currentLayoutResId = R.layout.pp_item_camera_image

    // 拖拽辅助类
    private var itemTouchHelper: ItemTouchHelper? = null

    /**
     * 启用拖拽排序功能
     * @param recyclerView 关联的RecyclerView
     */
    fun enableDragItem(recyclerView: RecyclerView) {
        // The callback reads mode on every gesture, so a later mode change turns dragging on or
        // off without attaching the helper again.
        itemTouchHelper = ItemTouchHelper(TranslationDragCallback()).apply {
            attachToRecyclerView(recyclerView)
        }
    }

    /**
     * 设置模式（委托给setMode）
     */
    fun setModeWithDragUpdate(newMode: Int) {
        setMode(newMode)
    }

    /**
     * 设置模式
     */
    fun setMode(newMode: Int) {
        // An unchanged mode returns early and skips the full refresh.
        if (mode == newMode) return
        mode = newMode
        val newLayoutResId = when (newMode) {
            MODE_NO_ANSWER -> R.layout.pp_item_camera_image
            else -> R.layout.pp_item_translation_group  // 多图模式使用分组布局
        }
        currentLayoutResId = newLayoutResId
        // A full refresh is needed because both the item count and the view type change with the
        // mode, so the holders are recreated with the other layout.
        notifyDataSetChanged()
    }

    /**
     * 添加单张译文图
     */
    fun addSingleImage(path: String) {
        singleList.add(path)
        // The last index is reported, which matches the visible rows only while in single mode.
        notifyItemInserted(singleList.size - 1)
    }

    /**
     * 添加单张标题图到标题列表
     */
    fun addTitleImage(path: String) {
        titleList.add(path)
        // A title append may fill an empty slot in an existing group or add a new group, hence the
        // full refresh; for example, with 1 title and 3 answers, adding a title fills group 1 and
        // the count stays 3.
        notifyDataSetChanged()
    }

    /**
     * 添加单张译文图到答案图列表
     */
    fun addAnswerImage(path: String) {
        answerList.add(path)
        notifyDataSetChanged()
    }

    /**
     * 删除单图
     */
    fun removeSingleImage(position: Int) {
        if (position in singleList.indices) {
            singleList.removeAt(position)
            notifyItemRemoved(position)
            // Rebinds the rows that shifted up; for example, removing index 1 from 5 items leaves
            // 4, so the range is (1, 3).
            notifyItemRangeChanged(position, singleList.size - position)
        }
    }

    /**
     * 删除分组（从多图模式）
     */
    fun removeGroup(position: Int) {
        // Removing from both lists keeps the later pairs aligned; if only one list reaches the
        // position, only that list shrinks.
        if (position in titleList.indices && position in answerList.indices) {
            titleList.removeAt(position)
            answerList.removeAt(position)
            notifyItemRemoved(position)
            notifyItemRangeChanged(position, getGroupCount() - position)
        } else if (position in titleList.indices) {
            titleList.removeAt(position)
            notifyItemRemoved(position)
            notifyItemRangeChanged(position, getGroupCount() - position)
        } else if (position in answerList.indices) {
            answerList.removeAt(position)
            notifyItemRemoved(position)
            notifyItemRangeChanged(position, getGroupCount() - position)
        }
    }

    /**
     * 获取当前模式的分组数量（多图模式）
     */
    fun getGroupCount(): Int {
        // The longer list sets the count; the shorter side shows an empty slot in the extra rows.
        return max(titleList.size, answerList.size)
    }

    /**
     * 清空所有数据
     */
    fun clear() {
        singleList.clear()
        titleList.clear()
        answerList.clear()
        notifyDataSetChanged()
    }

    /**
     * Never reached for binding, because onBindViewHolder is overridden and does not call it.
     */
    override fun convert(holder: BaseViewHolder, item: String) {
        // 不使用此方法，使用自定义逻辑
    }

    override fun getItemCount(): Int {
        return if (mode == MODE_NO_ANSWER) {
            singleList.size
        } else {
            getGroupCount()
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The type depends only on the mode, so every row in a mode shares one layout.
        return if (mode == MODE_NO_ANSWER) 0 else 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val layoutId = if (viewType == 0) {
            R.layout.pp_item_camera_image
        } else {
            R.layout.pp_item_translation_group
        }
        return createBaseViewHolder(parent, layoutId)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        if (mode == MODE_NO_ANSWER) {
            bindSingleViewHolder(holder, position)
        } else {
            bindGroupViewHolder(holder, position)
        }
    }

    /**
     * 绑定单图ViewHolder
     */
    private fun bindSingleViewHolder(holder: BaseViewHolder, position: Int) {
        val imagePath = singleList[position]
        val imageView = holder.getView<ImageView>(R.id.iv_image)
        val deleteView = holder.getView<ImageView>(R.id.iv_delete)

        // 加载图片
        Glide.with(imageView.context)
            .load(imagePath)
            .into(imageView)

        // 点击事件
        imageView.onClick {
            // The position is read when the click happens, not when the row was bound, so moves
            // made by dragging still report the current index; NO_POSITION during a pending layout
            // is ignored.
            val currentPosition = holder.bindingAdapterPosition
            if (currentPosition != RecyclerView.NO_POSITION) {
                clickListener?.invoke(currentPosition, imagePath)
            }
        }

        // 删除按钮
        deleteView.onClick {
            val currentPosition = holder.bindingAdapterPosition
            if (currentPosition != RecyclerView.NO_POSITION) {
                deleteListener?.invoke(currentPosition)
            }
        }
    }

    /**
     * 绑定多图分组ViewHolder
     * 每组显示：titleList[position] (上方) + answerList[position] (下方)
     */
    private fun bindGroupViewHolder(holder: BaseViewHolder, position: Int) {
        val titleImageView = holder.getView<RoundedImageView>(R.id.iv_title)
        val answerImageView = holder.getView<RoundedImageView>(R.id.iv_answer)
        val linkText = holder.getView<TextView>(R.id.tv_link)
        val deleteView = holder.getView<ImageView>(R.id.iv_delete_group)

        // 加载标题图（上排）
        if (position < titleList.size) {
            titleImageView.visibility = View.VISIBLE
            Glide.with(titleImageView.context)
                .load(titleList[position])
                .into(titleImageView)
            
            // 标题图点击事件
            titleImageView.onClick {
                // Uses the position from bind time; the range notifications in removeGroup rebind
                // the shifted rows so they get new values.
                clickListener?.invoke(position, titleList[position])
            }
        } else {
            titleImageView.visibility = View.INVISIBLE
        }

        // 加载答案图（下排）
        if (position < answerList.size) {
            answerImageView.visibility = View.VISIBLE
            // The link text is hidden in both branches.
            linkText.visibility = View.INVISIBLE  // 隐藏链接文字
            Glide.with(answerImageView.context)
                .load(answerList[position])
                .into(answerImageView)
            
            // 答案图点击事件
            answerImageView.onClick {
                clickListener?.invoke(position, answerList[position])
            }
        } else {
            answerImageView.visibility = View.INVISIBLE
            linkText.visibility = View.INVISIBLE
        }

        // 删除按钮
        deleteView.onClick {
            deleteListener?.invoke(position)
        }
    }

    /**
     * 拖拽回调类
     */
    inner class TranslationDragCallback : ItemTouchHelper.Callback() {

        /**
         * Single mode allows dragging in all four directions, which suits a grid. The swipe flags
         * are always 0, so onSwiped is never triggered.
         */
        override fun getMovementFlags(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder
        ): Int {
            // 只在单图模式下允许拖拽
            return if (mode == MODE_NO_ANSWER) {
                makeMovementFlags(
                    ItemTouchHelper.UP or ItemTouchHelper.DOWN or 
                    ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT,
                    0
                )
            } else {
                makeMovementFlags(0, 0)
            }
        }

        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            val fromPosition = viewHolder.bindingAdapterPosition
            val toPosition = target.bindingAdapterPosition

            // 边界检查和数据交换
            if (fromPosition in singleList.indices && toPosition in singleList.indices) {
                Collections.swap(singleList, fromPosition, toPosition)
                notifyItemMoved(fromPosition, toPosition)
                return true
            }
            return false
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            // 不支持滑动删除
        }

        /**
         * A long press starts a drag on any row; in group mode the zero flags stop it.
         */
        override fun isLongPressDragEnabled(): Boolean = true

        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            super.onSelectedChanged(viewHolder, actionState)
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                // Dims the dragged row; clearView restores full opacity.
                viewHolder?.itemView?.alpha = 0.7f
            }
        }

        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            // clearView runs once the gesture is over, after all swaps, so onDragEnd sees the
            // settled order.
            viewHolder.itemView.alpha = 1.0f
            // 通知拖拽结束
            dragListener?.onDragEnd()
        }
    }
}
