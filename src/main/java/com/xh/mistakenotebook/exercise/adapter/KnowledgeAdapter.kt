/*
 * Shows a knowledge-point tree as a flat multi-type list, where each entry's itemType picks one of
 * three row layouts. Expanding a row inserts entries into the adapter's data right after it, and
 * collapsing removes the entries that follow it with a deeper level; each change is followed by a
 * full redraw. The visibility of each divider and connector is worked out at bind time from the
 * item types of neighbouring entries, so it depends on the current order of data. Tapping a row's
 * title or count opens the mistake list for the row's tag codes, while the exercise button hands
 * the entry to callback.
 */
package com.xh.mistakenotebook.exercise.adapter

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.common.util.OneDrawableUnits
import com.xh.mistakenotebook.R
import com.xh.mistakenotebook.exercise.bean.Knowledge
import com.xh.mistakenotebook.subjectmistake.ui.KnowledgeSubjectMistakeListActivity
import com.xh.photoplus.ext.onClick
import com.xh.xhcore.common.util.DensityUtil

/**
 * The adapter starts with no data. The callback only receives entries whose exercise button was
 * tapped.
 */
class KnowledgeAdapter(val callback: IKnowledgeCallback) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(null) {

    /**
     * This value is sent unchanged as the notebookId extra on each launch of the mistake list. It
     * stays -1 unless the owner assigns it before any click.
     */
    var notebookId=-1L

    interface IKnowledgeCallback {
        fun onItemClick(knowledge: Knowledge)
    }

    /**
     * These constants must match the itemType each entry reports, and init binds each one to its
     * layout.
     */
    companion object {
        val PARENT = 0
        val CHILDREN1 = 1
        val CHILDREN2 = 2
    }

    init {
        addItemType(PARENT, R.layout.adapter_knowledge_parent)
        addItemType(CHILDREN1, R.layout.adapter_knowledge_child1)
        addItemType(CHILDREN2, R.layout.adapter_knowledge_child2)
    }

    /**
     * This method runs on every bind and re-attaches all listeners. The click lambda and each
     * branch cast item to Knowledge, so every entry in data must be a Knowledge.
     */
    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        val click = {view:View ->
            val knowledge = item as Knowledge
            if(knowledge.questionCount>0){
                // This is a breadth-first walk that descends only into children with questionCount
                // > 0. Only entries with no such child contribute their tagCode, so at least one
                // code is always collected. Example: A has children B (count 2, no children) and C
                // (count 0). The walk dequeues A and queues only B, then B yields "B,", so the
                // result is "B".
                val needShow = ArrayList<Knowledge>()
                val queue = ArrayDeque<Knowledge>() // 使用双端队列
                queue.add(knowledge) // 将根节点加入队列

                var tagCodes = ""
                while (!queue.isEmpty()) { // 当队列非空时
                    val current = queue.removeFirst() // 移除队首元素
                    needShow.add(current)

                    // A code is appended when children is null, empty, or has no child left after
                    // filtering.
                    current.children?.filter {
                        it.questionCount>0
                    }?.takeIf { it.isNotEmpty() }?.let {
                        queue.addAll(it)
                    }?:let {
                        tagCodes += "${current.tagCode},"
                    }
                }

                // Every appended code ends with a comma, so dropping the last character removes
                // the trailing separator.
                tagCodes = tagCodes.dropLast(1)
                val intent = Intent(context, KnowledgeSubjectMistakeListActivity::class.java)
                //错题本id
                intent.putExtra("notebookId",notebookId)
                //知识点id
                intent.putExtra("TAGS_ID",tagCodes)
                //知识点名称
                intent.putExtra("TAGS_NAME", knowledge.tagName)
                context.startActivity(intent)
            }
        }

        // Both views share one handler, and nothing is launched when the tapped entry has no
        // unmastered questions.
        onClick(holder.getView<View>(R.id.tv_content_sub),click)
        onClick(holder.getView<View>(R.id.tv_content),click)

        when (item.itemType) {
            PARENT -> {
                val bean = item as Knowledge

                // The top divider shows only when the row above is not a PARENT, which means an
                // expanded group sits just before this one.
                val v_split_top = holder.getView<View>(R.id.v_split_top)
                v_split_top.visibility =
                    if (holder.absoluteAdapterPosition > 0 && data[holder.absoluteAdapterPosition - 1].itemType != PARENT) View.VISIBLE else View.INVISIBLE

                // The bottom divider is hidden when the next row is a CHILDREN1 entry, which
                // happens while this parent is expanded.
                val v_split_bottom = holder.getView<View>(R.id.v_split_bottom)
                v_split_bottom.visibility =
                    if (holder.absoluteAdapterPosition < data.size - 1 && data[holder.absoluteAdapterPosition + 1].itemType == CHILDREN1) View.GONE else View.VISIBLE

                holder.getView<TextView>(R.id.tv_content).text = bean.tagName

                val iv_icon = holder.getView<ImageView>(R.id.iv_icon)

                // A leaf hides the icon with INVISIBLE rather than GONE, so the row keeps its
                // layout space.
                iv_icon.visibility = if ((bean.children?.size ?: 0) > 0) View.VISIBLE else View.INVISIBLE
                iv_icon.setImageDrawable(
                    OneDrawableUnits.getInstance().createDrawable(
                        if (bean.open) R.mipmap.icon_subtract_p else R.mipmap.icon_plus_p,
                        0.1f
                    )
                )
                // The position is read when the click happens, not when the row is bound, so it
                // reflects rows inserted or removed since then.
                iv_icon.setOnClickListener {
                    parentItemClick(bean, holder.absoluteAdapterPosition)
                }

                holder.getView<ConstraintLayout>(R.id.cl_main).setOnClickListener {
                    parentItemClick(bean, holder.absoluteAdapterPosition)

                }

                // The count text is always set, but the view is hidden when the count is zero.
                val count = bean.questionCount.toString() + "题未掌握"
                val tv_content_sub = holder.getView<TextView>(R.id.tv_content_sub)
                tv_content_sub.visibility = if (bean.questionCount > 0) View.VISIBLE else View.GONE
                tv_content_sub.text = count

                holder.getView<TextView>(R.id.tv_exercise)
                    .setOnClickListener { callback.onItemClick(item) }

            }
            CHILDREN1 -> {
                val bean = item as Knowledge

                val v_split_v = holder.getView<View>(R.id.v_split_v)

                holder.getView<TextView>(R.id.tv_content).text = bean.tagName
                val v_split_bottom = holder.getView<View>(R.id.v_split_bottom)
                // This divider shows only when the next row starts another PARENT group, closing
                // off the expanded block.
                v_split_bottom.visibility =
                    if (holder.absoluteAdapterPosition < data.size - 1 && data[holder.absoluteAdapterPosition + 1].itemType == PARENT) View.VISIBLE else View.GONE

                val iv_icon = holder.getView<ImageView>(R.id.iv_icon)
                iv_icon.visibility = if ((bean.children?.size ?: 0) > 0) View.VISIBLE else View.INVISIBLE
                iv_icon.setImageDrawable(
                    OneDrawableUnits.getInstance().createDrawable(
                        if (bean.open) R.mipmap.icon_subtract else R.mipmap.icon_plus,
                        0.1f
                    )
                )
                iv_icon.setOnClickListener {
                    childItemClick(bean, holder.absoluteAdapterPosition)

                }

                val v_split_h = holder.getView<View>(R.id.v_split_h)
                // This connector and the one below appear only on leaf rows.
                v_split_h.visibility = if ((bean.children?.size ?: 0) > 0) View.INVISIBLE else View.VISIBLE

                val v_split_v2 = holder.getView<View>(R.id.v_split_v2)
                v_split_v2.visibility = if ((bean.children?.size ?: 0) > 0) View.INVISIBLE else View.VISIBLE

                // The lower connector continues only for a leaf whose next row is another
                // CHILDREN1 sibling. It stays hidden on the last row, because the first condition
                // is checked before data[position + 1] is read.
                val v_split_v3 = holder.getView<View>(R.id.v_split_v3)
                v_split_v3.visibility =
                    if ((bean.children?.size ?: 0) > 0 || (holder.absoluteAdapterPosition >= data.size-1 || data[holder.absoluteAdapterPosition + 1].itemType != CHILDREN1)) View.INVISIBLE else View.VISIBLE

                holder.getView<ConstraintLayout>(R.id.cl_main_child).setOnClickListener {
                    childItemClick(bean, holder.absoluteAdapterPosition)
                }

                val count = bean.questionCount.toString() + "题未掌握"
                val tv_content_sub = holder.getView<TextView>(R.id.tv_content_sub)
                tv_content_sub.visibility = if (bean.questionCount > 0) View.VISIBLE else View.GONE
                tv_content_sub.text = count

                holder.getView<TextView>(R.id.tv_exercise)
                    .setOnClickListener { callback.onItemClick(item) }


            }
            CHILDREN2 -> {
                val bean = item as Knowledge

                val v_split_v = holder.getView<View>(R.id.v_split_v)
                // The scan starts at this row, which is itself CHILDREN2 and so matches neither
                // test. It stops at the first PARENT (result false) or the first CHILDREN1 (result
                // true), and stays false if it reaches the end without either.
                var hasKnowledgeNext = false
                if (holder.absoluteAdapterPosition < data.size - 1) {

                    next@ for (i in holder.absoluteAdapterPosition until data.size) {
                        val value = data[i] as Knowledge
                        if (value.itemType == PARENT) {
                            hasKnowledgeNext = false
                            break@next
                        }

                        if (value.itemType == CHILDREN1) {
                            hasKnowledgeNext = true
                            break@next
                        }
                    }
                }
                v_split_v.visibility = if (hasKnowledgeNext) View.VISIBLE else View.GONE
                val v_split_bottom = holder.getView<View>(R.id.v_split_bottom)
                v_split_bottom.visibility =
                    if (holder.absoluteAdapterPosition < data.size - 1 && data[holder.absoluteAdapterPosition + 1].itemType == PARENT) View.VISIBLE else View.GONE

                holder.getView<TextView>(R.id.tv_content).text = bean.tagName

                val count = bean.questionCount.toString() + "题未掌握"
                val tv_content_sub = holder.getView<TextView>(R.id.tv_content_sub)
                tv_content_sub.visibility = if (bean.questionCount > 0) View.VISIBLE else View.GONE
                tv_content_sub.text = count

                val layoutParams = holder.getView<View>(R.id.v_split1).layoutParams as ConstraintLayout.LayoutParams
                // The left margin is level × 26 + 18 dp, so level 2 gives 70 dp.
                layoutParams.leftMargin = DensityUtil.dp2px(bean.level.toFloat().times(26).plus(18))
                // The connector continues only when the next row sits at the same level.
                holder.getView<View>(R.id.v_split3).visibility =
                    if (holder.absoluteAdapterPosition < data.size - 1 &&
                        (data[holder.absoluteAdapterPosition + 1] as Knowledge).level == bean.level
                    ) View.VISIBLE else View.GONE

                holder.getView<TextView>(R.id.tv_exercise)
                    .setOnClickListener { callback.onItemClick(item) }
            }
        }

    }

    private fun enterTagDetail(bean: Knowledge) {
        val context = context
        val intent = Intent().setClass(context, KnowledgeSubjectMistakeListActivity::class.java)
        intent.putExtra("TAGS_ID", bean.tagCode)
        intent.putExtra("notebookId", notebookId)
        intent.putExtra("TAGS_NAME", bean.tagName)
        context.startActivity(intent)
    }

    /**
     * Only direct children are inserted. They arrive collapsed, because removeChildren clears open
     * on everything it removes.
     */
    private fun parentItemClick(item: Knowledge, position: Int) {
        val list = item.children
        if (!list.isNullOrEmpty()) {
            if (!item.open) {
                item.open = true
                data.addAll(position + 1, list)
                notifyDataSetChanged()
            } else {
                item.open = false
                // Collapsing relies on every descendant having a larger level than the item, and
                // removal stops at the first entry that is not deeper.
                removeChildren(position + 1,  item.level)
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Unlike a parent row, this inserts every descendant at once, flattened in pre-order, whatever
     * their open flags say.
     */
    private fun childItemClick(item: Knowledge, position: Int) {
        val list = item.children
        if (!list.isNullOrEmpty()) {
            val treeList = getChildren(list)
            if (!item.open) {
                item.open = true
                data.addAll(position + 1, treeList)
                notifyDataSetChanged()
            } else {
                item.open = false

               removeChildren(position + 1,  item.level)
                notifyDataSetChanged()
            }
        }
    }

    /**
     * This builds a depth-first pre-order list: each entry is followed by all of its descendants
     * before its next sibling. For example, [X, Y] where X has child Z gives [X, Z, Y].
     */
    private fun getChildren(data: List<Knowledge>): List<Knowledge> {
        val list = ArrayList<Knowledge>()
        for (value in data) {
            list.add(value)
            if (!value.children.isNullOrEmpty()) {
                list.addAll(getChildren(value.children!!))
            }
        }
        return list
    }

    // Removes the deeper-level entries that directly follow the given index
    private fun removeChildren(int: Int,  level: Int) {

        // After removeAt, the next entry shifts into the same index, so the index never advances.
        // For example, collapsing P at 0 in [P(0), A(1), B(2), Q(0)] removes A, then B, then stops
        // at Q.
        while (int <= data.size - 1) {
            val value = data[int] as Knowledge
            if(value.level > level){
                value.open = false
                data.removeAt(int)
            }else{
                break
            }
        }

        // Callers also call notifyDataSetChanged after this method, so the list is redrawn twice
        // for each collapse.
        notifyDataSetChanged()
    }

}
