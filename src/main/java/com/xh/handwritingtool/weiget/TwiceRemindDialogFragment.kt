/*
 * Dialog that asks for confirmation before clearing and offers a single radio button for not being
 * reminded again. initView wires the buttons and starts with the radio unchecked. onClick toggles
 * the radio or closes on cancel. On confirm it passes the radio's checked state to onConfirm and
 * then closes.
 */
package com.xh.handwritingtool.weiget

import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.handtoolview.R
import com.xh.handwritingtool.weiget.base.BaseDialogFragment

class TwiceRemindDialogFragment : BaseDialogFragment(), View.OnClickListener {

    private var mRadioGroup: RadioGroup? = null

    private var mRadioButton: RadioButton? = null

    private var mBtnCancel: TextView? = null

    private var mBtnConfirm: TextView? = null

    /**
     * Called only from the confirm button, with whether the radio was checked. Cancel closes the
     * dialog without calling it.
     */
    var onConfirm: ((checked: Boolean) -> Unit)? = null

    companion object {
        /**
         * Preference key that ChoiceRubberClearAllPopupManager reads before showing this dialog
         * and sets to true when the user confirms with the radio checked.
         */
        const val NO_MORE_REMIND: String = "no_more_remind"
    }

    override fun getRootViewLayout(): Int {
        return R.layout.layout_twice_remind_dialog_fragment
    }

    override fun initView() {
        AppMethodBeat.i(35080)
        mRadioGroup = mRootView.findViewById(R.id.radio_group)
        mRadioButton = mRootView.findViewById(R.id.radio_button)
        mBtnCancel = mRootView.findViewById(R.id.tv_cancel)
        mBtnConfirm = mRootView.findViewById(R.id.tv_confirm)

        mBtnCancel!!.setOnClickListener(this)
        mBtnConfirm!!.setOnClickListener(this)
        mRadioButton!!.setOnClickListener(this)
        mRadioButton!!.isChecked = false
        mRadioButton!!.isSelected = false
        AppMethodBeat.o(35080)
    }

    override fun getDialogWidth(): Int {
        AppMethodBeat.i(35083)
        // Falls back to 0 when the fragment has no context; the height below does the same.
        val result: Int = context?.resources?.getDimension(R.dimen.dp_340)?.toInt() ?: 0
        AppMethodBeat.o(35083)
        return result
    }

    override fun getDialogHeight(): Int {
        AppMethodBeat.i(35084)
        val result: Int = context?.resources?.getDimension(R.dimen.dp_190)?.toInt() ?: 0
        AppMethodBeat.o(35084)
        return result
    }

    override fun onClick(v: View?) {
        AppMethodBeat.i(35091)
        when (v?.id) {
            R.id.radio_button -> {
                // Tapping a checked radio button in a group does not uncheck it, so isSelected
                // tracks the toggle. A second tap clears the group's check and resets isSelected.
                if (mRadioButton!!.isSelected) {
                    mRadioGroup!!.clearCheck()
                    mRadioButton!!.isSelected = false
                } else {
                    mRadioButton!!.isChecked = true
                    mRadioButton!!.isSelected = true
                }
            }
            R.id.tv_cancel -> {
                dismissAllowingStateLoss()
            }
            R.id.tv_confirm -> {
                // The checked state is read before dismissing, and a missing radio counts as
                // unchecked.
                onConfirm?.invoke(mRadioButton?.isChecked ?: false)
                dismissAllowingStateLoss()
            }
            else -> {
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
        AppMethodBeat.o(35091)
    }
}
