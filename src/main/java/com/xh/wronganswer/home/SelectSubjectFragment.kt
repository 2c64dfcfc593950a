/*
 * Shows a dialog with four grids (subject, stage, grade and textbook version) and returns what the
 * user picks through onConfirm. Construction fills allInfo with the subjects from UserBasicsBean
 * and gives selectedInfo empty lists. initView then asks the view model for data, either for the
 * first subject or for a preset selection. The first successful refreshAll state builds one
 * adapter per grid, and later states only swap the adapters' data. Each grid click clears the
 * selections below it and queries the view model again, except a version click, which only
 * redraws.
 */
package com.xh.wronganswer.home

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.common.base.BaseDialogFragment
import com.xh.common.itemdecoration.GridSpaceItemDecoration
import com.xh.common.util.ToastUtils
import com.xh.wronganswer.base.UserBasicsBean
import com.xh.wronganswer.home.model.SelectItem
import com.xh.wronganswer.home.model.SubjectInfo
import com.xh.wronganswer.utils.parentView
import com.xh.wronganswermodule.R
import com.xh.xhcore.common.util.DensityUtil
import kotlinx.android.synthetic.main.fragment_select_subject.*

/**
 * des：首页科目选择
 */
class SelectSubjectFragment(
    // The default gives the no-argument constructor that the system uses to recreate the dialog.
    val isSingleChoice: Boolean = false,
) : BaseDialogFragment() {
    // Created in initView; until then any access throws, because the field is lateinit.
    lateinit var vm: SelectSubjectViewModel

    // Receives selectedInfo itself, the same object this dialog keeps editing if it is shown
    // again.
    var onConfirm: ((selectInfo: SubjectInfo) -> Unit)? = null
    // While true, initView starts from the first subject or from a non-empty preset. Once Confirm
    // sets it to false, initView loads toSelect, so setSelectInfo must have been called or the
    // non-null assertion throws.
    var isFirst = true

    //all data
    val allInfo = SubjectInfo()

    //select data
    val selectedInfo = SubjectInfo()

    //preset selection
    private var toSelect: SubjectInfo? = null

    // Runs at construction, before any view exists, so only data is set up here.
    init {
        initData()
        initSelect()
    }


    override fun getRootViewLayout(): Int {
        return R.layout.fragment_select_subject
    }

    // Only subjectList starts filled; the stage, grade and book lists stay empty until the view
    // model reports a successful refreshAll state.
    fun initData() {
        val subjectList = UserBasicsBean.subjectList;
        allInfo.subjectList = subjectList
        allInfo.gradeList = mutableListOf()
        allInfo.stageList = mutableListOf()
        allInfo.bookList = mutableListOf()
    }

    // Only stores the preset; it takes effect on the next initView.
    fun setSelectInfo(select: SubjectInfo) {
        toSelect = select
    }

    override fun initView() {
        vm = ViewModelProvider(this, defaultViewModelProviderFactory).get(SelectSubjectViewModel::class.java)
        vm.initState(allInfo)
        vm.isSingleChoice = isSingleChoice
        vm.isFirst = isFirst

        // These stay visible until the first refreshAll state hides them, whether or not that load
        // succeeded.
        pbStage.visibility = View.VISIBLE
        pbGrade.visibility = View.VISIBLE
        pbBook.visibility = View.VISIBLE
        // In single-choice mode the preset wins if any of its four lists is non-empty. For
        // example, a preset whose lists are all empty falls back to the first subject.
        if (isSingleChoice) {
            if (isFirst) {
                if (toSelect != null && ((toSelect as SubjectInfo).subjectList.isNotEmpty()
                        || (toSelect as SubjectInfo).stageList.isNotEmpty()
                        || (toSelect as SubjectInfo).gradeList.isNotEmpty()
                        || (toSelect as SubjectInfo).bookList.isNotEmpty()
                        )
                ) {
                    vm.getAllInfo(toSelect!!)
                } else {
                    // subList(0, 1) needs at least one subject; an empty subject list throws
                    // IndexOutOfBoundsException here.
                    vm.getFirstInfo(allInfo.subjectList.subList(0, 1))
                }
            } else {
                vm.getAllInfo(toSelect!!)
            }
        } else {
            // In multi-choice mode the first show ignores any preset.
            if (isFirst) {
                vm.getFirstInfo(allInfo.subjectList.subList(0, 1))
            } else {
                vm.getAllInfo(toSelect!!)
            }
        }

        // Only states with refreshAll act. A failed load hides the bars but leaves every list and
        // adapter as it was.
        vm.dataChange.observe(this) { state ->
            if (state.refreshAll) {
                pbStage.visibility = View.GONE
                pbGrade.visibility = View.GONE
                pbBook.visibility = View.GONE
                if (state.getAllSuccess) {
                    allInfo.subjectList = state.subjectList
                    allInfo.stageList = state.stageList
                    allInfo.gradeList = state.gradeList
                    allInfo.bookList = state.bookList

                    // A null adapter means this is the first successful load. The preset from the
                    // state is copied into selectedInfo with clear and addAll rather than by
                    // reassigning the lists, because the adapters built below keep these exact
                    // list objects as their selectedList.
                    if (rvSubject.adapter == null) {
                        state.selectInfo?.let {
                            selectedInfo.subjectList.clear()
                            selectedInfo.subjectList.addAll(it.subjectList)

                            selectedInfo.stageList.clear()
                            selectedInfo.stageList.addAll(it.stageList)

                            selectedInfo.gradeList.clear()
                            selectedInfo.gradeList.addAll(it.gradeList)

                            selectedInfo.bookList.clear()
                            selectedInfo.bookList.addAll(it.bookList)
                        }

                        // Choosing a subject invalidates every lower level, so the stage, grade
                        // and book selections are cleared before the view model is queried with
                        // the remaining selection.
                        initRecyclerView(isSingleChoice, rvSubject, allInfo.subjectList, selectedInfo.subjectList) {
                            selectedInfo.stageList.clear()
                            selectedInfo.gradeList.clear()
                            selectedInfo.bookList.clear()

                            pbStage.visibility = View.VISIBLE
                            vm.getAllInfo(selectedInfo)
                        }
                        // A stage click keeps the subject but clears grade and book; no progress
                        // bar is shown for this reload.
                        initRecyclerView(isSingleChoice, rvStage, allInfo.stageList, selectedInfo.stageList) {
                            selectedInfo.gradeList.clear()
                            selectedInfo.bookList.clear()
                            vm.getAllInfo(selectedInfo)
                        }
                        initRecyclerView(isSingleChoice, rvGrade, allInfo.gradeList, selectedInfo.gradeList) {
                            selectedInfo.bookList.clear()

                            pbBook.visibility = View.VISIBLE
                            vm.getAllInfo(selectedInfo)
                        }
                        // Versions are the last level, so a click only redraws the grid and needs
                        // no new query.
                        initRecyclerView(isSingleChoice, rvVersion, allInfo.bookList, selectedInfo.bookList) {
                            rvVersion.adapter?.notifyDataSetChanged()
                        }
                    } else {
                        (rvSubject.adapter as SelectSubjectAdapter).setNewInstance(state.subjectList)
                        // Only the subject grid gets an explicit notifyDataSetChanged; the other
                        // grids rely on setNewInstance to refresh.
                        rvSubject.adapter?.notifyDataSetChanged()
                        (rvStage.adapter as SelectSubjectAdapter).setNewInstance(state.stageList)
                        // An empty level hides the whole row, found as the parent of its progress
                        // bar. INVISIBLE keeps the row's space in the layout, and the row shows
                        // again once data returns.
                        if ((rvStage.adapter as SelectSubjectAdapter).data.isNullOrEmpty()) pbStage.parentView().visibility = View.INVISIBLE
                        else pbStage.parentView().visibility = View.VISIBLE
                        (rvGrade.adapter as SelectSubjectAdapter).setNewInstance(state.gradeList)
                        if ((rvGrade.adapter as SelectSubjectAdapter).data.isNullOrEmpty()) pbGrade.parentView().visibility = View.INVISIBLE
                        else pbGrade.parentView().visibility = View.VISIBLE
                        (rvVersion.adapter as SelectSubjectAdapter).setNewInstance(state.bookList)
                        if ((rvVersion.adapter as SelectSubjectAdapter).data.isNullOrEmpty()) pbBook.parentView().visibility = View.INVISIBLE
                        else pbBook.parentView().visibility = View.VISIBLE
                    }
                }
            }
        }

        // Cancel closes without calling onConfirm and leaves isFirst unchanged.
        tvCancel.setOnClickListener {
            dismiss()
        }
        tvConfirm.setOnClickListener {
            if (isSingleChoice) {
                //单选时学段、学期、教材版本必须选择
                if (!allInfo.stageList.isNullOrEmpty() && selectedInfo.stageList.isNullOrEmpty()) {
                    // Levels are checked in order stage, grade, book. A level counts as required
                    // only when it has options, and the first missing one shows a toast and stops
                    // the confirm.
                    ToastUtils.showShort("请选择学段")
                    return@setOnClickListener
                } else if (!allInfo.gradeList.isNullOrEmpty() && selectedInfo.gradeList.isNullOrEmpty()) {
                    ToastUtils.showShort("请选择学期")
                    return@setOnClickListener
                } else if (!allInfo.bookList.isNullOrEmpty() && selectedInfo.bookList.isNullOrEmpty()) {
                    ToastUtils.showShort("请选择教材版本")
                    return@setOnClickListener
                }
            }


            // In multi-choice mode no level is required, so the callback may receive empty lists.
            onConfirm?.invoke(selectedInfo)
            isFirst = false
            dismiss()
        }
    }

    // These four list objects are later shared with the adapters, so code elsewhere must change
    // them in place rather than replace them.
    private fun initSelect() {
        selectedInfo.subjectList = mutableListOf<SelectItem>()
        selectedInfo.gradeList = mutableListOf<SelectItem>()
        selectedInfo.stageList = mutableListOf<SelectItem>()
        selectedInfo.bookList = mutableListOf<SelectItem>()
    }

    // Called once per grid on the first successful load. The adapter shares both list and
    // selectList by reference, so item flags and selections written by the adapter show up
    // directly in allInfo and selectedInfo.
    fun initRecyclerView(
        isSingleChoice: Boolean = true,
        rv: RecyclerView,
        list: MutableList<SelectItem>,
        selectList: MutableList<SelectItem>,
        onClick: ((SelectItem) -> Unit)? = null,
    ) {
        val adapter = SelectSubjectAdapter(
            isSingleChoice,
            selectList,
            onClick
        )
        adapter.setNewInstance(list)
        rv.adapter = adapter
        // Adds four-column spacing of 8dp converted to pixels; each call adds another decoration.
        rv.addItemDecoration(GridSpaceItemDecoration(4, DensityUtil.dp2px(8f), true))
        rv.isNestedScrollingEnabled = true
        val manager = GridLayoutManager(activity, 4)
        // 名称过长的条目占两列
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Measures the name with tvSubject's paint. If it is wider than itemWidth (120dp in
            // pixels) the item takes 2 of the 4 columns, otherwise 1.
            override fun getSpanSize(position: Int): Int {
                return if (adapter.data.isEmpty()) {
                    1
                } else if (tvSubject.paint.measureText(adapter.data[position].name) > itemWidth) {
                    2
                } else {
                    1
                }
            }
        }
        rv.layoutManager = manager
        adapter.notifyDataSetChanged()
    }

    // Keeps selection in two places: each item's selected flag, which drives the view, and
    // selectedList, which is the caller's selection.
    inner class SelectSubjectAdapter(
        val isSingleChoice: Boolean = true,
        val selectedList: MutableList<SelectItem>,
        val onClick: ((SelectItem) -> Unit)? = null,
    ) :
        BaseQuickAdapter<SelectItem, BaseViewHolder>(R.layout.wrong_answer_item_select_subject) {
        override fun convert(holder: BaseViewHolder, item: SelectItem) {
            // An item whose id is "-1" is the select-all entry. The grid is treated as having one
            // only when that item is first.
            val isAll = this.data[0].id == "-1"
            val tvSubject = item.id == "-1"
            val tv = holder.getView<TextView>(R.id.tvName).apply {
                this.text = item.name
                this.isSelected = item.selected
            }
            if (isSingleChoice) {
                // Single choice: clears every item's flag, marks this one, and makes selectedList
                // hold just this item.
                holder.itemView.setOnClickListener {
                    data.map {
                        it.selected = false
                    }
                    tv.isSelected = true
                    item.selected = true

                    if (tv.isSelected) {
                        selectedList.clear()
                        selectedList.add(item)
                    }

                    onClick?.invoke(item)
                }
            } else {

                // Multi-choice grids that have a select-all entry at position 0.
                if (isAll) {
                    holder.itemView.setOnClickListener {
                        item.selected = !item.selected
                        tv.isSelected = item.selected
                        if (tv.isSelected) {
                            if (!tvSubject) {
                                //选择分项
                                if (selectedList.find { item.id == it.id && item.name == it.name } == null) {
                                    selectedList.add(item)
                                }

                                //更新下全选按钮
                                if (selectedList.size < data.size - 1) {
                                    data[0].selected = false
                                } else {
                                    data[0].selected = true
                                }
                            } else {
                                //选择全选按钮
                                selectedList.clear()
                                this.data.map {
                                    it.selected = true
                                    if (it.id != "-1") {
                                        selectedList.add(it)
                                    }
                                }
                            }
                        } else {
                            if (!tvSubject) {
                                //取消选中分项
                                selectedList.find { item.id == it.id && item.name == it.name }?.let {
                                    selectedList.remove(it)
                                }

                                //更新下全选按钮
                                if (selectedList.size < data.size - 1) {
                                    data[0].selected = false
                                } else {
                                    data[0].selected = true

                                }
                            } else {
                                //取消选中全选按钮,则分项全部取消选中
                                selectedList.clear()
                                this.data.map {
                                    it.selected = false
                                }
                            }
                        }

                        onClick?.invoke(item)
                    }
                } else {
                    // Multi-choice grids with no select-all entry. Removal matches on id, while
                    // adding uses list equality through contains.
                    holder.itemView.setOnClickListener {
                        item.selected = !item.selected
                        tv.isSelected = item.selected
                        if (!tv.isSelected) {
                            selectedList.find { it.id == item.id }?.let {
                                selectedList.remove(it)
                            }
                        } else {
                            if (!selectedList.contains(item)) selectedList.add(item)
                        }
                        onClick?.invoke(item)
                    }
                }
            }
        }
    }


    /**
     * 弹窗固定宽度
     */
    override fun getDialogWidth(): Int {
        // A fixed width of 580dp converted to pixels.
        return DensityUtil.dp2px(580f)
    }

    override fun getDialogHeight(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    override fun getDialogGravity(): Int {
        // Together with the MATCH_PARENT height, this docks the dialog to the left edge at full
        // height.
        return Gravity.LEFT
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // The text width in pixels past which an item takes two grid columns; it is read only in
    // getSpanSize.
    internal val itemWidth = DensityUtil.dp2px(120f)
}
