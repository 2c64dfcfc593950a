/*
 * Marker presenter contract that inherits everything from IBasePresenter and adds no members.
 */
package com.xh.mistakenotebook.subjectmistake.common

import com.xh.xhcore.common.base.IBasePresenter

interface ISimplePresenter: IBasePresenter {
}
