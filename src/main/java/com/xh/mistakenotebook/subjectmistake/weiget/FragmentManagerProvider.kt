/*
 * Lets callers obtain a FragmentManager through one getter method.
 */
package com.xh.mistakenotebook.subjectmistake.weiget

import androidx.fragment.app.FragmentManager

interface FragmentManagerProvider {
    fun getFragmentManager2(): FragmentManager
}
