// Stand-in for the platform SDK's app-store record of an app (CPVDApp): the version the platform requires.
package com.zalnerex.provider.core.db;

public class CPVDApp {

    private final int versionCode;
    private final String versionName;
    private final boolean forced;

    public CPVDApp(int versionCode, String versionName, boolean forced) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.forced = forced;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public boolean isForced() {
        return forced;
    }
}
