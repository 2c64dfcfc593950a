/*
 * Binds each subject row with its name, enabled-state icon, drag handle and on/off switch, and
 * supplies drag-to-reorder for the list. User toggles of the switch reach ISubjectManagerCallback
 * after a short delay. MyItemTouchHelperCallback swaps rows in the adapter's data, reports the
 * swapped notebook ids through IOnItemMove, and lifts a row while it is dragged. convert resets
 * the row's elevation so a recycled view starts flat, and clearView undoes the drag styling when a
 * drag ends.
 */
package com.xh.mistakenotebook.subjectmanager.adapter

import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.android.utils.ToastUtils
import com.xh.common.consts.SubjectEnum
import com.xh.mistakenotebook.R
import com.xh.mistakenotebook.main.bean.SubjectDataBean
import com.xh.xhcore.common.base.XhBaseApplication
import com.xh.xhcore.common.util.DensityUtil
import java.util.Collections

class SubjectListManagerAdapter : BaseQuickAdapter<SubjectDataBean, BaseViewHolder>(R.layout.adapter_subject_manager) {

    /**
     * Receives switch changes; while null, toggles reach no one.
     */
    var callback: ISubjectManagerCallback? = null

    override fun convert(holder: BaseViewHolder, item: SubjectDataBean) {
        holder.getView<TextView>(R.id.tv_name)?.let {
            it.text = item.name
        }

        holder.getView<TextView>(R.id.iv_drag)?.let {
            // Only enabled subjects show the drag handle.
            it.visibility = if (item.enabled) View.VISIBLE else View.GONE
        }


        holder.getView<ImageView>(R.id.iv_icon)?.let {
            it.setImageResource(getIcon(item.subject, item.enabled))
        }

        holder.getView<SwitchCompat>(R.id.cb_open)?.let {
            // The state is set before the new listener is attached, and the isPressed check below
            // lets only user taps through. Restoring a recycled switch's state therefore does not
            // fire a previous binding's callback.
            it.isChecked = item.enabled
            it.setOnCheckedChangeListener { button, isChecked ->
                if (button?.isPressed == true) {
                    // Turning off is refused when the list holds one item or fewer: the switch is
                    // flipped back on and the callback is not called.
                    if (!isChecked && data.size <= 1) {
                        ToastUtils.showToast("至少开启一个科目")
                        button.isChecked = true
                        return@setOnCheckedChangeListener
                    }
                    // The callback is posted 200 ms later through a Handler on the current
                    // thread's looper rather than called directly.
                    Handler().postDelayed({
                        callback?.onCheckChanged(item, isChecked)
                    }, 200)
                }

            }
        }


        // Clears any drag lift that a recycled view may still carry.
        holder.getView<ConstraintLayout>(R.id.cl_main)?.let {
            it.elevation = 0f
            it.translationZ = 0f
        }
    }


    /**
     * Maps a subject id to its normal or greyed icon by enabled state. E.g. math enabled gives
     * icon_math and disabled gives icon_math_un; unknown ids fall back to the others icons.
     */
    private fun getIcon(subjectId: Int, enable: Boolean): Int {
        return when (subjectId) {
            SubjectEnum.SUBJECT_CHINESE.subjectId -> {
                if (enable) R.mipmap.icon_chinese else R.mipmap.icon_chinese_un
            }
            SubjectEnum.SUBJECT_MATH.subjectId -> {
                if (enable) R.mipmap.icon_math else R.mipmap.icon_math_un
            }
            SubjectEnum.SUBJECT_ENGLISH.subjectId -> {
                if (enable) R.mipmap.icon_english else R.mipmap.icon_english_un
            }
            SubjectEnum.SUBJECT_PHYSICS.subjectId -> {
                if (enable) R.mipmap.icon_physics else R.mipmap.icon_physics_un
            }

            SubjectEnum.SUBJECT_CHEMISTRY.subjectId -> {
                if (enable) R.mipmap.icon_chemistry else R.mipmap.icon_chemistry_un
            }

            SubjectEnum.SUBJECT_BIOLOGY.subjectId -> {
                if (enable) R.mipmap.icon_biology else R.mipmap.icon_biology_un
            }

            SubjectEnum.SUBJECT_POLITICS.subjectId -> {
                if (enable) R.mipmap.icon_politics else R.mipmap.icon_politics_un
            }

            SubjectEnum.SUBJECT_HISTORY.subjectId -> {
                if (enable) R.mipmap.icon_history else R.mipmap.icon_history_un
            }


            SubjectEnum.SUBJECT_GEOGRAPHY.subjectId -> {
                if (enable) R.mipmap.icon_geography else R.mipmap.icon_geography_un
            }
            SubjectEnum.SUBJECT_SCIENCE.subjectId -> {
                if (enable) R.mipmap.icon_science else R.mipmap.icon_science_un
            }

            SubjectEnum.SUBJECT_HISTORY_SOCIETY.subjectId -> {
                if (enable) R.mipmap.icon_shistory_society else R.mipmap.icon_shistory_society_un
            }
            else -> {
                if (enable) R.mipmap.icon_others else R.mipmap.icon_others_un
            }
        }
    }

    class MyItemTouchHelperCallback(moveCallback: IOnItemMove) : ItemTouchHelper.Callback() {

        var moveCallback: IOnItemMove = moveCallback
        var onMove = false

        //设置可拖动的方向（上下左右），不支持侧滑
        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {

            // Dragging is allowed in all four directions; the swipe flags are 0, so rows cannot be
            // swiped away.
            val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT

            return makeMovementFlags(dragFlags, 0)

        }

        /**
         * Swaps the two rows in the data list, then notifies the callback and the adapter. Ids are
         * read after the swap: dragging A at 0 onto B at 1 turns [A, B] into [B, A] and passes
         * (B's notebookId, A's notebookId). Any exception, such as a failed adapter cast or an
         * invalid position, is printed and returns false.
         */
        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            try {
                val fromPosition = viewHolder.adapterPosition //得到拖动ViewHolder的position
                val toPosition = target.adapterPosition //得到目标ViewHolder的position
                val adapter = recyclerView.adapter as SubjectListManagerAdapter
                if (adapter.data != null) {
                    Collections.swap(adapter.data, fromPosition, toPosition)
                    moveCallback?.onItemMove(adapter.data[fromPosition].notebookId, adapter.data[toPosition].notebookId)
                    adapter.notifyItemMoved(fromPosition, toPosition)
                    onMove = true
                    return true
                }
                return false

            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }
        }

        //侧滑时仅打印日志
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            Log.d("xhhyjtest", "onSwiped:direction:${direction}")
        }


        /**
         * When a drag starts, the row is raised by 5 dp of elevation and translationZ, given the
         * drag background, and its divider is hidden.
         */
        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            super.onSelectedChanged(viewHolder, actionState)
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                viewHolder?.itemView?.findViewById<ConstraintLayout>(R.id.cl_main)?.let {
                    it.elevation = DensityUtil.dp2px(5f).toFloat()
                    it.translationZ = DensityUtil.dp2px(5f).toFloat()
                    it.background = ContextCompat.getDrawable(XhBaseApplication.mContext, R.drawable.shape_subject_drag)
                }

                viewHolder?.itemView?.findViewById<View>(R.id.v_split)?.let {
                    it.visibility = View.INVISIBLE
                }
            }
        }

        /**
         * Runs when the drag ends and restores the flat look and the divider changed in
         * onSelectedChanged.
         */
        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            viewHolder.itemView?.findViewById<ConstraintLayout>(R.id.cl_main)?.let {
                it.elevation = 0f
                it.translationZ = 0f
                it.background = null
            }

            viewHolder.itemView?.findViewById<View>(R.id.v_split)?.let {
                it.visibility = View.VISIBLE
            }
        }

    }

    /**
     * Receives the notebook ids of two swapped rows.
     */
    interface IOnItemMove {
        fun onItemMove(fromId: Long, toId: Long)
    }

    /**
     * Called 200 ms after a user toggles a subject's switch.
     */
    interface ISubjectManagerCallback {
        fun onCheckChanged(item: SubjectDataBean, isChecked: Boolean)
    }

}
