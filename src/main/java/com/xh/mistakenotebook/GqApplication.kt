/*
 * Bootstraps the application process. onCreate measures the navigation bar, runs the base setup
 * and registers an activity lifecycle observer. When storage can be read, it restores today's
 * recorded usage time, then initializes user info, Sensors analytics, common utilities and
 * real-time control, in that order. The inner AppLifecycleManager re-checks file permission on
 * every activity start and, for BaseActivity screens, initializes MMKV once permission is granted;
 * it also resets display density on every resume. getAppConfig hands the base framework a
 * GqAppConfig.
 */
package com.xh.mistakenotebook

import android.Manifest
import android.app.Activity
import com.sensorsdata.analytics.android.sdk.PlatformType
import com.sensorsdata.analytics.android.sdk.SAConfigOptions
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.sensorsdata.analytics.android.sdk.UserProperty
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.android.base.BaseActivity
import com.xh.android.utils.PermissionHelper
import com.xh.common.app.AppActivityLifecycleManager
import com.xh.common.app.AppApplication
import com.xh.common.app.AppManager
import com.xh.common.mmkv.MmkvUtils
import com.xh.common.util.Utils
import com.xh.common.utils.TimeUtils
import com.xh.photoplus.util.VirtualKeyUtil
import com.xh.wronganswer.base.UserBasicsBean
import com.xh.xhcore.common.base.XhBaseApplication
import com.xh.xhcore.common.config.BaseXHAppConfig
import com.xh.xhcore.common.http.strategy.LogUtils
import com.xh.xhcore.common.util.DensityUtil
import com.xh.xhcore.common.util.XHDeviceUtil
import com.xh.xhcore.common.util.XhPermissionUtil
import com.zalnerex.service.control.ControlRealTimeManager
import com.zalnerex.service.control.TimeControl

class GqApplication : AppApplication() {

    override fun onCreate() {
        AppMethodBeat.i(3368)
        // The returned height is discarded, and this call runs before super.onCreate().
        VirtualKeyUtil.getNavigationBarHeight(this)
        super.onCreate()
        registerActivityLifecycleCallbacks(AppLifecycleManager())
        if (XhPermissionUtil.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // If there is no stored request, nothing is added. Its useTime is added only when it
            // was uploaded on the current calendar day: an upload at 23:50 yesterday and a launch
            // at 08:00 today have different start-of-day values, so they are skipped.
            AppManager.getRequest()?.let {
                if (TimeUtils.getStartOfDay(it.uploadTime) == TimeUtils.getStartOfDay(System.currentTimeMillis())) {
                    AppManager.addTime(it.useTime)
                }
            }
        }
        UserBasicsBean.initUserInfo(this)
        initSensorsDataAPI()
        Utils.init(this)
        initControl()
        AppMethodBeat.o(3368)
    }

    private fun initControl() {
        AppMethodBeat.i(3370)
        // On the exit callback, the whole app is closed through AppManager rather than only the
        // given activity, and the TimeControl argument is not consulted.
        ControlRealTimeManager.get().init(this, ControlRealTimeManager.Config())
            .setControlCallBack(object : ControlRealTimeManager.ControlRealTimeCallBack() {
                override fun onExit(activity: Activity, timeControl: TimeControl) {
                    AppMethodBeat.i(3094)
                    AppManager.appExit()
                    AppMethodBeat.o(3094)
                }
            })
        AppMethodBeat.o(3370)
    }

    private fun initSensorsDataAPI() {
        AppMethodBeat.i(3375)
        // The options are fully configured before startWithConfigOptions. The anonymous ID is the
        // device UUID, so events sent before login are tied to this device.
        val options = SAConfigOptions(PlatformType.ZTY_PAD, SA_SERVER_URL)
        // 15: all four auto-track event types
        options.setAutoTrackEventType(15)
            .enableJavaScriptBridge(true)
            .setAnonymousId(XHDeviceUtil.getUUID(this))
        SensorsDataAPI.startWithConfigOptions(this, options)
        SensorsDataAPI.sharedInstance(this).trackFragmentAppViewScreen()
        // Later events are identified by the XH user id, with the school id serialized as a JSON
        // user property.
        SensorsDataAPI.sharedInstance()
            .login(
                AppApplication.getXHUserId(),
                UserProperty(AppApplication.getSchoolId()).toJson()
            )
        AppMethodBeat.o(3375)
    }

    private val SA_SERVER_URL = ""


    inner class AppLifecycleManager : AppActivityLifecycleManager() {
        override fun onActivityStarted(activity: Activity) {
            AppMethodBeat.i(2918)
            super.onActivityStarted(activity)
            // This runs on every start, not only the first, so the permission check repeats each
            // time an activity comes to the foreground.
            checkPermission(activity)
            AppMethodBeat.o(2918)
        }

        override fun onActivityResumed(activity: Activity) {
            AppMethodBeat.i(2919)
            super.onActivityResumed(activity)
            try {
                // An exception here is logged rather than propagated, so the resume continues.
                DensityUtil.setDefault(activity)
            } catch (e: java.lang.Exception) {
                LogUtils.e(e)
            }
            AppMethodBeat.o(2919)
        }

        private fun checkPermission(activity: Activity) {
            AppMethodBeat.i(2920)
            if (activity is BaseActivity) {
                PermissionHelper.checkFilePermission(activity, object : PermissionHelper.IPermissionCallBack {
                    override fun onGranted() {
                        AppMethodBeat.i(3093)
                        // MMKV is initialized only after file permission is granted, and before
                        // workAfterFilePermission runs. The cast throws ClassCastException if
                        // mContext is not an XhBaseApplication.
                        MmkvUtils.init(XhBaseApplication.mContext as XhBaseApplication)
                        activity.workAfterFilePermission()
                        AppMethodBeat.o(3093)
                    }
                })
            } else {
                // Other activities get the same check but with no callback, so nothing follows a
                // grant.
                PermissionHelper.checkFilePermission(activity, null)
            }
            AppMethodBeat.o(2920)
        }
    }


    override fun getAppConfig(): BaseXHAppConfig {
        AppMethodBeat.i(3378)
        // Each call creates a new GqAppConfig.
        val appConfig = GqAppConfig()
        AppMethodBeat.o(3378)
        return appConfig
    }
}
