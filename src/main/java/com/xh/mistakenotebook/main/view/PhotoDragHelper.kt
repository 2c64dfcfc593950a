/*
 * Lets a view group be dragged inside its parent by rewriting its margins, and passes single taps
 * to a callback. bindDragView stores the view and callback, wraps the shared gesture listener in a
 * GestureDetector, and sends every touch event on the view to it. onDown records the raw pointer
 * position and resets visibleLength. Each onScroll then shifts the right and bottom margins by how
 * far the pointer moved, clamps them, and stores the new position. bindDragView must run before
 * any touch arrives, because the listener casts dragView to ViewGroup.
 */
package com.xh.mistakenotebook.main.view

import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

class PhotoDragHelper {

    val TAG: String = PhotoDragHelper::class.java.simpleName

    var dragView: View? = null
    var clickCallback: (() -> Unit)? = null
    /**
     * Part of the view that must stay inside the parent; onDown resets it at the start of every
     * gesture.
     */
    var visibleLength: Int = 0

    var simpleOnGestureListener: GestureDetector.SimpleOnGestureListener =
        object : GestureDetector.SimpleOnGestureListener() {
            var lastX: Float = 0f
            var lastY: Float = 0f

            override fun onDown(e: MotionEvent?): Boolean {
                lastX = e!!.rawX
                lastY = e.rawY

                (dragView as ViewGroup).requestDisallowInterceptTouchEvent(true)
                // For example, a width of 300 gives visibleLength 100.
                visibleLength = (dragView?.width ?: 0) / 3
                return true
            }

            override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
                Log.d(TAG, "onSingleTapConfirmed")
                clickCallback?.invoke()
                return super.onSingleTapConfirmed(e)
            }

            override fun onShowPress(e: MotionEvent?) {
                Log.d(TAG, "onShowPress")
                super.onShowPress(e)
            }

            override fun onSingleTapUp(e: MotionEvent?): Boolean {
                Log.d(TAG, "onSingleTapUp")

                return super.onSingleTapUp(e)
            }

            override fun onScroll(
                e1: MotionEvent?,
                e2: MotionEvent?,
                distanceX: Float,
                distanceY: Float
            ): Boolean {
                val arr = IntArray(2)
                dragView?.getLocationInWindow(arr)
                // Top and left margins are set to minus the view's own size on every scroll, so
                // only the right and bottom margins follow the drag.
                val layoutParams = dragView?.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.topMargin = -(dragView?.height ?: 0)
                layoutParams.leftMargin = -(dragView?.width ?: 0)
                // Moving the pointer 20px to the right lowers rightMargin by 20, which moves the
                // view toward the right edge.
                var marginRight = layoutParams.rightMargin - (e2!!.rawX - lastX).toInt()
                var marginBottom = layoutParams.bottomMargin - (e2.rawY - lastY).toInt()

                // With visibleLength 100 and a parent 1000px wide, rightMargin is kept between
                // -200 and 900; bottomMargin is clamped the same way against the parent's height.
                if (marginRight < -visibleLength * 2) {
                    marginRight = -visibleLength * 2
                }
                if (marginBottom < -visibleLength * 2) {
                    marginBottom = -visibleLength * 2
                }
                if (marginRight > (dragView!!.parent as View).width - visibleLength) {
                    marginRight = (dragView!!.parent as View).width - visibleLength
                }
                if (marginBottom > (dragView!!.parent as View).height - visibleLength) {
                    marginBottom = (dragView!!.parent as View).height - visibleLength
                }

                layoutParams.rightMargin = marginRight
                layoutParams.bottomMargin = marginBottom
                dragView?.layoutParams = layoutParams
                Log.d(
                    TAG,
                    "arr x: " + arr[0] + " disX:" + distanceX + "  deltaX: " + (e2?.rawX!! - lastX)
                )
                // Storing the latest position makes the next scroll use only the movement since
                // this event.
                lastX = e2.rawX
                lastY = e2.rawY
                return super.onScroll(e1, e2, distanceX, distanceY)
            }
        }

    fun bindDragView(v: View, photoM: (() -> Unit)?) {
        dragView = v
        clickCallback = photoM

        val gestureDetector = GestureDetector(v.context, simpleOnGestureListener)
        // On ACTION_UP the event is also sent to child 0, so the view must be a ViewGroup with at
        // least one child.
        v.setOnTouchListener { view, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                Log.d(TAG, "ACTION_UP")
                ((view as ViewGroup).getChildAt(0)).onTouchEvent(event)
            }
            // onDown returns true, so the detector takes the whole gesture and later scroll and
            // tap callbacks fire.
            gestureDetector.onTouchEvent(event)
        }
    }
}
