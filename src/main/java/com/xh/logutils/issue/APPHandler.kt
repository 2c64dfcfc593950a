/*
 * Issue handler that files issues under ErrorLogPath.appUpload and logs them at info level; the
 * rest is inherited.
 */
package com.xh.logutils.issue

import com.xh.logutils.LogLevel
import com.xh.xhcore.common.statistic.ErrorLogPath
import org.json.JSONObject

internal class APPHandler(jsonObject: JSONObject) : BaseIssueHandler(ErrorLogPath.appUpload, jsonObject){
    override fun getLogLevel(): LogLevel {
        return LogLevel.LOG_LEVEL_INFO
    }
}
