/*
 * A confirmation dialog with one radio option, sized from dimension resources, whose confirm
 * button reports whether the option is checked through confirmReturn and then closes the dialog.
 * Cancel closes it without calling the callback. initView binds the lateinit views and their click
 * handlers, so it has to run before any onClick.
 */
package com.xh.wronganswer.errordetail.ui

import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.xh.common.base.BaseDialogFragment
import com.xh.common.util.Utils
import com.xh.wronganswermodule.R

class ReturnRemindDialogFragment : BaseDialogFragment(), View.OnClickListener {
    /**
     * Receives the radio option's checked state at the moment confirm is tapped; when it is null
     * the dialog still closes but nothing is reported.
     */
    var confirmReturn: ((Boolean) -> Unit)? = null
    private lateinit var mBtnCancel: TextView
    private lateinit var mBtnConfirmReturn: TextView
    private lateinit var mRadioButton: RadioButton
    private lateinit var mRadioGroup: RadioGroup

    override fun getRootViewLayout(): Int {

        return R.layout.wrong_answer_layout_return_remind_dialog_fragment
    }

    override fun initView() {
        mRadioGroup = mRootView.findViewById(R.id.radio_group)
        mRadioButton = mRootView.findViewById(R.id.radio_button)
        mBtnCancel = mRootView.findViewById(R.id.tv_cancel)
        mBtnConfirmReturn = mRootView.findViewById(R.id.tv_confirm_return)
        mBtnCancel.setOnClickListener(this)
        mBtnConfirmReturn.setOnClickListener(this)
        mRadioButton.setOnClickListener(this)
        // The option starts unchecked, and isSelected is kept in step as a separate toggle flag,
        // because tapping a checked RadioButton does not uncheck it by itself.
        mRadioButton.isChecked = false
        mRadioButton.isSelected = false
    }


    override fun getDialogWidth(): Int {
        return Utils.getDimension(R.dimen.dp_480)
    }

    override fun getDialogHeight(): Int {
        return Utils.getDimension(R.dimen.dp_220)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_cancel -> {
                dismissAllowingStateLoss()
            }
            R.id.radio_button -> {
                // Each tap flips the state: the first tap sets checked and selected to true, the
                // second clears the group and resets selected.
                if (mRadioButton.isSelected) {
                    mRadioGroup.clearCheck()
                    mRadioButton.isSelected = false
                } else {
                    mRadioButton.isChecked = true
                    mRadioButton.isSelected = true
                }
            }
            R.id.tv_confirm_return -> {
                // The value read here is exactly the state left by the toggle above, so confirming
                // after two taps passes false.
                confirmReturn?.invoke(mRadioButton?.isChecked ?: false)
                dismissAllowingStateLoss()
            }

        }
    }


    /**
     * 销毁DialogFragment 的视图时回调方法。
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
