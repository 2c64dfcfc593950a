package com.xh.common.base;

import android.content.Intent;

/**
 * Gets the results a BaseActivity receives in onActivityResult.
 */
public interface OnActivityResultListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
