/*
 * Chained builder for a crop request that carries an image path and a size defaulting to 60; its
 * constructor sets request code 10005.
 */
package com.xh.common.entity.builder;

public class IMGCropBuilder extends IMGBaseBuilder {

    private static final long serialVersionUID = 7812859165749754065L;

    private String cropImagePath;
    private int size = 60;

    private IMGCropBuilder() {
        requestCode=10005;
    }

    public static IMGCropBuilder init() {
        return new IMGCropBuilder();
    }

    /**
     * Returns the same builder, so init().path(p).size(s) configures one object.
     */
    public IMGCropBuilder path(String cropImagePath) {
        this.cropImagePath = cropImagePath;
        return this;
    }
    public String getPath(){
        return cropImagePath;
    }

    public IMGCropBuilder size(int size){
        this.size = size;
        return this;
    }

    public int getSize(){
        return size;
    }
}
