/*
 * Forwards each chosen course bean to the fragment's startPlayer and keeps no state beyond the
 * fragment reference.
 */
package com.xh.wronganswer.errordetail.ui

import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.wronganswer.errordetail.bean.MicroCourseJsonBean

internal class ViewWkPlayerInfoCallback(
    private val fragment: ErrorDetailFragment,
) : (MicroCourseJsonBean) -> Unit {
    override fun invoke(bean: MicroCourseJsonBean) {
        AppMethodBeat.i(38418)
        fragment.startPlayer(bean)
        AppMethodBeat.o(38418)
    }
}
