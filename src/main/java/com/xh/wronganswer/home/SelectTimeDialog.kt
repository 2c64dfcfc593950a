/*
 * Shows a full-width, bottom-anchored dialog with a 24-hour date and time picker. The picker
 * starts at the given default time, or 15 minutes from now, and cannot go earlier than that. The
 * picker's change listener keeps the date field current. Tapping confirm passes that date to
 * onConfirm and closes the dialog. Tapping cancel closes it without calling onConfirm. onConfirm
 * must be set before the user taps confirm, or the chosen date is dropped.
 */
package com.xh.wronganswer.home

import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker
import com.xh.common.base.BaseDialogFragment
import com.xh.wronganswermodule.R
import java.text.SimpleDateFormat
import java.util.Date

class SelectTimeDialog : BaseDialogFragment {
    /**
     * This is set in initView before any click listener can fire, so confirm always reads a value.
     */
    private lateinit var date:Date
    val default:Date?

    constructor(default:Date?):super(){
        this.default = default
    }

    /**
     * Passes null, so the start time is worked out when initView runs.
     */
    constructor():this(null)

    override fun getRootViewLayout(): Int {
        return R.layout.fragment_select_time
    }

    /**
     * When this is null, confirm still closes the dialog but reports nothing.
     */
    var onConfirm:((Date)->Unit)? = null

    override fun initView() {
        val dialog = this
        // Without a given default, start 15 minutes from now
        val defaultTime= default?:Date(System.currentTimeMillis()+1000*60*15)
        requireView().findViewById<SingleDateAndTimePicker>(R.id.timePicker).setDefaultDate(defaultTime)
        // Using the same value as the minimum blocks earlier choices: with a default of 10:00,
        // nothing before 10:00 can be picked.
        requireView().findViewById<SingleDateAndTimePicker>(R.id.timePicker).setMinDate(defaultTime)
        // Seeds the result from the picker, so confirming without scrolling returns the time
        // shown.
        date = requireView().findViewById<SingleDateAndTimePicker>(R.id.timePicker).date
        requireView().findViewById<SingleDateAndTimePicker>(R.id.timePicker).setIsAmPm(false)
        // Each day is shown as month, day and weekday.
        requireView().findViewById<SingleDateAndTimePicker>(R.id.timePicker).setDayFormatter(
            SimpleDateFormat("M月d日E")
        )
        // Every change overwrites the stored date, so confirm returns the last value the user
        // scrolled to.
        requireView().findViewById<SingleDateAndTimePicker>(R.id.timePicker).addOnDateChangedListener { displayed, date1 ->
            dialog.date = date1

        }
        requireView().findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            onConfirm?.invoke(date)
            dialog.dismiss()
        }
        requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dialog.dismiss()
        }


    }

    override fun getDialogGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun getDialogWidth(): Int {
        return WindowManager.LayoutParams.MATCH_PARENT
    }




}
