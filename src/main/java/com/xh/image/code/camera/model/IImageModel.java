/*
 * Abstracts loading every local image for an activity, handing folder results or failure to the
 * given listener.
 */
package com.xh.image.code.camera.model;

import androidx.fragment.app.FragmentActivity;

import com.xh.image.code.callback.IMGLocalImageLoadListener;

/** 本地图片的数据来源 */
public interface IImageModel {
    void loadAllImage(FragmentActivity activity, IMGLocalImageLoadListener listener);
}
