/*
 * Export response that adds an ExportData payload to BaseRes.
 */
package com.xh.common.networkapi.response

class ExportResponse(val data: ExportData) : BaseRes()
