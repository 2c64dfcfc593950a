/*
 * Abstract base for filter fragments that reads a notebook id and the current filter string from
 * the fragment arguments. It also holds a public callback slot through which a chosen filter is
 * passed on.
 */
package com.xh.mistakenotebook.subjectmistake.ui.filter

import com.xh.common.base.BaseFragment
import com.xh.common.log.HLog
import com.xh.mistakenotebook.subjectmistake.common.ISimpleView
import com.xh.mistakenotebook.subjectmistake.common.SimplePresenter

abstract class BaseFilterFragment : BaseFragment<ISimpleView, SimplePresenter>() {
    companion object{
        private val TAG = BaseFilterFragment::class.java.simpleName
    }

    protected var mNotebookId:Long? = null
    var mSelectFilterString:String? = null
    var mOnSelectFilter: ((filterString:Any?)->Unit)? = null

    override fun getBundleData() {
        arguments?.apply {
            // Bundle.getLong returns 0 for a missing key, so mNotebookId stays null only when
            // arguments are absent.
            mNotebookId = getLong("notebookId")
            mSelectFilterString = getString("select_filter")
        }

        HLog.d(TAG, "getBundleData: this=${this.javaClass.simpleName} mNotebookId=$mNotebookId mSelectFilterString=$mSelectFilterString")
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
