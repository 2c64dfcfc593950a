/*
 * A bottom bar for acting on a batch of selected mistake questions: a select-all toggle, a colored
 * selected-count label, and export, delete and add-label buttons. The init block inflates the
 * layout and sends every button click to onClick, which works out the action by comparing the
 * clicked view. The bar holds no selection itself. For delete and add-label it calls
 * mOnBottomButtonClick with a callback, and the host must call that callback with the notebook id
 * and question ids. The bar then calls the delete API or opens SetLabelDialog, and reports success
 * through mOnDeleteSuccess or mOnSetLabelSuccess.
 */
package com.xh.mistakenotebook.subjectmistake.weiget

import android.animation.ObjectAnimator
import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.Utils
import com.xh.common.widget.alpha.AlphaTextView
import com.xh.android.bean.RequestFailBean
import com.xh.common.base.BaseResBean
import com.xh.common.log.HLog
import com.xh.common.util.ToastUtils
import com.xh.mistakenotebook.R
import com.xh.mistakenotebook.questionlist.net.QuestionDetailApiImpl
import com.xh.mistakenotebook.subjectmistake.ui.filter.SetLabelDialog

class BottomLabelLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener {

    // 控件
    private var mBtnRadioButton: AppCompatImageView? = null // 全选RadioButton
    private var mBtnChoiceAll: AppCompatTextView? = null // 全选按钮
    private var mTvChoiceNum: AppCompatTextView? = null // 选中数量显示
    private var mBtnExport: AlphaTextView? = null // 批量导出
    private var mBtnDelete: AlphaTextView? = null // 批量删除
    private var mBtnAddLabel: AlphaTextView? = null // 批量添加标签
    private var mLlBottomEvent: ConstraintLayout? = null // 按钮父布局

    // 事件
    var mOnBottomButtonClick: (((Long?, List<String>) -> Unit) -> Unit)? = null // 批量操作与添加标签按钮点击事件
    /**
     * Called only when the delete response has code 200. Other codes and request errors only show
     * a toast.
     */
    var mOnDeleteSuccess: (() -> Unit)? = null // 删除之后的回调
    var mOnSetLabelSuccess: (() -> Unit)? = null // 添加标签之后的回调
    var mOnChoiceAllClick: ((Boolean) -> Unit)? = null // 全选点击事件
    var mOnExportClick: (() -> Unit)? = null // 导出点击事件

    init {
        val aboveView = LayoutInflater.from(context).inflate(R.layout.layout_bottom_label_layout, this)
        mBtnRadioButton = aboveView.findViewById(R.id.btn_radio_button)
        mBtnChoiceAll = aboveView.findViewById(R.id.btn_choice_all)
        mTvChoiceNum = aboveView.findViewById(R.id.tv_choice_num)
        mBtnExport = aboveView.findViewById(R.id.btn_export)
        mBtnDelete = aboveView.findViewById(R.id.btn_delete)
        mBtnAddLabel = aboveView.findViewById(R.id.btn_add_label)
        mLlBottomEvent = aboveView.findViewById(R.id.ll_bottom_event)

        // 设置全选点击事件
        mBtnChoiceAll?.setOnClickListener(this)
        // 导出
        mBtnExport?.setOnClickListener(this)
        // 删除
        mBtnDelete?.setOnClickListener(this)
        // 添加标签
        mBtnAddLabel?.setOnClickListener(this)

        // 初始化按钮选中数字
        setChoiceNum(0)
    }

    /**
     * The animation uses the current measured height. For example, a height of 120 animates
     * translationY from 0 to -120 when opening, and from -120 to 0 when closing. A view that has
     * not been laid out yet has height 0, so it does not move.
     */
    fun startAnimEvent(isOpen: Boolean) { // 动画显示或隐藏底部布局
        val mEndEvent = if (isOpen) -height.toFloat() else 0.toFloat()
        val mStartEvent = if (isOpen) 0.toFloat() else -height.toFloat()
        ObjectAnimator.ofFloat(
            this,
            "translationY",
            mStartEvent,
            mEndEvent
        ).apply {
            duration = 500
            start()
        }
    }

    override fun onClick(v: View?) {
        // Even when a fast repeat click is blocked, the click is still reported to the analytics
        // helper. Every exit from this method ends with trackViewOnClick.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) return SensorsDataAutoTrackHelper.trackViewOnClick(
            v
        )

        // For select-all, the new state is the opposite of the radio icon's current selected flag.
        // The view is updated first, and then the host gets the new value.
        when {
            // 全选
            v == mBtnChoiceAll -> {
                // 判断当前是否全选
                val isChoiceAll = mBtnRadioButton?.isSelected == false
                // 设置全选
                setChoiceAll(isChoiceAll)
                // 全选点击事件
                mOnChoiceAllClick?.invoke(isChoiceAll)
            }
            // 导出
            v == mBtnExport -> {
                // 导出点击事件
                mOnExportClick?.invoke()
            }
            // 删除
            // 添加标签
            v == mBtnDelete || v == mBtnAddLabel -> {
                // 无网络时拦截
                if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) return SensorsDataAutoTrackHelper.trackViewOnClick(
                    v
                )
                // 批量操作点击事件执行
                mOnBottomButtonClick?.invoke { notebookId, questionIdList ->
                    // 批量删除
                    if (v == mBtnDelete) {
                        // The ids are sent as one comma-joined string, so ["a","b"] becomes "a,b".
                        onDeleteWrongQuestion(notebookId, questionIdList.joinToString(","))
                    } else {
                        // 批量添加标签
                        onShowAddLabelDialog(notebookId, questionIdList)
                    }
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * 设置导出按钮可见性
     */
    fun setExportVisibility(isVisibility: Boolean) {
        mBtnExport?.visibility = if (isVisibility) View.VISIBLE else View.GONE
    }

    /**
     * 设置全选
     */
    fun setChoiceAll(isAllChoice: Boolean) {
        // 若当前为全选
        if (isAllChoice) {
            // The radio icon's selected flag is what onClick reads as the current select-all
            // state, so it must stay in step with the label text.
            mBtnRadioButton?.isSelected = true
            mBtnChoiceAll?.text = "取消全选"
        } else {
            // 默认不选
            mBtnRadioButton?.isSelected = false
            mBtnChoiceAll?.text = "全选"
        }
    }

    /**
     * 设置已选
     */
    fun setChoiceNum(num: Int) {
        // The space after $num is part of the text and is colored with the suffix.
        val numStr = "已选$num 条"
        val ss = SpannableString(numStr)
        val choiceNumColor = Utils.getColor(R.color.color_cc000000) // 数字颜色
        // Worked example: num=12 gives "已选12 条", which has length 6. The number is colored from 2
        // to 4, the prefix from 0 to 2, and the suffix from 4 to 6. The value 33 is
        // Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
        val textColor = Utils.getColor(R.color.color_99000000) // 文字前后颜色
        // 修改已选数字
        ss.setSpan(ForegroundColorSpan(choiceNumColor), 2, num.toString().length + 2, 33)
        ss.setSpan(ForegroundColorSpan(textColor), 0, 2, 33) // 修改文字颜色
        ss.setSpan(ForegroundColorSpan(textColor), num.toString().length + 2, numStr.length, 33) // 修改文字颜色
        mTvChoiceNum?.text = ss
        // 选择数量为0时按钮不可点击
        mBtnExport?.isEnabled = !(num <= 0)
        // A count of zero or less disables all three action buttons, so onClick cannot start a
        // batch with nothing selected.
        mBtnDelete?.isEnabled = !(num <= 0)
        mBtnAddLabel?.isEnabled = !(num <= 0)
    }

    /**
     * 删除错题
     * @param notebookId 子册id
     */
    private fun onDeleteWrongQuestion(notebookId: Long?, questionId: String) {
        // The host must pass a non-null notebookId, because the !! throws NullPointerException on
        // null.
        QuestionDetailApiImpl.instance.deleteWrongQuestionDetail(notebookId!!,
            questionId,
            object : AbstractOnApiListener<BaseResBean>() {
                override fun onSuccess(data: BaseResBean) {
                    HLog.d(TAG, "删除错题详情接口questionId:$questionId, data: $data")
                    // Only code 200 counts as success. For any other code, the server msg is shown
                    // as a toast.
                    if (data.code == 200) {
                        // 回调
                        mOnDeleteSuccess?.invoke()
                    } else {
                        ToastUtils.showShort(data.msg)
                    }
                }

                // Request failures are logged under a fixed tag instead of TAG, and their tipInfo
                // is shown to the user.
                override fun onError(bean: RequestFailBean) {
                    HLog.d(
                        "WrongQuestionDetailViewModel",
                        "删除详情获取失败code： ${bean.errorCode},msg: ${bean.tipInfo}"
                    )
                    ToastUtils.showShort(bean.tipInfo)
                }
            })
    }

    /**
     * 展示添加标签弹窗
     * @param notebookId 子册id
     * @param questionIdList 错题集合
     */
    private fun onShowAddLabelDialog(notebookId: Long?, questionIdList: List<String>) {
        // A new dialog is created for each click, and its success callback is passed on to
        // mOnSetLabelSuccess.
        val addLabelDialog = SetLabelDialog()
        addLabelDialog.mOnSetLabelSuccessCallback = { // 添加成功回调
            mOnSetLabelSuccess?.invoke()
        }
        // The view's context must be a FragmentActivity, or this cast throws ClassCastException.
        // notebookId must also be non-null for the !! below.
        addLabelDialog.removeAndShowDialog((this.context as FragmentActivity), "AddLabelDialog", Bundle().apply {
            putLong("notebookId", notebookId!!)
            // The list is copied into an ArrayList because Bundle.putStringArrayList only accepts
            // ArrayList.
            putStringArrayList("questionIdList", ArrayList<String>().apply {
                addAll(questionIdList)
            })
        })
    }

    companion object {
        /**
         * TAG is used by the delete-success log.
         */
        private val TAG = BottomLabelLayout::class.java.simpleName
    }
}
