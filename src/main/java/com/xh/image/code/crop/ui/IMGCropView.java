/*
 * Contract the crop screen implements for its presenter: set title, image source and size, rotate
 * the crop view, run the crop to a target Uri with crop and save callbacks, and finish with an
 * error or success result Intent.
 */
package com.xh.image.code.crop.ui;

import android.content.Intent;
import android.net.Uri;

import com.xh.common.entity.builder.IMGTitleSetBuilder;
import com.xh.common.widget.crop.IMGCropImageView;
import com.xh.common.widget.crop.callback.IMGCropCallback;
import com.xh.common.widget.crop.callback.IMGSaveCallback;
import com.xh.xhcore.common.base.IBaseView;

/** 裁剪页面 */
public interface IMGCropView extends IBaseView {
    void setTitleBuilder(IMGTitleSetBuilder builder);

    void setCropImage(String url);

    void setImageSize(int size);

    void rotateImage(IMGCropImageView.RotateDegrees rotateDegree);

    void cropImage(Uri uri, IMGCropCallback cropCallback, IMGSaveCallback saveCallback);

    void errorFinish(Intent intent);

    void successFinish(Intent intent);
}
