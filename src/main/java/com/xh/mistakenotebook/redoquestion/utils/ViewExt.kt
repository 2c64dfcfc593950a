/*
 * Adds click helpers to View that can set a background drawable from a resource id, run guard
 * checks (no network, rapid repeat clicks) before calling the caller's block, and report each
 * click to the Sensors Data auto-track helper whether or not the block ran. Each call installs a
 * new click listener, so it replaces any listener set on the view before.
 */
package com.xh.mistakenotebook.redoquestion.utils

import android.view.View
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.OneDrawableUnits
import com.xh.common.util.QuickClickCheckHelper

/** 网络条件判断点击事件 */
public fun View.onNetCheckClick(res: Int? = null, block: (View) -> Unit) {
    // A null res keeps the current background; otherwise the background is replaced by a drawable
    // built from res.
    res?.let { background = OneDrawableUnits.getInstance().createDrawable(it, 0.3f) }
    setOnClickListener {
        // With no network the block is skipped, but the click is still tracked before returning.
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
            return@setOnClickListener
        }
        block(it)
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }
}


/** 无网络拦截 + 被点击Item基础上固定范围时间内的防抖 */
public fun View.onNetAndQuickCheckClick(res: Int? = null, block: (View) -> Unit) {
    res?.let { background = OneDrawableUnits.getInstance().createDrawable(it, 0.3f) }
    setOnClickListener {
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
            return@setOnClickListener
        }
        // The network check runs first, so a click rejected for no network never reaches the
        // quick-click helper.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
            return@setOnClickListener
        }
        block(it)
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }
}


/** 被点击Item基础上固定范围时间内的防抖 */
public fun View.onQuickCheckClick(res: Int? = null, block: (View) -> Unit) {
    res?.let { background = OneDrawableUnits.getInstance().createDrawable(it, 0.3f) }
    setOnClickListener {
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
            return@setOnClickListener
        }
        block(it)
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }
}
