/*
 * Presenter bound to ISimpleView through BasePresenter, adding no behavior of its own.
 */
package com.xh.mistakenotebook.subjectmistake.common

import com.xh.android.base.BasePresenter

class SimplePresenter: BasePresenter<ISimpleView>(), ISimplePresenter {
}
