/*
 * Drives the exported-records list screen: paging and deletion requests go through
 * ExportedOfflineModel, and their results are pushed back to the attached view.
 */
package com.xh.mistakenotebook.exported.presenter

import com.xh.android.bean.RequestFailBean
import com.xh.android.refresh.presenter.BaseRefreshListPresenter
import com.xh.android.refresh.view.BaseRefreshListView
import com.xh.android.utils.Utils
import com.xh.common.log.HLog
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.common.networkapi.response.Content
import com.xh.common.networkapi.response.ExportListRes
import com.xh.mistakenotebook.exported.ExportedOfflineActivity
import com.xh.mistakenotebook.exported.model.ExportedOfflineModel

class ExportedOfflinePresenter: BaseRefreshListPresenter<BaseRefreshListView<Content>>() {
    var model: ExportedOfflineModel = ExportedOfflineModel()
    val TAG: String = "ExportedOfflineP"

    override fun onRefresh(pageIndex: Int) {
        super.onRefresh(pageIndex)
        // Page numbers here run one higher than the API's, so refresh page 1 asks the model for
        // page 0.
        model.exportList(pageIndex - 1, object : AbstractOnApiListener<ExportListRes>() {
            override fun onSuccess(data: ExportListRes?) {
                // A missing body or content is passed on as null rather than reported as an error.
                mView?.refreshComplete(data?.data?.content)
            }

            override fun onError(bean: RequestFailBean?) {
                mView?.refreshError(Throwable(Utils.getHttpFailedMsg(bean)))
            }
        })
    }

    fun deleteRecord(list: MutableList<String>){
        model.deleteRecord(list, object : AbstractOnApiListener<String>(){
            override fun onSuccess(data: String?) {
                (mView as ExportedOfflineActivity?)?.updateItem(list)
                HLog.d(TAG, "删除导出记录成功$list")
            }

            override fun onError(bean: RequestFailBean?) {
                // A failure is only logged; the view is not told, so it keeps showing the records.
                HLog.e(TAG, "删除导出记录失败$list")
            }
        })
    }
}
