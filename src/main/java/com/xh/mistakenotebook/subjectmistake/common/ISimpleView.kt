/*
 * Marker view contract that inherits everything from BaseView and adds no members.
 */
package com.xh.mistakenotebook.subjectmistake.common

import com.xh.android.base.BaseView

interface ISimpleView : BaseView {
}
