/*
 * Edits an existing label group by reusing the create-group screen. The group id is read from the
 * arguments, and the matching group is looked up in LabelGroupManager. Deleting sends a request;
 * its callback then navigates back, removes the group locally and shows a toast. Saving first
 * compares the group's old tags with the edited ones to get a list of changes, then sends an edit
 * request.
 */
package com.xh.mistakenotebook.subjectmistake.ui.label

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.xh.common.log.HLog
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.mistakenotebook.R
import com.xh.mistakenotebook.subjectmistake.manger.LabelGroupManager
import com.xh.mistakenotebook.subjectmistake.manger.req.FilterReqManager

class EditLabelGroupFragment : CreateLabelGroupFragment() {

    private var mBtnDeleteLabel: AppCompatTextView? = null
    private var mLabelGroupId: Long? = null

    override fun getBundleData() {
        super.getBundleData()
        // Bundle.getLong gives 0 when the key is absent, so the lookup then searches for id 0.
        mLabelGroupId = arguments?.getLong("label_group_id")
        mLabelGroupBean = LabelGroupManager.findLabelGroupById(mLabelGroupId)
    }

    override fun initView() {
        super.initView()
        mTvTitle?.text = "编辑标签组"

        mBtnDeleteLabel = findViewById(R.id.btn_delete_label_group) as AppCompatTextView?
        mBtnDeleteLabel?.isEnabled = mLabelGroupBean?.tagType == 0
        mEtLabelGroupName?.isEnabled = mLabelGroupBean?.tagType == 0
        mBtnDeleteLabel?.visibility = View.VISIBLE
        mBtnDeleteLabel?.setOnClickListener {
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return@setOnClickListener
            }

            if (hasNoNetWorkStatus) {
                return@setOnClickListener
            }

            // On success, the screen is switched away first, and then the cached group is removed.
            FilterReqManager.deleteLabelGroup(mNotebookId, mLabelGroupId) {
                mOnReplaceFragment?.invoke("LabelManagerFragment", null)
                LabelGroupManager.deleteLabelGroup(mLabelGroupId)
                ToastUtils.showShort("删除标签组成功")
            }

        }
    }

    override fun createLabelGroup(gName: String, labelList: List<FilterReqManager.LabelBean>?) {
        // Only changed tags are sent. Tags that are the same in the old and new lists are left
        // out.
        val list = compareTagLists(mLabelGroupBean?.tagList, labelList)
        val bean = FilterReqManager.EditLabelGroupReqBean(
            notebookId = mNotebookId,
            tagGroupList = mutableListOf(
                FilterReqManager.LabelGroupBean(
                    groupId = mLabelGroupId,
                    groupName = gName,
                    tagList = list,
                    weight = mLabelGroupBean?.weight
                )
            )
        )
        FilterReqManager.putEditLabelGroup(bean) {
            createLabelGroupSuccess()
            ToastUtils.showShort("标签组编辑完成")
        }
    }


    //编辑时
    // 影响接口返回的状态将参数optType字段告知LabelBean对应值:1修改、2删除、0新增
    private fun compareTagLists(
        tagList: List<FilterReqManager.LabelBean>?,
        labelList: List<FilterReqManager.LabelBean>?

    ): MutableList<FilterReqManager.LabelBean> {
        //源集合总和
        HLog.d(TAG, "compareTagLists: 原先的集合数量=${tagList?.size}  新集合数量=${labelList?.size}")
        // Example: old list [A id1, B id2] and new list [A renamed id1, C with no id] give [B
        // optType 2, A optType 1, C optType 0].
        val finalTagList = mutableListOf<FilterReqManager.LabelBean>()
        // 循环比对源集合（tagList）与新集合（labelList）找出被删除的标签
        tagList?.forEach { tagBean ->
            if (labelList?.none { it.tagId == tagBean.tagId } == true) {
                // This sets optType on the original bean in place.
                tagBean.optType = 2//删除
                finalTagList.add(tagBean)
            }
        }
        HLog.d(TAG, "compareTagLists: 被删除的标签数量=${finalTagList.size}")


        // 循环比对源集合（tagList）与新集合（labelList）找出被修改的标签
        tagList?.forEach { tagBean ->
            val labelNewItemBean =
                labelList?.find { it.tagId == tagBean.tagId }
            //是否新旧标签都存在
            if (labelNewItemBean != null) {
                //判断内容是不是一致
                if (labelNewItemBean.tagName != tagBean.tagName || labelNewItemBean.weight != tagBean.weight) {
                    // The edited bean is the one sent, so the request carries its new name and
                    // weight.
                    labelNewItemBean.optType = 1 //修改
                    finalTagList.add(labelNewItemBean)
                }
            }
        }
        HLog.d(TAG, "compareTagLists:  被删除的标签 + 修改的标签数量=${finalTagList.size}")


        // 循环比对源集合（tagList）与新集合（labelList）找出新增的标签
        labelList?.forEach {
            // Only a null tagId counts as new. A tag with an id that is not in the old list gets
            // no optType and is dropped.
            if (it.tagId == null) {
                it.optType = 0//新增
                finalTagList.add(it)
            }
        }
        HLog.d(TAG, "compareTagLists:  被删除的标签 + 修改的标签 + 新增的标签数量=${finalTagList.size}")
        return finalTagList;

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // 编辑时不主动请求输入框焦点
    override fun onEditTextRequestFocus() {}

    companion object {
        private val TAG = EditLabelGroupFragment::class.java.simpleName

        /**
         * The empty Bundle must have label_group_id added before getBundleData runs.
         */
        fun newInstance(): BaseLabelFragment {
            return EditLabelGroupFragment().apply {
                arguments = Bundle()
            }
        }
    }
}
