/*
 * A confirmation dialog for deleting an export. Cancel only closes it, while confirm runs the
 * optional confirm callback first and then closes it.
 */
package com.xh.mistakenotebook.exported.dialog

import android.widget.TextView
import com.xh.android.base.BaseDialogFragment
import com.xh.mistakenotebook.R
import com.xh.questiontype.ext.ViewExt.onClick

class DeleteExportDialogFragment : BaseDialogFragment() {

    val tvCancel by lazy {
        rootView.findViewById<TextView>(R.id.tv_cancel)
    }

    val tvConfirm by lazy {
        rootView.findViewById<TextView>(R.id.tv_confirm_delete)
    }

    /**
     * The caller sets this before showing the dialog. If it is left null, confirming just
     * dismisses the dialog.
     */
    var confirm: (() -> Unit)? = null

    override fun initView() {
        tvCancel.onClick {
            dismiss()
        }
        tvConfirm.onClick {
            confirm?.invoke()
            dismiss()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_delete_export
    }

}
