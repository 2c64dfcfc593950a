package com.xh.ztkt;

/**
 * Build constants of the ztkt library module; its version code follows the app's.
 */
public final class BuildConfig {
  public static final Integer version_code = com.xh.mistakenotebook.BuildConfig.VERSION_CODE;
}
