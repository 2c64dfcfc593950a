/*
 * Lets the user pick a live-broadcast time and hands it back to the host. Tapping the prompt opens
 * SelectTimeDialog. The picked date is stored in liveTime in milliseconds and shown, formatted, in
 * that same prompt. Submitting passes liveTime to createLiveRoom, but only once a time has been
 * picked; otherwise it shows a toast. The host must assign createLiveRoom before submit, or
 * submitting does nothing.
 */
package com.xh.wronganswer.errordetail.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.xh.common.base.BaseDialogFragment
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.wronganswer.home.SelectTimeDialog
import com.xh.wronganswermodule.R

import java.text.SimpleDateFormat

/**
 * 设置直播信息
 */
class SetLiveInfoDialogFragment : BaseDialogFragment(), View.OnClickListener {
    /**
     * Receives the chosen time in epoch milliseconds; this fragment never dismisses itself after
     * calling it.
     */
    public var createLiveRoom: ((liveTime: Long) -> Unit)? = null

    /**
     * E inserts the weekday name for the default locale between the day and the 24-hour time.
     */
    private val format = SimpleDateFormat("M月d日EHH:mm")

    private var mTvPleaseSelect: TextView? = null
    private var mBtnLast: TextView? = null
    private var mBtnSaveAndSubmit: TextView? = null

    override fun getRootViewLayout(): Int {
        return R.layout.wrong_answer_layout_set_live_info_dialog_fragment
    }

    override fun initView() {
        mTvPleaseSelect = mRootView.findViewById(R.id.tv_please_select)
        mBtnLast = mRootView.findViewById(R.id.btn_last)
        mBtnSaveAndSubmit = mRootView.findViewById(R.id.btn_save_and_submit)
        mTvPleaseSelect!!.setOnClickListener(this)
        mBtnLast!!.setOnClickListener(this)
        mBtnSaveAndSubmit!!.setOnClickListener(this)
    }

    override fun getDialogWidth(): Int {
        return Utils.getDimension(R.dimen.dp_592)
    }

    override fun getDialogHeight(): Int {
        return Utils.getDimension(R.dimen.dp_253)
    }

    /**
     * 直播时间
     */
    private var liveTime: Long = 0

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_please_select -> {
                SelectTimeDialog().apply {
                    // The lambda writes liveTime and the prompt text together, so the shown date
                    // always matches what submit sends.
                    onConfirm = { date ->
                        liveTime = date.time
                        mTvPleaseSelect?.text = format.format(date)
                    }
                }.removeAndShowDialog("SelectTimeDialog", Bundle())
            }
            R.id.btn_last -> {
                dismissAllowingStateLoss()
            }
            R.id.btn_save_and_submit -> {
                // liveTime starts at 0, so a positive value means a time was picked.
                if (liveTime > 0) {
                    createLiveRoom?.invoke(liveTime)
                } else {
                    ToastUtils.showShort("请先设置直播时间!")
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
