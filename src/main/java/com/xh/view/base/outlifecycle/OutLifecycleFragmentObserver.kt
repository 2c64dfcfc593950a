/*
 * Fragment-level observer hooks that mirror fragment lifecycle callbacks, each with an empty
 * default so implementers override only what they need.
 */
package com.xh.view.base.outlifecycle

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

interface OutLifecycleFragmentObserver : OutLifecycleObserver {

    fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // By default this observer supplies no view.
        return null
    }

    fun onActivityCreated(savedInstanceState: Bundle?) {
    }

    fun setUserVisibleHint(isVisibleToUser: Boolean) {

    }

    fun onHiddenChanged(hidden: Boolean) {

    }

    fun onDestroyView() {

    }

}
