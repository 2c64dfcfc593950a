/*
 * Receives the target Uri once the cropped image is written, or a failure.
 */
package com.xh.common.widget.crop.callback;

import android.net.Uri;

/** 裁剪图保存结果 */
public interface IMGSaveCallback {
    void onSuccess(Uri saveUri);

    void onError();
}
