/*
 * Handles crash issues at error level. Every crash report is saved to a file. The report is also
 * logged when the crash type is Java, and for any other crash type only in debug builds.
 */
package com.xh.logutils.issue

import android.text.TextUtils
import com.xh.logutils.LogLevel
import com.xh.xhcore.common.config.XHAppConfigProxy
import com.xh.xhcore.common.statistic.ConstStatistics
import com.xh.xhcore.common.statistic.ErrorLogPath
import org.json.JSONObject

internal class CrashHandler(jsonObject: JSONObject) : BaseIssueHandler(ErrorLogPath.crash, jsonObject){

    override fun handle() {
        // The text is built once, so the saved file and the log carry the same content. Saving
        // comes before the type check, so it happens in every case.
        val crashInfo = toString()
        saveToFile(crashInfo)

        if(isTypeJava()){
            logIssueInfo(crashInfo)
        }else if(XHAppConfigProxy.getInstance().isAppBuildTypeDebug){
            logIssueInfo(crashInfo)
        }
    }

    private fun isTypeJava() : Boolean {
        // optString returns an empty string when the key is missing, so a report without this key
        // does not count as a Java crash.
        val crashType = issueInfoUser.optString("Crash type")
        return(!TextUtils.isEmpty(crashType) && crashType == ConstStatistics.CrashType.java.type)
    }

    override fun getLogLevel(): LogLevel {
        return LogLevel.LOG_LEVEL_ERROR
    }
}
