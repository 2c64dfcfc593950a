// Stand-in for the platform SDK's app-store data (CPVDAppData): the required version comes from the platform setting.
package com.zalnerex.provider.core.db;

import android.content.Context;

import com.zalnerex.provider.core.PlatformSetting;

public class CPVDAppData {

    /**
     * The platform's record of the required version of the package, or null when the setting
     * holds none (platform.app.versionCode, platform.app.versionName, platform.app.forced).
     */
    public static CPVDApp getAppInfo(Context context, long userId, String packageName) {
        if (PlatformSetting.get("platform.app.versionCode") == null) {
            return null;
        }
        return new CPVDApp(PlatformSetting.getInt("platform.app.versionCode", 0),
                PlatformSetting.get("platform.app.versionName", ""),
                Boolean.parseBoolean(PlatformSetting.get("platform.app.forced", "false")));
    }
}
