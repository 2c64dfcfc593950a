package com.xh.wronganswer.errordetail.ui

import androidx.viewpager2.widget.ViewPager2
import com.alexvasilkov.gestures.GestureController
import com.alexvasilkov.gestures.GestureControllerForPager
import com.alexvasilkov.gestures.State

/**
 * ViewPager2 form of [GestureControllerForPager.enableScrollInViewPager]: while the picture is
 * zoomed in, the pager's swipe is switched off so a drag pans the picture; back at the smallest
 * zoom the pager pages again.
 */
fun GestureControllerForPager.enableScrollInViewPager2(pager: ViewPager2?) {
    if (pager == null) return
    addOnStateChangeListener(object : GestureController.OnStateChangeListener {
        override fun onStateChanged(state: State) {
            pager.isUserInputEnabled = State.compare(state.zoom, stateController.getMinZoom(state)) <= 0
        }

        override fun onStateReset(oldState: State, newState: State) {
            onStateChanged(newState)
        }
    })
}
