/*
 * Supplies this app's build-specific settings by overriding AppConfig hooks. It enables Tinker
 * patching with both restart and rollback deferred until the screen turns off, reports a non-debug
 * build with a fixed build-time string, and enables APM with WelcomeActivity as the splash screen.
 */
package com.xh.mistakenotebook

import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.common.app.AppConfig
import com.xh.xhcore.common.config.TinkerConfig
import com.xh.xhcore.common.matrix.APMConfig

class GqAppConfig : AppConfig() {
    override fun getTinkerConfig(): TinkerConfig {
        AppMethodBeat.i(2950)
        // The base Tinker settings are kept and only these three flags are chained onto them.
        val config = super.getTinkerConfig()
            .setTinkerEnable(true)
            .setPatchRestartOnScreenOff(true)
            .setPatchRollbackOnScreenOff(true)
        AppMethodBeat.o(2950)
        return config
    }

    override fun isAppBuildTypeDebug(): Boolean {
        return false
    }

    override fun getBuildTimeMillisFormatted(): String {
        return "20260813/15:46:40.491"
    }

    override fun getAPMConfig(): APMConfig {
        AppMethodBeat.i(2951)
        val config = APMConfig()
            .setEnable(true)
            .setSplashActivities("com.xh.mistakenotebook.main.ui.WelcomeActivity")

        AppMethodBeat.o(2951)
        return config
    }
}
