/*
 * Wraps an image file path as a serializable value whose equality, hash and ordering all come from
 * that path, so entities work in sets, as map keys or when sorted.
 */
package com.xh.common.entity;

import java.io.Serializable;

public class IMGImageEntity implements Serializable, Comparable {

    private static final long serialVersionUID = -3011781832261529410L;
    /**
     * 照片路径
     */
    private String imgPath;


    public IMGImageEntity(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    @Override
    public boolean equals(Object obj) {
        if(this == obj){
            return true;
        }
        if(obj != null && getClass() == obj.getClass()){
            IMGImageEntity tmp = (IMGImageEntity) obj;
            // imgPath must be non-null here and in hashCode and compareTo; two entities with the
            // same path are equal.
            return imgPath.equals(tmp.imgPath);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return imgPath.hashCode();
    }

    @Override
    public int compareTo(Object o) {
        // Orders entities by image path; returns 0 for equal paths.
        if(equals(o)){
            return 0;
        }
        return imgPath.compareTo(((IMGImageEntity) o).imgPath);
    }
}
