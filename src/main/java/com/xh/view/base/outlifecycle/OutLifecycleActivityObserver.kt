/*
 * Activity-level observer hooks with no-op defaults, so implementers override only the touch or
 * result callbacks they need.
 */
package com.xh.view.base.outlifecycle

import android.content.Intent
import android.view.MotionEvent

interface OutLifecycleActivityObserver : OutLifecycleObserver{

    fun _dispatchTouchEvent(ev: MotionEvent): Boolean {
        return false
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }

}
