/*
 * Feeds a list of ErrorDetailFragment instances to a ViewPager2, returning the stored fragment for
 * each page instead of building new ones. Page ids are the fragments' hash codes, and containsItem
 * checks an id against the codes captured once at construction.
 */
package com.xh.wronganswer.errordetail.adapter

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.xh.wronganswer.errordetail.ui.ErrorDetailFragment

class ErrorDetailAdapter(
    var fragmentList: MutableList<ErrorDetailFragment>,
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle
):
    FragmentStateAdapter(fragmentManager, lifecycle) {
    /**
     * Snapshot taken in init. Later changes to fragmentList are not reflected here, so
     * containsItem answers only for the fragments present at construction.
     */
    private val mFragmentHashCodeList = mutableListOf<Long>()
    init {
        for (i in fragmentList.indices) {
            mFragmentHashCodeList.add(fragmentList[i].hashCode().toLong())
        }
    }

    override fun createFragment(position: Int): ErrorDetailFragment {
        return fragmentList[position]
    }

    override fun getItemCount(): Int {
       return fragmentList.size
    }

    override fun getItemId(position: Int): Long {
        return fragmentList[position].hashCode().toLong()
    }

    override fun containsItem(itemId: Long): Boolean {
        return mFragmentHashCodeList.contains(itemId)
    }
}
