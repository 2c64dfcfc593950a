/*
 * Single no-argument callback, fired when the camera cell is tapped.
 */
package com.xh.image.code.callback;

/** 图片网格中的拍照格被点击 */
public interface IMGOnCameraClickListener {
    void onCameraClick();
}
