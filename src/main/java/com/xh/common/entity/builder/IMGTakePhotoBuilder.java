/*
 * Builder for a camera capture request with request code 10001 and three independent flags:
 * preview, crop and zip. Each flag is off until its setter is called and is read back through the
 * matching can method.
 */
package com.xh.common.entity.builder;

public class IMGTakePhotoBuilder extends IMGBaseBuilder {


    private static final long serialVersionUID = 7573685049200325473L;
    private boolean canPreview;
    private boolean canCrop;
    private boolean canZip;

    private IMGTakePhotoBuilder() {
        requestCode=10001;
    }

    public static IMGTakePhotoBuilder init() {
        return new IMGTakePhotoBuilder();
    }


    public IMGTakePhotoBuilder preview() {
        canPreview = true;
        return this;
    }

    public IMGTakePhotoBuilder crop(){
        canCrop=true;
        return this;
    }

    public IMGTakePhotoBuilder zip(){
        canZip=true;
        return this;
    }

    public boolean canPreview() {
        return canPreview;
    }

    public boolean canCrop(){
        return canCrop;
    }

    public boolean canZip(){
        return canZip;
    }
}
