package com.xh.wronganswer.home

import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.common.itemdecoration.GridSpaceItemDecoration
import com.xh.common.util.ToastUtils
import com.xh.wronganswer.base.FrameActivity
import com.xh.wronganswer.base.UserBasicsBean
import com.xh.wronganswer.errordetail.ui.ReturnRemindDialogFragment
import com.xh.wronganswer.home.model.ResRooms
import com.xh.wronganswer.home.model.ResTags
import com.xh.wronganswer.home.model.ResTopic
import com.xh.wronganswer.home.model.SelectItem
import com.xh.wronganswer.utils.glide.SmartGlideUtil
import com.xh.wronganswermodule.R
import com.xh.xhcore.common.util.DensityUtil
import com.xh.xhcore.common.util.XHSPUtil

class ClassifyActivity : FrameActivity() {

    /**
     * Resolved in initView and used both to call dahui and to observe its result, so no other
     * method may run before initView.
     */
    private lateinit var vm: ClassifyViewModel
    /**
     * Read from the int extra "taskId" and widened to Long; it is 0 when the extra is absent.
     */
    var curTaskId: Long = 0

    private lateinit var adapter: ClassifyAdapter
    /**
     * Must stay index-aligned with selectList: every removal deletes the matching entries from
     * both, so position i in one always describes position i in the other.
     */
    lateinit var list: ArrayList<ResTopic.TopicInfo>
    lateinit var tags: ArrayList<ResTags.Data>
    lateinit var info: ResRooms.Data;
    /**
     * Holds one entry per topic in list. name holds the tag position as text, or is empty when
     * untagged; id holds that tag's id; selected marks the item for the next tag or return action.
     */
    val selectList = mutableListOf<SelectItem>()

    inner class ClassifyAdapter : BaseQuickAdapter<ResTopic.TopicInfo, BaseViewHolder>(R.layout.item_classify_list) {
        override fun convert(holder: BaseViewHolder, item: ResTopic.TopicInfo) {
            // The holder's position is used to index selectList, so this only works while both
            // lists have the same size and order.
            val selectItem = selectList[holder.absoluteAdapterPosition]
            val ivState = holder.getView<ImageView>(R.id.ivState)
            val ivPic = holder.getView<ImageView>(R.id.ivPic)
            val tvStuName = holder.getView<TextView>(R.id.tvStuName)

            // The view's tag caches the URL already loaded, so rebinding the same topic skips a
            // new Glide load. An item with no topicUrl loads the empty string.
            if (item.topicUrl != ivPic.tag) {
                ivPic.tag = null
                SmartGlideUtil.loadImage(item.topicUrl ?: "", ivPic, ImageView.ScaleType.CENTER_CROP)
                ivPic.tag = item.topicUrl
            }
            // If mUserId is null, the comparison fails and the other student's name is shown.
            if (item.userId == UserBasicsBean.mUserId?.toInt()) {
                tvStuName.text = "我的"
            } else {
                tvStuName.text = item.userName
            }

            ivState.setImageResource(vm.getStateResId(selectItem))

            // Toggles selection and refreshes both the save count and this row's state icon.
            ivState.setOnClickListener {
                selectItem.selected = !selectItem.selected
                updateSaveBtn(findViewById(R.id.tvSave))
                notifyItemChanged(holder.absoluteAdapterPosition)
            }
        }
    }

    override fun getLayoutResId(): Int = R.layout.activity_classify

    override fun initView() {
        super.initView()

        val provider = ViewModelProvider(this, defaultViewModelProviderFactory)
        vm = provider.get(ClassifyViewModel::class.java)

        // The activity expects extras "info", "list" and "tags"; a missing one throws at the
        // matching !!.
        curTaskId = intent.getIntExtra("taskId", 0).toLong()
        info = intent.getParcelableExtra<ResRooms.Data>("info")!!
        list = intent.getParcelableArrayListExtra<ResTopic.TopicInfo>("list")!!
        tags = intent.getParcelableArrayListExtra<ResTags.Data>("tags")!!

        findViewById<TextView>(R.id.tvCancel).setOnClickListener { finish() }

        findViewById<TextView>(R.id.tvNumber).text = "未分类${list.size}题"
        // One untagged, unselected entry is created per topic, which sets up the index alignment
        // with list.
        list.forEach { _ -> selectList.add(SelectItem("", "", false)) }

        findViewById<TextView>(R.id.tvSave).setOnClickListener {
            save()
        }

        findViewById<TextView>(R.id.tvDeCategory).setOnClickListener {
            tag("")
        }

        // Returns every selected topic to the server. Stored preference "no_more_reminders" skips
        // the confirmation dialog; otherwise the dialog can set that flag before the call is made.
        findViewById<TextView>(R.id.tvDahui).setOnClickListener {
            val selectedList = arrayListOf<Long>().apply {
                selectList.forEachIndexed { index, item ->
                    if (item.selected) {
                        add(list[index].id)
                    }
                }
            }

            if (selectedList.isEmpty()) {
                ToastUtils.showShort("请选择")
                return@setOnClickListener
            }

            if (XHSPUtil.getBoolean("no_more_reminders")) {
                vm.dahui(info.qaRoomId, curTaskId, selectedList)

            } else {
                val fragment = ReturnRemindDialogFragment()
                fragment.confirmReturn = { noMoreReminders ->
                    if (noMoreReminders) {
                        XHSPUtil.put("no_more_reminders", true)
                    }

                    vm.dahui(info.qaRoomId, curTaskId, selectedList)
                }
                fragment.show(supportFragmentManager, "")
            }
        }

        // Allows up to 10 recycled views of view type 0.
        findViewById<RecyclerView>(R.id.recyclerView).recycledViewPool.setMaxRecycledViews(0, 10)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(this, 2)
        (findViewById<RecyclerView>(R.id.recyclerView).itemAnimator as SimpleItemAnimator)
                .supportsChangeAnimations = false
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(GridSpaceItemDecoration(2,
                DensityUtil.dp2px(16f), false))

        adapter = ClassifyAdapter()
        adapter.setNewInstance(list)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // Opens a detail dialog for position i. The grid, count and save button are refreshed only
        // if the dialog reports a change.
        adapter.setOnItemClickListener { adapter1, _, i ->
            val dialog = ClassifyFragment(i)
            dialog.onDismiss = {
                if (dialog.hasChange) {
                    adapter1.notifyDataSetChanged()
                    findViewById<TextView>(R.id.tvNumber).text = "未分类${list.size}题"
                    updateSaveBtn(findViewById(R.id.tvSave))
                }
            }
            dialog.show(supportFragmentManager, "")
        }

        tags.forEachIndexed { index, data ->
            addCategory(findViewById<LinearLayout>(R.id.llTags), index, data)
        }

        // Reacts only to a successful return. The selected topics are removed from selectList and
        // list, the screen is refreshed, and the activity finishes once no topics remain.
        vm.getStateChange().observe(this) { state ->
            if (state.doDahui && state.dahuiSuccess) {
                val selectedList = arrayListOf<Long>()
                val iterator = selectList.iterator()
                var index = 0
                // index counts original positions and increases even after a removal. list is
                // still unchanged at that point, so list[index] is the topic that matched the
                // removed entry.
                while (iterator.hasNext()) {
                    if (iterator.next().selected) {
                        selectedList.add(list[index].id)
                        iterator.remove()
                    }
                    index++
                }

                list.removeIf {
                    selectedList.contains(it.id)
                }
                adapter.notifyDataSetChanged()
                findViewById<TextView>(R.id.tvNumber).text = "未分类${list.size}题"
                updateSaveBtn(findViewById(R.id.tvSave))

                setResult(RESULT_OK)
                if (list.isEmpty()) {
                    finish()
                }
            }
        }

        updateSaveBtn(findViewById(R.id.tvSave))
    }

    /**
     * Sends one ";topicId:tagId" pair per tagged item and drops the leading separator. For
     * example, topics 11 and 13 tagged with tag ids 7 and 9 give "11:7;13:9". If nothing is
     * tagged, it returns without a request and callback is never invoked.
     */
    fun save(callback: ((Any) -> Unit)? = null) {
        val taskWrongInfos = StringBuilder()
        selectList.forEachIndexed() { index, it ->
            if (it.name.isNotEmpty()) {
                taskWrongInfos.append(";")
                taskWrongInfos.append(list[index].id)
                taskWrongInfos.append(":")
                taskWrongInfos.append(it.id)
            }
        }
        if (taskWrongInfos.isEmpty()) return
        HomeModel.tagTopic(info.qaRoomId,
                curTaskId,
                taskWrongInfos.substring(1),
                onSuccess = {
                    setResult(RESULT_OK)
                    ToastUtils.showShort("保存成功")
                    removeTags()

                    callback?.invoke(0)

                    if (list.isEmpty()) {
                        ToastUtils.showShort("全部分类完成")
                        finish()
                    }
                },
                onFailed = {
                    ToastUtils.showShort(it.msg)
                })
    }

    /**
     * Removes every tagged entry from selectList, then removes the matching ids from list, so the
     * two lists stay aligned. Selected but untagged items remain.
     */
    fun removeTags() {
        val removeIds = arrayListOf<Long>()
        val iterator = selectList.iterator()
        var index = 0
        while (iterator.hasNext()) {
            if (iterator.next().name.isNotEmpty()) {
                removeIds.add(list[index].id)
                iterator.remove()
            }
            index++
        }
        // This matches by topic id, so any other topic in list with a removed id is dropped as
        // well.
        list.removeIf {
            removeIds.contains(it.id)
        }
        adapter.notifyDataSetChanged()
        updateSaveBtn(findViewById(R.id.tvSave))
        findViewById<TextView>(R.id.tvNumber).text = "未分类${list.size}题"
    }

    // Applies the tag index (as text) to all selected items; an empty tag clears the category
    fun tag(tag: String) {
        val updateIndex = arrayListOf<Int>()
        selectList.forEachIndexed { index, it ->
            if (it.selected) {
                it.name = tag
                // Clearing with an empty tag keeps the old id. save and updateSaveBtn look only at
                // name, so that stale id is never sent.
                if (tag.isNotEmpty()) {
                    // name holds the tag's position in tags, so "2" resolves to tags[2].id.
                    it.id = "${tags[it.name.toInt()].id}"
                }
                // Tagging also clears the selection, so the next tag action starts from an empty
                // selection.
                it.selected = false
                updateIndex.add(index)
            }
        }
        updateSaveBtn(findViewById(R.id.tvSave))
        updateIndex.forEach {
            adapter.notifyItemChanged(it)
        }
    }

    /**
     * Inflates one chip per tag. Its list position becomes the text passed to tag(), and HomeModel
     * supplies its background.
     */
    fun addCategory(llTags: LinearLayout, index: Int, info: ResTags.Data): TextView {
        val lTag = LayoutInflater.from(this).inflate(R.layout.item_category, llTags, false)
        val tvCategory = lTag.findViewById<TextView>(R.id.tvCategory)
        tvCategory.text = info.name
        tvCategory.setOnClickListener {
            tag("$index")
        }
        val bg: Int = HomeModel.getCategoryBgId(index)
        tvCategory.setBackgroundResource(bg)

        llTags.addView(lTag)
        return tvCategory
    }

    /**
     * The button is enabled, and its number shown, only for entries that carry a tag. Selection
     * alone is not counted. For example, 3 tagged items give "保存 3".
     */
    fun updateSaveBtn(tvSave: TextView) {
        var count: Int = 0
        selectList.forEach {
            if (it.name.isNotEmpty()) count++
        }
        tvSave.isEnabled = count > 0
        tvSave.text = "保存 $count"
    }

    companion object {
        /**
         * These hold the same string form that tag() receives for positions 0 to 3.
         */
        val CATEGORY1 = "0"
        val CATEGORY2 = "1"
        val CATEGORY3 = "2"
        val CATEGORY4 = "3"
    }
}
