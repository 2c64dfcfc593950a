/*
 * Receives a local image scan's outcome: the folder list on completion, or a bare failure signal.
 */
package com.xh.image.code.callback;

import com.xh.common.entity.IMGImageFolderEntity;

import java.util.List;

/** 本地图片扫描结果 */
public interface IMGLocalImageLoadListener {
    void loadComplete(List<IMGImageFolderEntity> folderEntities);

    void error();
}
