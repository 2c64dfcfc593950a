/*
 * Open base fragment that gives the base class's hooks empty defaults (layout id 0, no view setup,
 * no bundle parsing, ignored request failures) and a DefaultXhPresenter, so subclasses override
 * only what they need. It also builds ViewModelProviders scoped either to a fragment or to its
 * activity, and offers navigation helpers that act only while a view exists.
 */
package com.xh.wronganswer.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation

import com.xh.common.base.BaseFragment
import com.xh.xhcore.common.base.XhBasePresenter

/**
 * 类说明：Fragment基类
 */
open class FrameFragment : BaseFragment<Any, XhBasePresenter<Any>>() {

    /**
     * Default of 0; a subclass with its own layout overrides this.
     */
    override fun layoutId(): Int {
        return 0
    }

    override fun initView() {

    }

    override fun getBundleData() {
    }

    override fun requestFailed(vararg content: String) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 获取关联Fragment的ViewModel的ViewModelProvider
     * @param fragment 自身Fragment
     */
    protected fun getFragmentViewModelProvider(fragment: Fragment): ViewModelProvider {
        // With the fragment as owner, its ViewModels live as long as this fragment and are not
        // shared with sibling fragments.
        return ViewModelProvider(fragment, fragment.defaultViewModelProviderFactory)
    }

    /**
     * 获取关联Activity的ViewModel的ViewModelProvider
     * @param activity 关联Activity
     */
    protected fun getActivityViewModelProvider(activity: AppCompatActivity): ViewModelProvider {
        // With the activity as owner, every fragment of that activity gets the same ViewModel
        // instances, which outlive any single fragment.
        return ViewModelProvider(activity, activity.defaultViewModelProviderFactory)
    }

    override fun initPresenter(): XhBasePresenter<Any> {
        return DefaultXhPresenter()
    }

    /**
     * 跳转指定Fragment，此方法必须在有视图状态的Fragment中调用方才有效
     * @param resId fragment路由ID
     */
    fun navigate(resId: Int) {
        // requireView() throws when there is no view, so this check turns calls made before the
        // view is created or after it is destroyed into silent no-ops.
        if (view != null) {
            Navigation.findNavController(requireView()).navigate(resId)
        }
    }

    /**
     * 跳转指定Fragment，此方法必须在有视图状态的Fragment中调用方才有效
     * @param resId fragment路由ID
     * @param mBundle 传递消息数据
     */
    fun navigate(resId: Int, mBundle: Bundle) {
        // Same view guard as the single-argument overload; the bundle reaches the destination as
        // its arguments.
        if (view != null) {
            Navigation.findNavController(requireView()).navigate(resId, mBundle)
        }
    }
}
