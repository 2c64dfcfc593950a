package com.xh.common.base;

import android.app.Activity;

/**
 * Told of a BaseActivity's life steps: 1 create, 4 resume, 5 pause, 6 stop, 7 destroy,
 * 8 onMyDestroy (see BaseActivity.doActivityLife).
 */
public interface OnActivityLifeListener {
    void onLifeCall(Activity activity, int type);
}
