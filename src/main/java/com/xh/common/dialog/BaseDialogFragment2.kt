/*
 * Dialog base class that builds its own root view, optionally wrapped in a header whose left image
 * closes the dialog.
 */
package com.xh.common.dialog

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.common.base.BaseDialogFragment
import com.xh.common.widget.HeadWidget

abstract class BaseDialogFragment2 : BaseDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)

        // With a header, the header's content view becomes the returned root and `rootViewLayout`
        // is handed to the `HeadWidget`; otherwise the layout is inflated without attaching, since
        // the dialog attaches it.
        if (isNeedHeadView()) {
            mHeadWidget = HeadWidget(activity as Activity, rootViewLayout)
            mRootView = mHeadWidget.contentView
            mHeadWidget.setLeftImgOnClickListener { view ->
                dismiss()
                // The click is reported to the analytics helper after dismissing.
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        } else {
            mRootView = inflater.inflate(rootViewLayout, container, false)
        }
        return mRootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
