package com.xh.wronganswer.base

import com.xh.xhcore.common.base.XhBasePresenter

/**
 * Presenter of the Q&A-room screens, whose logic lives in their view models.
 */
class DefaultXhPresenter : XhBasePresenter<Any>()
