/*
 * Shows a small popup beside or below an anchor view and reports taps on it as clear-all requests
 * through mClearAllStateObserver. initPopupWindow builds the popup once, shows it and sends true
 * to mRubberStateObserver. Every dismissal reaches onDismiss, which sends false. A tap clears
 * straight away unless the twice-remind path is active and the saved NO_MORE_REMIND flag is off;
 * then the popup closes and TwiceRemindDialogFragment asks first.
 */
package com.xh.handwritingtool.weiget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.handtoolview.R
import com.xh.handwritingtool.uils.HandToolUtils
import com.xh.handwritingtool.weiget.base.BasePopupWindow
import com.xh.xhcore.common.util.XHSPUtil

class ChoiceRubberClearAllPopupManager(context: Context) : PopupWindow.OnDismissListener {

    /**
     * Receives true from the external-process path and false from every internal confirmation,
     * including the one given in TwiceRemindDialogFragment.
     */
    var mClearAllStateObserver: ((externalConfirm: Boolean) -> Unit)? = null

    var mRubberStateObserver: ((state: Boolean) -> Unit)? = null

    private val mContext = context

    private val mLayoutInflater: LayoutInflater

    private var mPopupWindow: BasePopupWindow? = null

    /**
     * Popup size and anchor gap in pixels, read once from dimension resources in init and used by
     * both placement formulas in initPopupWindow.
     */
    private var mPopupWindowWidth = 0

    private var mPopupWindowHeight = 0

    private var mMarginDimension = 0

    init {
        AppMethodBeat.i(34086)
        mLayoutInflater =
            mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        mPopupWindowWidth = HandToolUtils.getDimension(mContext, R.dimen.dp_144)
        mPopupWindowHeight = HandToolUtils.getDimension(mContext, R.dimen.dp_56)
        mMarginDimension = HandToolUtils.getDimension(mContext, R.dimen.dp_8)
        AppMethodBeat.o(34086)
    }

    /**
     * 更新ChoiceORRubber PopupWindow View
     */
    fun initPopupWindow(
        isExternalProcess: Boolean,
        isTwiceRemind: Boolean,
        view: View,
        orientationIsVertical: Boolean
    ) {
        AppMethodBeat.i(34089)
        // The popup and its click listener are built only on the first call, and later calls just
        // show it again. So the tap behaviour keeps the isExternalProcess and isTwiceRemind values
        // from that first call.
        if (mPopupWindow == null) {
            val rootView: View =
                mLayoutInflater.inflate(
                    R.layout.layout_hand_writing_tool_clear_all_strokes_popup_window,
                    null, false
                )

            //生成PopupWindow
            mPopupWindow = BasePopupWindow(rootView, mPopupWindowWidth, mPopupWindowHeight)
            mPopupWindow?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            mPopupWindow?.isOutsideTouchable = true
            mPopupWindow?.setOnDismissListener(this)
            mPopupWindow?.isClippingEnabled = false
            mPopupWindow?.isTouchable = true
            rootView.setOnClickListener {
                if (isExternalProcess) { //外部确认清屏
                    confirmClear(true)
                } else {
                    if (isTwiceRemind) { //内部二次弹窗
                        val doNotRemind: Boolean =
                            XHSPUtil.getBoolean(TwiceRemindDialogFragment.NO_MORE_REMIND)
                        if (doNotRemind) { //不需要弹窗提示
                            confirmClear(false)
                        } else { //需要弹窗提示
                            // The popup closes before the dialog opens, so onDismiss has already
                            // sent false, and a cancel in the dialog sends nothing to
                            // mClearAllStateObserver.
                            mPopupWindow?.dismiss()
                            val twiceRemindDialogFragment = TwiceRemindDialogFragment()
                            twiceRemindDialogFragment.onConfirm = { checked ->
                                if (checked) {
                                    // Saving this makes the next tap take the doNotRemind branch
                                    // and clear without asking.
                                    XHSPUtil.put(TwiceRemindDialogFragment.NO_MORE_REMIND, true)
                                }
                                mClearAllStateObserver?.invoke(false)
                            }
                            twiceRemindDialogFragment.removeAndShowDialog(
                                HandToolUtils.findActivityByView(rootView),
                                TwiceRemindDialogFragment::class.java.simpleName,
                                null
                            )
                        }
                    } else { //内部单次弹窗
                        confirmClear(false)
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }
        if (orientationIsVertical) {
            // Places the popup right of the anchor, centred on it. For example, an anchor 48 high
            // with a popup 56 high gives a y offset of -(48 + 56) / 2 = -52.
            mPopupWindow?.showAsDropDown(
                view,
                view.width + mMarginDimension,
                -(view.height + mPopupWindowHeight) / 2
            )
        } else {
            // Centres the popup below the anchor with the margin as the gap. For example, an
            // anchor 48 px wide and a popup 144 px wide give an x offset of (48 - 144) / 2 = -48.
            mPopupWindow?.showAsDropDown(
                view, (view.width - mPopupWindowWidth) / 2, mMarginDimension
            )
        }
        // Sent on every call, whether or not the popup was already showing.
        mRubberStateObserver?.invoke(true)
        AppMethodBeat.o(34089)
    }

    /**
     * 确认清屏
     */
    private fun confirmClear(isExternalProcess: Boolean) {
        AppMethodBeat.i(34091)
        // The clear request is reported before dismiss, so mClearAllStateObserver runs before
        // onDismiss sends false to mRubberStateObserver.
        mClearAllStateObserver?.invoke(isExternalProcess)
        mPopupWindow?.dismiss()
        AppMethodBeat.o(34091)
    }

    override fun onDismiss() {
        AppMethodBeat.i(34092)
        mRubberStateObserver?.invoke(false)
        AppMethodBeat.o(34092)
    }

    /**
     * 隐藏PopupWindow
     */
    fun dismissPopupWindow() {
        // Does nothing before the first initPopupWindow call, because mPopupWindow is still null.
        AppMethodBeat.i(34093)
        mPopupWindow?.dismiss()
        AppMethodBeat.o(34093)
    }

}
