package com.xh.ztkt;

/**
 * Build settings of the shared common module (namespace com.xh.ztkt), built into this app.
 */
public final class BuildConfig {
    /**
     * The version code the module is built with: the app's own.
     */
    public static final Integer version_code = com.xh.mistakenotebook.BuildConfig.VERSION_CODE;
}
