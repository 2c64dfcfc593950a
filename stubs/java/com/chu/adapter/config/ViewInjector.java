// Stand-in for the chu adapter library (com.chu.adapter, not served): binds views into holders and activities (the app wires it to ButterKnife).
package com.chu.adapter.config;

import android.app.Activity;
import android.view.View;

public interface ViewInjector {
    void inject(Object target, View rootView);

    void inject(Activity activity);
}
