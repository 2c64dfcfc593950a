/*
 * Activity base that gets a typed BaseVM from ViewModelProviders before the parent's onCreate
 * runs. It also supplies an empty default presenter and passes window focus changes to
 * AppMethodBeat.
 */
package com.xh.common.base

import android.os.Bundle

import androidx.lifecycle.ViewModelProviders

import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.android.base.BasePresenter
import com.xh.android.base.BaseView

abstract class BaseVmActivity<VM : BaseVM> : com.xh.android.base.BaseActivity() {
    lateinit var mViewModel: VM
    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate so code run by the parent's onCreate can already use
        // mViewModel.
        mViewModel = createViewModel()
        super.onCreate(savedInstanceState)
    }

    private fun createViewModel(): VM {
        // 取子类声明的第一个泛型参数作为 ViewModel 类型
        val vmClazz = getVmClazz<Class<VM>>(this)
        // getVmClazz reads the direct superclass's first type argument, so a concrete activity
        // must extend BaseVmActivity<SomeVM> directly.
        return ViewModelProviders.of(this).get(vmClazz)
    }

    override fun initPresenter(): BasePresenter<BaseView> {
        return BaseDefaultPresenter()
    }

    class BaseDefaultPresenter : BasePresenter<BaseView>()

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        AppMethodBeat.at(this, hasFocus)
    }
}
