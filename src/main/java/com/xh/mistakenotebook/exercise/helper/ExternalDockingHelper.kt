/*
 * Opens screens of another installed app through router URIs, after checking that the app is
 * present with at least a required version code. Each public method hands its work as a lambda to
 * checkCanUse, which reads the package's version code through getAppVersion and shows a toast
 * instead of running the lambda when the app is missing or too old. Intents that carry the URI as
 * an extra are finished by openApp, which sets the fixed action and package before starting them.
 */
package com.xh.mistakenotebook.exercise.helper

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build

import com.google.gson.Gson
import com.xh.view.ToastUtil
import com.xh.xhcore.common.base.XhBaseApplication

/**
 * 跳转学海题舟对接
 */
object ExternalDockingHelper {
    private const val APP_PACKAGE_NAME = "com.xh.abrustu"
    private const val ACTION = "com.xh.abrustu.CUSTOM_SCHEME"

    //gson
    private val gson by lazy { Gson() }


// 1、知识点做题

    object Version {
        /**
         * Minimum version code compared with the target app's version code; all three public
         * methods use this same threshold.
         */
        const val DO_KNOWLEDGE_POINTS = 712L
    }

    /**
     * 知识点智能出题
     *
     */
    @JvmStatic
    @JvmOverloads
    fun openDoKnowledgePoints(context: Context, data: DoKnowledgePointsData = Mock.mockDoKnowledgePointsData()) {
        checkCanUse(context, Version.DO_KNOWLEDGE_POINTS) {
            val intent = Intent()
            intent.putExtra("schemeUri", Uri.parse("router://abrustu.xh.com/doKnowledgePoints"))
            // The payload goes as a JSON string made by toJsonExt, next to the URI extra.
            intent.putExtra("schemeReq", data.toJsonExt())
            openApp(context, intent)
        }
    }


    /**
     * 查看学习包详情
     *
     */
    @JvmStatic
    @JvmOverloads
    fun lookGameDetail(context: Context, gameId: String = "f67f5f86-a6fa-41b0-9390-c02536c32f97") {
        checkCanUse(context, Version.DO_KNOWLEDGE_POINTS) {
            val intent = Intent()
            // gameId is placed into the query as is, with no encoding.
            intent.putExtra("schemeUri", Uri.parse("router://abrustu.xh.com/lookGameDetail?gameId=$gameId"))
            openApp(context, intent)
        }
    }

    /**
     * 知识图谱
     */
    @JvmStatic
    fun openDoKnowledgeImage(context: Context, subjectId: Int?) {
        // Here an ACTION_VIEW intent is started directly, without openApp's action and package,
        // and a null subjectId becomes 0 in the query.
        checkCanUse(context, Version.DO_KNOWLEDGE_POINTS) {
            context.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("router://abrustu.xh.com/lookKnowledge?subjectId=${subjectId ?: 0}")
                )
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            )
        }
    }


// 基础方法

    private fun Any?.toJsonExt(): String {
        // If Gson throws, falls back to toString(), and a null receiver yields an empty string.
        return kotlin.runCatching {
            gson.toJson(this@toJsonExt)
        }.getOrElse { this?.toString() ?: "" }
    }

    private fun openApp(context: Context, intent: Intent) {
        kotlin.runCatching {
            with(intent) {
                // Overwrites any action or package the caller set, so only the fixed package is
                // targeted.
                action = ACTION
                `package` = APP_PACKAGE_NAME
            }
            context.startActivity(intent)
        }.onFailure {
            // Any exception from startActivity, such as no matching activity, is reported with
            // this outdated-version message.
            showNoSupport("当前学海题舟版本较低，请安装最新版本")
        }
    }

    /**
     * 检查版本号
     */
    private fun checkCanUse(context: Context, minVersion: Long? = null, next: () -> Unit) {
        // getAppVersion returns -1 when the package cannot be read, which is treated as not
        // installed.
        var appVersion = getAppVersion(context, APP_PACKAGE_NAME)
        if (appVersion < 0) {
            showNoSupport("暂未安装学海题舟")
            return
        }
        // A null minVersion skips this check; with the default threshold of 712, version code 700
        // shows the toast and 712 proceeds.
        if (minVersion != null && appVersion < minVersion) {
            showNoSupport("当前学海题舟版本较低，请安装最新版本")
            return
        }
        next()
    }

    private fun showNoSupport(msg: String) {
        // Uses the application context, not the caller's context.
        ToastUtil.showShort(XhBaseApplication.getXhBaseApplication(), msg)
    }

    /**
     * 判断应用是否已安装，并返回版本号
     */
    private fun getAppVersion(context: Context, packageName: String): Long {
        return try {
            val info = context.packageManager.getPackageInfo(packageName, 0)
            // Since API 28 (P), longVersionCode is read; earlier levels only have the int
            // versionCode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                info.longVersionCode
            } else {
                info.versionCode.toLong()
            }
        } catch (e: Throwable) {
            -1
        }
    }

    /**
     * 给某个知识点做题
     *
     * @property nodeList 知识点id
     * @property subjectId 学科id
     * @property bookVersion 版本id
     * @property termId 内外学id
     */
    data class DoKnowledgePointsData(
        var nodeList: List<String>?,
        var subjectId: Int?,
        var bookVersion: Int?,
        var termId: Int?,
    )

    object Mock {
        @JvmStatic
        fun mockDoKnowledgePointsData(): DoKnowledgePointsData {
            // Fixed sample values, used as openDoKnowledgePoints' default data.
            return DoKnowledgePointsData(
                arrayListOf("5ab1f9d2363d780677dee992"),
                2, 212, 71,
            )
        }
    }

}
