/*
 * Wraps the native processImage call from the zhitongyunimage library, loaded at class
 * initialization.
 */
package com.zalnerex.zhitongyunimage;

public class ZhiTongYunImageTools {
    static {
        System.loadLibrary("zhitongyunimage");
    }

    public native void processImage(String sPath,String dPath,int sTag);
}
