/*
 * Shows a delete-style confirmation: a non-cancelable AlertDialog whose content is replaced by a
 * custom layout, with the title and message filled in and both buttons routed to a DialogCallback
 * and reported to Sensors Data click tracking.
 */
package com.xh.common.widget

import android.app.AlertDialog
import android.content.Context
import android.widget.TextView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.android.utils.PermissionHelper.DialogCallback
import com.xh.common.R

object CommonDialog {

    /**
     * 通用删除类dialog
     *
     * @param context
     * @param title
     * @param message
     */
    fun showDeleteStyleDialog(context: Context, title: String, message: String, callback: DialogCallback) {
        val builder = AlertDialog.Builder(context, R.style.TransparentDialog)
        // Back presses and outside taps cannot close it, so the two buttons are the only way for
        // the user to close it.
        builder.setCancelable(false)
        val dialog: AlertDialog = builder.show()
        dialog.setContentView(R.layout.dialog_delete_style)
        val tvTitle = dialog.findViewById<TextView>(R.id.tv_title)
        tvTitle.text = title
        val tvMessage = dialog.findViewById<TextView>(R.id.tv_message)
        tvMessage.text = message

        val tvCancel = dialog.findViewById<TextView>(R.id.tv_cancel)
        tvCancel.setOnClickListener { view ->
            dialog.dismiss()
            callback.onCancel()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        val tvConfirm = dialog.findViewById<TextView>(R.id.tv_confirm)
        // Cancel dismisses before calling back, but confirm calls back first, so onConfirm runs
        // while the dialog is still showing.
        tvConfirm.setOnClickListener { view ->
            callback.onConfirm()
            dialog.dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

}
