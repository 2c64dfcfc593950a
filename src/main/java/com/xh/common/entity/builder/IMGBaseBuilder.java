package com.xh.common.entity.builder;

import java.io.Serializable;

/**
 * 图片选择/裁剪/预览/压缩等页面的参数；随 Intent 传给页面，页面以 requestCode 返回结果
 */
public abstract class IMGBaseBuilder implements Serializable {
    private static final long serialVersionUID = 1L;

    // A short, as the pages read it (getShortExtra)
    protected short requestCode;

    public short getRequestCode() {
        return requestCode;
    }
}
