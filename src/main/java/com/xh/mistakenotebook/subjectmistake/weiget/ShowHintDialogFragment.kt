/*
 * Shows a hint dialog whose confirm button dismisses it.
 */
package com.xh.mistakenotebook.subjectmistake.weiget

import android.widget.TextView
import com.xh.android.base.BaseDialogFragment
import com.xh.wronganswermodule.R

class ShowHintDialogFragment : BaseDialogFragment() {

    override fun getLayoutId(): Int = com.xh.mistakenotebook.R.layout.dialog_show_hint

    override fun initView() {
        super.initView()
        // If rootView or the button is missing, no listener is set and the dialog cannot close
        // this way.
        this.rootView?.findViewById<TextView>(R.id.tv_confirm)?.setOnClickListener {
            dismissDialog()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
