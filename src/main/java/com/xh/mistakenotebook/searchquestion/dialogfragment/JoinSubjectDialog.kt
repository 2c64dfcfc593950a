/*
 * Shows a centered dialog, 460dp wide, for picking the subject a question is filed under, built
 * from two FilterManger lists. The main radio group always lists mFilterSubject. A second group is
 * shown only when onlyShowOpen is false and currentSubjectName matches an entry in mOtherSubject,
 * and it holds just those matching entries. Entries matching currentSubjectName are pre-checked. A
 * user tap in one group clears the other. Confirm hands the checked bean to the confirm callback.
 */
package com.xh.mistakenotebook.searchquestion.dialogfragment

import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import com.xh.android.base.BaseVmDialog
import com.xh.common.base.BaseVM
import com.xh.common.util.ToastUtils
import com.xh.mistakenotebook.R
import com.xh.mistakenotebook.main.bean.SubjectDataBean
import com.xh.mistakenotebook.searchquestion.widget.FlowRadioGroup
import com.xh.mistakenotebook.subjectmistake.manger.FilterManger
import com.xh.photoplus.ext.onClick
import com.xh.xhcore.common.util.DensityUtil

/**
 *@FunctionDesc：加入学科的对话框
 */
class JoinSubjectDialog(var confirm: ((subjectTypeBean: SubjectDataBean) -> Unit)? = null, var currentSubjectName: String? = null, var onlyShowOpen: Boolean = false) : BaseVmDialog<BaseVM>() {
    /**
     * Every view is looked up lazily from contentView, so none may be read before the content view
     * exists, which is from initView onwards.
     */
    val rgSubject: FlowRadioGroup by lazy { contentView!!.findViewById(R.id.rgSubject) }
    val tvTitle: TextView by lazy { contentView!!.findViewById(com.xh.ztkt.R.id.tvTitle) }
    val rgNeedOpenSubject: FlowRadioGroup by lazy { contentView!!.findViewById(R.id.rgOpenSubject) }
    val tvNeedOpenSubject: TextView by lazy { contentView!!.findViewById(R.id.tvOpenSubject) }
    val tvSetOtherSubject: TextView by lazy { contentView!!.findViewById(R.id.tvSetOtherSubject) }

    val tvCancel: TextView by lazy { contentView!!.findViewById(R.id.tvCancel) }
    val tvConfirm: TextView by lazy { contentView!!.findViewById(R.id.tvConfirm) }
    override fun getLayout(): Int = R.layout.dialog_join_subject

    override fun initConfiguration(configuration: Configuration) {
        super.initConfiguration(configuration)
        configuration.setGravity(Gravity.CENTER)
            .setDialogWidth(DensityUtil.dp2px(460f))
    }

    override fun initView(view: View) {
        tvTitle.text = "设置收录的学科"
        rgNeedOpenSubject.isVisible = false
        tvNeedOpenSubject.isVisible = false
        // Example: with onlyShowOpen false and currentSubjectName equal to one mOtherSubject name,
        // the second group is shown holding that one entry; with onlyShowOpen true it stays hidden
        // whatever the name.
        var isOpenSubjectAndIsView = onlyShowOpen.not() && FilterManger.mOtherSubject.any { it.name == currentSubjectName }
        rgNeedOpenSubject.isVisible = isOpenSubjectAndIsView
        tvNeedOpenSubject.isVisible = isOpenSubjectAndIsView
        if (isOpenSubjectAndIsView) {
            FilterManger.mOtherSubject.forEach {
                if (it.name == currentSubjectName) {
                    // Checking is posted, so it runs only after initView returns, once setList
                    // below has filled the group.
                    rgNeedOpenSubject.post {
                        rgNeedOpenSubject.checkKey(it.subject)
                    }
                }
            }
            rgNeedOpenSubject.setList(FilterManger.mOtherSubject.filter { it.name == currentSubjectName })
        } else {
            // The label for the second group is hidden together with that group.
            tvSetOtherSubject.isVisible = false
        }
        // onlyShowOpen changes the title and label texts; otherwise only the confirm button text
        // changes.
        if (onlyShowOpen){
            tvTitle.text =  "将图片收录至错题库中"
            tvSetOtherSubject.text = "设置收录的学科"
        }else {
            tvConfirm.text = "加入错题本"
        }
        FilterManger.mFilterSubject.forEach {
            if (it.name == currentSubjectName) {
                rgSubject.post {
                    rgSubject.checkKey(it.subject)
                }
            }
        }
        rgSubject.setList(FilterManger.mFilterSubject)

        tvCancel.onClick {
            dismiss()
        }
        rgNeedOpenSubject.setOnCheckedChangeListener { group, checkedId ->
            val view = group.findViewById<View>(checkedId)
            // The isPressed check limits clearing to real user taps, so a checkKey or clearCheck
            // made in code does not clear the other group and set off a loop between the two
            // listeners.
            if (view != null && view.isPressed && rgNeedOpenSubject.checkBean != null) {
                rgSubject.clearCheck()
            }
        }
        rgSubject.setOnCheckedChangeListener { group, checkedId ->
            val view = group.findViewById<View>(checkedId)
            if (view != null && view.isPressed && rgSubject.checkBean != null) {
                rgNeedOpenSubject.clearCheck()
            }
        }
        tvConfirm.onClick {
            // With nothing checked in either group, a toast is shown and the dialog stays open.
            if (rgSubject.checkBean == null && rgNeedOpenSubject.checkBean == null) {
                ToastUtils.showShort("请选择科目")
                return@onClick
            }
            // If both groups somehow have a check, the main group's bean wins.
            val checkBean = rgSubject.checkBean ?: rgNeedOpenSubject.checkBean!!
            // The dialog is not dismissed here, so closing it after confirm is left to the
            // callback.
            confirm?.invoke(checkBean)
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
