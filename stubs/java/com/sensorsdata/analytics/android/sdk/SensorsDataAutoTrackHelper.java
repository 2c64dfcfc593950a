// Stand-in for the SensorsData analytics SDK (customised build not served): auto-track hooks; analytics is off, nothing is sent.
package com.sensorsdata.analytics.android.sdk;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

public class SensorsDataAutoTrackHelper {
    private SensorsDataAutoTrackHelper() {
    }

    public static void trackViewOnClick(View view) {
    }

    public static void onFragmentViewCreated(Object fragment, View rootView, Bundle savedInstanceState) {
    }

    public static void trackFragmentResume(Object fragment) {
    }

    public static void trackOnHiddenChanged(Object fragment, boolean hidden) {
    }

    public static void trackFragmentSetUserVisibleHint(Object fragment, boolean isVisibleToUser) {
    }

    public static void trackTabLayoutSelected(Object listener, Object tab) {
    }

    /** The caller has already loaded the url; this only tracks it. */
    public static void loadUrl2(WebView webView, String url) {
    }
}
