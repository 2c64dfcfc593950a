/*
 * Creates a request object holding a path; the private constructor forces creation through init(),
 * and each instance carries requestCode 10006 in the field inherited from IMGBaseBuilder.
 */
package com.xh.common.entity.builder;

public class IMGZipBuilder extends IMGBaseBuilder{
    private static final long serialVersionUID = 2088167812126320621L;
    private String path;

    private IMGZipBuilder(){
        super();
        requestCode = 10006;
    }

    public static IMGZipBuilder init() {
        IMGZipBuilder builder = new IMGZipBuilder();
        return builder;
    }

    public IMGZipBuilder path(String path){
        this.path = path;
        return this;
    }

    public String getPath() {
        return path;
    }
}
