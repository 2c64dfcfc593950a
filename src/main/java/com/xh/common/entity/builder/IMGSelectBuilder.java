/*
 * Base for the image-picker builders, with request code 10002. It holds grid defaults of divider 8
 * and 4 columns, plus camera and preview flags. The fields are package-private so subclasses in
 * this package can set them.
 */
package com.xh.common.entity.builder;

public class IMGSelectBuilder extends IMGBaseBuilder {

    private static final long serialVersionUID = 697513304913896120L;
    int dividerSize = 8;
    int spanCount = 4;
    /**
     * Stays 0 for a builder made by init; the single and multi subclasses set 1 and 2.
     */
    int selectMode;
    boolean needCamera;
    boolean canPreview;

    IMGSelectBuilder() {
        requestCode=10002;
    }

    public static IMGSelectBuilder init(){
        return new IMGSelectBuilder();
    }

    public int getDividerSize(){
        return dividerSize;
    }

    public int getSpanCount(){
        return spanCount;
    }

    public int getSelectMode(){
        return selectMode;
    }

    public boolean needCamera() {
        return needCamera;
    }

    public boolean canPreview(){
        return canPreview;
    }
}
