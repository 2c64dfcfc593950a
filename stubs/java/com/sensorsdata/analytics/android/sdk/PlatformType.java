// Stand-in for the SensorsData analytics SDK (customised build not served): the platform an app reports as.
package com.sensorsdata.analytics.android.sdk;

public enum PlatformType {
    ZTY_PAD
}
