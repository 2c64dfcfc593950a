/*
 * Base for label fragments that reads the notebook id from arguments and holds a callback for
 * replacing fragments. Leaving the screen sets the window's soft input state to hidden.
 */
package com.xh.mistakenotebook.subjectmistake.ui.label

import android.view.WindowManager
import com.xh.common.base.BaseFragment
import com.xh.common.log.HLog
import com.xh.mistakenotebook.subjectmistake.common.ISimpleView
import com.xh.mistakenotebook.subjectmistake.common.SimplePresenter

abstract class BaseLabelFragment : BaseFragment<ISimpleView, SimplePresenter>() {
    companion object{
        private val TAG = BaseLabelFragment::class.java.simpleName

    }
    protected var mNotebookId: Long? = null


    override fun getBundleData() {
        arguments?.let { bundle ->
            mNotebookId = bundle.getLong("notebookId")
        }
        HLog.d(TAG, "getBundleData: mNotebookId=$mNotebookId this=${this.javaClass.simpleName}")
    }

    override fun onPause() {
        super.onPause()
        activity?.window?.let {
            it.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
            )
        }

    }



    var mOnReplaceFragment: ((String?, Long?) -> Unit)? = null

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
