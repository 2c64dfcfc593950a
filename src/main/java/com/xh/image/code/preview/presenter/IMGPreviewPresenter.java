/*
 * Preview screen logic: read the Intent, handle back, right-title taps, per-page check toggles and
 * confirmation.
 */
package com.xh.image.code.preview.presenter;

import android.content.Intent;

/** 图片预览页面的逻辑 */
public interface IMGPreviewPresenter {
    void dealIntent(Intent intent);

    void finish();

    void rightClick(int position, String txt);

    void checked(int position, boolean isChecked);

    void sure();
}
