/*
 * Bundles ExportInfo entries with the export format, an export way that defaults to 2, and subject
 * and notebook ids; userId defaults to UserManager's current id, read each time an instance is
 * built.
 */
package com.xh.common.networkapi.request

import com.xh.common.manager.UserManager
import java.io.Serializable

data class ExportInfoBean(
    var exportFormat: String? = null,
    var exportWay: Int = 2,
    var exportInfoList: List<ExportInfo>? = null,
    var subjectId: Int = 0,
    var subjectName: String? = null,
    var userId: Long = UserManager.getInstance().longUserId,
    var notebookId: Int = 0
): Serializable
