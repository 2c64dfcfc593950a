/*
 * Sends the current user's mistake-notebook changes to the server through the inherited
 * postRequest and putRequest helpers. Each method reads the user id from CPVDUserData first. When
 * there is no user, or the id is not above zero, no request is made and the listener is never
 * called back.
 */
package com.xh.mistakenotebook.subjectmanager.model

import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.common.base.BaseResBean
import com.xh.common.base.XHApplication
import com.xh.common.networkapi.BaseBrushApiImpl
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.mistakenotebook.main.bean.SubjectDataBean
import com.zalnerex.provider.core.db.CPVDUserData
import java.util.HashMap

class SubjectManagerModel : BaseBrushApiImpl() {
    fun subjectChanged(item: SubjectDataBean, isChecked: Boolean, listener: AbstractOnApiListener<BaseResBean>) {
        AppMethodBeat.i(2118)
        val userId = CPVDUserData.getUser(XHApplication.mContext)?.userId
        // A null user id counts as 0L, so a missing user fails this check like a zero id does, and
        // the later !! cannot throw.
        if ((userId ?: 0L) > 0L) {
            // The flag only picks the endpoint; both requests carry the same parameters.
            var url = if (isChecked) {
                "/api/v1/mistake/notebook/enable"
            } else {
                "/api/v1/mistake/notebook/disable"
            }

            val parameters: MutableMap<String, Any?> = HashMap()
            parameters["notebookIds"] = item.notebookId
            parameters["userId"] = userId!!
            postRequest("SA201008", url, parameters, listener)
        }
        AppMethodBeat.o(2118)
    }

    fun sortData(subjects: MutableList<SubjectDataBean>, listener: AbstractOnApiListener<BaseResBean>) {
        AppMethodBeat.i(2121)
        val userId = CPVDUserData.getUser(XHApplication.mContext)?.userId
        if ((userId ?: 0L) > 0L) {
            val parameters: MutableMap<String, Any?> = HashMap()
            // The beans go out with the weights the presenter already set on them.
            parameters["notebookList"] = subjects
            parameters["userId"] = userId!!
            putRequest("SA201008", "/api/v1/mistake/notebook", parameters, listener)
        }
        AppMethodBeat.o(2121)
    }
}
