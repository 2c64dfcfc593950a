/*
 * Issue handler that files issues under ErrorLogPath.networkError and logs them at warning level;
 * the rest is inherited.
 */
package com.xh.logutils.issue

import com.xh.logutils.LogLevel
import com.xh.xhcore.common.statistic.ErrorLogPath
import org.json.JSONObject

internal class NetworkErrorHandler(jsonObject: JSONObject) : BaseIssueHandler(ErrorLogPath.networkError, jsonObject){
    override fun getLogLevel(): LogLevel {
        return LogLevel.LOG_LEVEL_WARNING
    }


}
