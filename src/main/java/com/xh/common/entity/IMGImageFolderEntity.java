/*
 * Describes one album folder for an image picker: its name and path, the first image's path for a
 * cover, a count, and the images found in it. The list starts empty rather than null, but
 * setLocalImageList can replace it with any list, null included.
 */
package com.xh.common.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册中的一个图片文件夹
 */
public class IMGImageFolderEntity {
    private String folderName;
    private String folderPath;
    private String firstImagePath;
    /**
     * Stored on its own, so it need not match the list's size.
     */
    private int imageCount;
    private List<IMGImageEntity> localImageList = new ArrayList<>();

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public int getImageCount() {
        return imageCount;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public List<IMGImageEntity> getLocalImageList() {
        return localImageList;
    }

    public void setLocalImageList(List<IMGImageEntity> localImageList) {
        this.localImageList = localImageList;
    }
}
