/*
 * Contract for the image picker's logic: it reads launch options from the Intent, exposes grid
 * settings (divider, span count, select mode, maximum count, camera cell), handles camera capture
 * paths and errors, loads images, and drives preview, crop and finish steps from the adapter's
 * current selection.
 */
package com.xh.image.code.camera.presenter;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.xh.image.code.adapter.IMGImageAdapter;

/** 图片选择页面的逻辑 */
public interface IImagePresenter {
    void dealIntent(Intent intent);

    int getDividerSize();

    int getSpanCount();

    int getSelectMode();

    int getMaxMultiChooseCount();

    boolean isNeedCamera();

    void takePhotoException(Exception e);

    void onResultError(int requestCode, int resultCode, Intent data);

    void setTakePhotoPath(String path);

    void setTakePhotoSuccess();

    void loadImages(FragmentActivity activity);

    void previewSelect(IMGImageAdapter mAdapter);

    void selectPhotoFinish(IMGImageAdapter mAdapter);

    void finish();

    void previewBack(Intent data);

    void cropBack(Intent data);
}
