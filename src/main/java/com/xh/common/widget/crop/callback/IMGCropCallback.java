/*
 * Receives the cropped bitmap, or a failure, from a crop.
 */
package com.xh.common.widget.crop.callback;

import android.graphics.Bitmap;

/** 裁剪结果 */
public interface IMGCropCallback {
    void onSuccess(Bitmap cropped);

    void onError();
}
