/*
 * Network response extending BaseRes that carries an ExportDetailResBean in data.
 */
package com.xh.mistakenotebook.exported.bean

import com.xh.common.networkapi.response.BaseRes

data class ExportRecordDetailResBean(
    val data: ExportDetailResBean
) : BaseRes()
