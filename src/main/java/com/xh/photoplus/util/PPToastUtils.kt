/*
 * Shows a short toast from any thread. Off the main thread it posts the toast to the main looper,
 * and it does nothing when there is no app context or the message is null or empty.
 */
package com.xh.photoplus.util

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.xh.photoplus.PhotoPlus

object PPToastUtils {
    @JvmStatic
    fun showShort(msg: String?) {
        val context = PhotoPlus.appContext ?: return
        if (msg.isNullOrEmpty()) return
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        } else {
            Handler(Looper.getMainLooper()).post { Toast.makeText(context, msg, Toast.LENGTH_SHORT).show() }
        }
    }
}
