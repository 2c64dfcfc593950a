package com.xh.wronganswer.base

import com.xh.common.base.BaseActivity
import com.xh.xhcore.common.base.XhBasePresenter

/**
 * Base of the Q&A-room screens that need no presenter of their own: the app's BaseActivity (status
 * bar, head view, network state, messages) with a plain presenter.
 */
abstract class BaseStatusActivity : BaseActivity<Any, XhBasePresenter<Any>>() {

    override fun initPresenter(): XhBasePresenter<Any> = XhBasePresenter()
}
