/*
 * A PhotoView subclass with no behaviour of its own. Zoom and drag come from PhotoView, and both
 * constructors are passed through unchanged.
 */
package com.xh.common.widget.photoview;

import android.content.Context;
import android.util.AttributeSet;

import com.github.chrisbanes.photoview.PhotoView;

/**
 * 预览拍照/相册图片：可缩放、拖动
 */
public class CameraPhotoView extends PhotoView {
    public CameraPhotoView(Context context) {
        super(context);
    }

    public CameraPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
