/*
 * Lets the user name a label group and build its list of labels, then sends it as a new group and
 * returns to the label manager screen. initView binds the views and attaches the length watcher to
 * the name field. It also builds a draggable adapter from copies of mLabelGroupBean's labels and
 * caps the list at the height of the space below it, lowering that cap while the keyboard is
 * shown. Each label row writes its edited text straight into its LabelBean, so the save click only
 * reads the adapter data, drops blank names and passes the rest to createLabelGroup. After a
 * successful request the group list is fetched again and stored in LabelGroupManager before the
 * fragment switches back.
 */
package com.xh.mistakenotebook.subjectmistake.ui.label

import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.Editable
import android.view.View
import android.widget.EditText

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.common.log.HLog
import com.xh.common.util.InputFilterHelper
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.common.utils.JavaUtils
import com.xh.common.utils.KeyBoardListenerUtil
import com.xh.common.widget.MaxHeightRecyclerView
import com.xh.common.wrong.SimpleTextWatcher
import com.xh.mistakenotebook.R
import com.xh.mistakenotebook.subjectmistake.common.SimplePresenter
import com.xh.mistakenotebook.subjectmistake.manger.LabelGroupManager
import com.xh.mistakenotebook.subjectmistake.manger.req.FilterReqManager
import com.xh.mistakenotebook.subjectmistake.manger.req.FilterReqManager.CreateLabelGroupReqBean
import com.xh.mistakenotebook.subjectmistake.manger.req.FilterReqManager.LabelBean
import com.xh.mistakenotebook.subjectmistake.manger.req.FilterReqManager.LabelGroupBean
import com.xh.xhcore.common.util.XHKeyBoardUtil

/**
 * Open so that a subclass can keep this layout and flow while replacing onEditTextRequestFocus and
 * createLabelGroup.
 */
open class CreateLabelGroupFragment : BaseLabelFragment(), View.OnClickListener {
    companion object {
        val TAG: String = CreateLabelGroupFragment::class.java.simpleName
        /**
         * Caps both the group name and each label name; the watcher in setEditTextWatcher enforces
         * it by cutting the text back.
         */
        private const val MAX_INPUT_LENGTH = 6//输入框限制输入的最大长度
        fun newInstance(): BaseLabelFragment {
            return CreateLabelGroupFragment()
        }
    }

    private var mRecyclerView: MaxHeightRecyclerView? = null
    private var mSpaceView: View? = null
    private var mBtnBack: AppCompatImageView? = null
    protected var mTvTitle: AppCompatTextView? = null
    private var mBtnSave: AppCompatTextView? = null
    private var mAdapter: CreateLabelGroupListAdapter? = null
    private var mBtnAddLabel: AppCompatImageView? = null
    var mEtLabelGroupName: AppCompatEditText? = null
    /**
     * Source of the starting group name and labels; when it is null the name field starts empty
     * and the adapter is given no initial data.
     */
    protected var mLabelGroupBean: LabelGroupBean? = null
    /**
     * Height of the space view, read once after layout; the list's max height is this value, minus
     * the keyboard height while the keyboard is up. Example: 900 px of space and a 350 px keyboard
     * cap the list at 550 px.
     */
    private var mRecyclerViewMaxHeight = 0
    /**
     * Reset in initView so that onStart fills the name field once per created view and does not
     * overwrite what the user typed on later starts.
     */
    private var mGroupNameSet = false

    override fun initPresenter(): SimplePresenter {
        return SimplePresenter()
    }

    override fun initView() {
        mBtnBack = findViewById(R.id.btn_back) as AppCompatImageView?//返回按钮
        mTvTitle = findViewById(R.id.tv_fragment_title) as AppCompatTextView?
        mBtnSave = findViewById(R.id.btn_save) as AppCompatTextView?//保存按钮
        mEtLabelGroupName = findViewById(R.id.et_label_group_name) as AppCompatEditText?//标签组名称 输入框
        mRecyclerView = findViewById(R.id.recycler_view) as MaxHeightRecyclerView?//列表
        mBtnAddLabel = findViewById(R.id.btn_add_label) as AppCompatImageView?//添加新标签的按钮
        mSpaceView = findViewById(R.id.space_view)//空布局
        mGroupNameSet = false
        mBtnBack?.setOnClickListener(this)
        mBtnSave?.setOnClickListener(this)
        mBtnAddLabel?.setOnClickListener(this)

        setEditTextWatcher(mEtLabelGroupName)
        initAdapter()

        KeyBoardListenerUtil.setListener(requireActivity(), object :
            KeyBoardListenerUtil.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {//键盘弹出时的监听
                HLog.d(TAG, "keyBoardShow: height=$height")
                //当键盘弹出时 列表的最大高度为 空白区域的高度减去键盘高度
                mRecyclerView?.setMaxHeight(mRecyclerViewMaxHeight - height)
            }

            override fun keyBoardHide(height: Int) {//键盘隐藏时的监听
                mRecyclerView?.setMaxHeight(mRecyclerViewMaxHeight)
            }
        })

        // post delays the read until the space view has been laid out; before layout its height is
        // still 0.
        mSpaceView?.post {
            //拿到空布局的高度后再写入mRecyclerViewMaxHeight
            mRecyclerViewMaxHeight = mSpaceView?.height ?: 0
            HLog.d(TAG, "initView: mRecyclerViewMaxHeight=$mRecyclerViewMaxHeight")
            //列表最大高度为 空白区域的高度
            mRecyclerView?.setMaxHeight(mRecyclerViewMaxHeight)
        }

        // Focus and the keyboard go to the name field as soon as the views are set up; a subclass
        // can change this by overriding the open method.
        onEditTextRequestFocus()
    }

    override fun onStart() {
        super.onStart()
        // The name field is set to the bean's name, or to empty when there is no bean, only on
        // the first start after the view is created.
        if (!mGroupNameSet) {
            mEtLabelGroupName?.setText(mLabelGroupBean?.groupName ?: "")//设置标签组名
            mGroupNameSet = true
        }
    }

    /**
     * 让标签组名称输入框获取焦点
     */
    protected open fun onEditTextRequestFocus() {
        mEtLabelGroupName?.let { onEditTextRequestFocus(it) }
    }

    //让这个输入框获取焦点 弹出键盘
    private fun onEditTextRequestFocus(editText: EditText) {
        editText.requestFocus()
        XHKeyBoardUtil.openKeybord(editText, context)
    }

    //设置标签组名称  标签名称的输入框监听
    private fun setEditTextWatcher(editText: EditText?) {
        if (editText != null) {
            //限制输入最大长度都为MAX_INPUT_LENGTH个字符
            editText.filters = InputFilterHelper.getInstance().editFilter(MAX_INPUT_LENGTH + 1)
        }
        editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Example: typing a seventh character gives length 7, so a toast appears and the
                // text is set to its first 6 characters with the cursor at the end; that setText
                // runs this method again with length 6, which passes.
                if (s?.length ?: 0 > MAX_INPUT_LENGTH) {
                    ToastUtils.showShort("标签名最多" + MAX_INPUT_LENGTH + "字符")
                    editText.setText(s?.toString()?.substring(0, MAX_INPUT_LENGTH))
                    editText.setSelection(MAX_INPUT_LENGTH)
                }
            }
        })
    }

    private fun initAdapter() {
        val dragListener = object : OnItemDragListener {
            override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                HLog.d(TAG, "drag start")
            }

            override fun onItemDragMoving(
                source: RecyclerView.ViewHolder, from: Int,
                target: RecyclerView.ViewHolder, to: Int
            ) {
                HLog.d(
                    TAG,
                    "move from: " + source.adapterPosition + " to: "
                            + target.adapterPosition
                )
            }

            override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                HLog.d(TAG, "drag end")
            }

        }
        mRecyclerView?.layoutManager = LinearLayoutManager(context)
        // Each label is copied, so edits, removals and reordering in the list change only the
        // copies and leave mLabelGroupBean's own list untouched.
        val adapter = CreateLabelGroupListAdapter(mLabelGroupBean?.tagList?.map {
            it.copy()
        }?.toMutableList())
        adapter.draggableModule.isDragEnabled = true
        adapter.draggableModule.setOnItemDragListener(dragListener)
        mRecyclerView?.adapter = adapter
        adapter.addChildClickViewIds(R.id.btn_remove_label)
        // mAdapter is assigned at the end of this method, before any row can be clicked, so the
        // removal reaches this same adapter.
        adapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.btn_remove_label) {
                mAdapter?.removeAt(position)
            }
        }
        mAdapter = adapter
    }

    override fun onClick(v: View?) {
        // Clicks that the helper marks as too quick are ignored for every button handled below.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            return
        }
        if (v == mBtnBack) {
            // Back switches to the manager screen without sending a request, so nothing typed here
            // is saved.
            mOnReplaceFragment?.invoke("LabelManagerFragment", null)
        } else if (v == mBtnSave) {
            // With no network, save returns without a message.
            if (hasNoNetWorkStatus) {
                return
            }
            val gName = mEtLabelGroupName?.text.toString().trim()
            if (TextUtils.isEmpty(gName)) {
                ToastUtils.showShort("请输入标签组名称～")
                return
            }
            // Rows with blank names are dropped. Example: rows "数学", "" and "  " leave one label;
            // if every row is blank the list is empty and save stops with a toast.
            val labelList = mAdapter?.data?.filter {
                !TextUtils.isEmpty(it.tagName?.trim()?.toString())
            }?.toMutableList()
            if (labelList != null && labelList.isEmpty()) {
                ToastUtils.showShort("请输入标签名称～")
                return
            }
            // The kept labels go through LabelGroupManager.resetLabelGroupWeight in the order the
            // rows have after any dragging.
            createLabelGroup(gName, LabelGroupManager.resetLabelGroupWeight(labelList))
        } else if (v == mBtnAddLabel) {//添加标签
            //标签名称列表中，添加一个新的标签
            mAdapter?.run {
                addData(LabelBean())
                // The new row is not bound until the next layout, so the lookup is posted;
                // getViewByPosition can return null, which the is-check skips.
                mRecyclerView?.post {
                    val view = getViewByPosition(
                        data.size - 1, R.id.et_label_name
                    )//刚添加的新标签，让它获取焦点，弹出键盘
                    if (view is EditText) {
                        onEditTextRequestFocus(view)
                    }
                }
            }
        }
    }

    //点击确定按钮，创建标签组
    protected open fun createLabelGroup(gName: String, labelList: List<LabelBean>?) {
        // Builds the request from the notebook id, the trimmed name, the kept labels and a weight
        // from LabelGroupManager; the refresh and the toast run only in the success callback.
        FilterReqManager.postCreateLabelGroup(
            CreateLabelGroupReqBean(
                mNotebookId,
                gName,
                labelList,
                LabelGroupManager.getNewCreateGroupWeight()
            )
        ) {
            //创建标签组成功
            createLabelGroupSuccess()
            ToastUtils.showShort("标签组新增完成")
        }
    }

    protected fun createLabelGroupSuccess() {//创建标签组成功
        // The list is reloaded and stored before switching fragments, so the manager screen reads
        // the freshly fetched group list.
        FilterReqManager.getLabelGroupList(mNotebookId) {
            LabelGroupManager.setLabelGroupList(it)//存储
            mOnReplaceFragment?.invoke("LabelManagerFragment", null)
        }
    }


    override fun onPause() {
        super.onPause()
        // Closes the keyboard opened by onEditTextRequestFocus whenever the fragment pauses.
        mEtLabelGroupName?.let { XHKeyBoardUtil.closeKeybord(it, context) }
    }

    /**
     * 新增标签组和设置标签组适配器
     */
    inner class CreateLabelGroupListAdapter(data: MutableList<LabelBean>?) :
        BaseQuickAdapter<LabelBean, BaseViewHolder>(
            layoutResId = R.layout.layout_item_create_label_group_list,
            data = data
        ), DraggableModule {
        /**
         * Runs once per view holder, so each row's EditText gets one pair of watchers however
         * often it is rebound.
         */
        override fun onItemViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {
            val etView = viewHolder.getView<EditText>(R.id.et_label_name)
            etView.addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // The name is written to the item at the holder's current position, which
                    // stays correct after a drag or removal.
                    val position = viewHolder.bindingAdapterPosition
                    if (position != RecyclerView.NO_POSITION) {
                        getItem(position)?.tagName = s?.toString()?.trim()
                    }
                }
            })
            setEditTextWatcher(etView)
        }

        override fun convert(holder: BaseViewHolder, item: LabelBean) {
            val etView = holder.getView<EditText>(R.id.et_label_name)
            // The watchers are added once per holder, so setText writes the same name back to
            // the item at the current position.
            etView.setText(item.tagName)

            // Labels whose tagType is not 0 are shown but cannot be edited or removed.
            holder.getView<AppCompatImageView>(R.id.btn_remove_label).isEnabled = item.tagType == 0
            etView?.isEnabled = item.tagType == 0 //只有tagType为0的标签可以编辑和删除

            //只允许输入中文
            etView.filters = arrayOf(object : InputFilter {
                override fun filter(
                    source: CharSequence?,
                    start: Int,
                    end: Int,
                    dest: Spanned?,
                    dstart: Int,
                    dend: Int
                ): CharSequence? {
                    // If any character of the inserted text is not Chinese, the whole insertion is
                    // dropped by returning "". Example: pasting "ab中" inserts nothing, while "中文"
                    // is kept because null leaves the source as it is.
                    for (i in start until end) {
                        if (!JavaUtils.isChinese(source!![i].toString())) {
                            return ""
                        }
                    }
                    //符合条件返回Null
                    return null
                }

            })
        }
    }

    override fun layoutId(): Int {
        return R.layout.fragment_label_create_edit_label_group
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
