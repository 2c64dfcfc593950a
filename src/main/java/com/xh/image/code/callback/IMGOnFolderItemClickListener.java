/*
 * Callback receiving a folder's key and its image list when that folder is picked.
 */
package com.xh.image.code.callback;

import com.xh.common.entity.IMGImageEntity;

import java.util.List;

/** 选中了一个图片文件夹：名称与其中的图片 */
public interface IMGOnFolderItemClickListener {
    void onItemClick(String key, List<IMGImageEntity> images);
}
