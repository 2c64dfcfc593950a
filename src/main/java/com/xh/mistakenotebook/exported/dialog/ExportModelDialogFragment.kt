/*
 * Lets the user pick an export style, and on OK opens ExportPreviewActivity with an ExportInfoBean
 * built from fields the caller set beforehand. Those fields are the question list, subject,
 * notebook id, export way and export info. The two option rows only change exportFormat. OK runs
 * submit, then the optional OK listener, then dismisses, so the preview is already launched when
 * the listener is told.
 */
package com.xh.mistakenotebook.exported.dialog

import android.content.Intent
import android.widget.RadioButton
import android.widget.RelativeLayout
import com.xh.android.base.BaseDialogFragment
import com.xh.android.view.FontTextView
import com.xh.common.networkapi.request.ExportInfo
import com.xh.common.networkapi.request.ExportInfoBean
import com.xh.mistakenotebook.R
import com.xh.mistakenotebook.exported.ExportPreviewActivity
import com.xh.questiontype.bean.QTQuestion

class ExportModelDialogFragment : BaseDialogFragment() {

    /**
     * 试题列表
     */
    var qtQuestionList: MutableList<MutableList<QTQuestion>> = ArrayList()

    /**
     * 导出样式
     */
    var exportFormat = "2"

    /**
     * 是否切换到纯图片导出
     */
    var isPic: Boolean = false

    //导出方式
    var exportWay = 1
    var subjectName: String? = null
    var subjectId: Int = 0
    var noteBookId: Long = 0
    var exportInfoList: List<ExportInfo> = ArrayList()
        set(value) {
            field = value
        }

    override fun getLayoutId(): Int {
        return R.layout.dialog_export_model
    }

    override fun initListener() {
        super.initListener()
        rootView?.findViewById<FontTextView>(R.id.cancelText)
            ?.setOnClickListener { dismissDialog() }

        rootView?.findViewById<FontTextView>(R.id.okText)?.setOnClickListener {
            submit()
            onOkClickListener?.onOkClick()
            dismissDialog()
        }
        // The two rows work as one radio group by hand. Each click checks its own button, clears
        // the other and sets exportFormat: "2" for the first row and "1" for the second.
        rootView?.findViewById<RelativeLayout>(R.id.modelLayout)?.setOnClickListener {
            rootView?.findViewById<RadioButton>(R.id.radioButton)?.isChecked = true
            rootView?.findViewById<RadioButton>(R.id.radioButton2)?.isChecked = false
            exportFormat = "2"
        }
        rootView?.findViewById<RelativeLayout>(R.id.modelLayout2)?.setOnClickListener {
            rootView?.findViewById<RadioButton>(R.id.radioButton)?.isChecked = false
            rootView?.findViewById<RadioButton>(R.id.radioButton2)?.isChecked = true
            exportFormat = "1"
        }
    }

    private fun submit() {
        val exportInfoBean = getExportInfoBean()
        // The question list reaches the activity through a static field, not the intent, so it is
        // assigned before startActivity. Only the bean travels, as the "bean" extra.
        ExportPreviewActivity.qtQuestionList = qtQuestionList
        val intent = Intent(context, ExportPreviewActivity::class.java)
        intent.putExtra("bean", exportInfoBean)
        context?.startActivity(intent)
    }

    fun getExportInfoBean(): ExportInfoBean {
        val exportInfoBean = ExportInfoBean()
        // Picture-only export overrides the chosen style. Because this writes the field itself,
        // exportFormat stays "4" for any later call too.
        if (isPic) {
            exportFormat = "4"
        }
        exportInfoBean.exportFormat = exportFormat
        exportInfoBean.exportWay = exportWay
        exportInfoBean.subjectName = subjectName
        exportInfoBean.subjectId = subjectId
        exportInfoBean.exportInfoList = exportInfoList
        exportInfoBean.notebookId = noteBookId.toInt()
        return exportInfoBean
    }

    interface OnOkClickListener {
        fun onOkClick()
    }

    var onOkClickListener: OnOkClickListener? = null

}
