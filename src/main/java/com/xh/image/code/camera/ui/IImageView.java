/*
 * Contract the picker screen implements for its presenter: set up the title and camera button,
 * show images and folders, mark chosen images, start the camera or selection, handle a camera
 * image path, and end with an error or success result Intent; getSelectImage lets the presenter
 * read the current choice back.
 */
package com.xh.image.code.camera.ui;

import android.content.Intent;

import com.xh.common.entity.IMGImageEntity;
import com.xh.common.entity.IMGImageFolderEntity;
import com.xh.common.entity.builder.IMGTitleSetBuilder;
import com.xh.xhcore.common.base.IBaseView;

import java.util.List;

/** 图片选择页面 */
public interface IImageView extends IBaseView {
    void initTitle(IMGTitleSetBuilder setBuilder);

    void updateFolderName(String folderName);

    void updatePreviewText(String text);

    void initCameraButton();

    void takePhoto();

    void selectImage();

    void showImage(List<IMGImageEntity> imageEntities);

    void bindFolder(List<IMGImageFolderEntity> folderEntities);

    void bindChoose(List<IMGImageEntity> imageEntities);

    void addChoose(IMGImageEntity entity);

    List<IMGImageEntity> getSelectImage();

    void scannerCameraImage(String path);

    void errorFinish(Intent intent);

    void successFinish(Intent data);
}
