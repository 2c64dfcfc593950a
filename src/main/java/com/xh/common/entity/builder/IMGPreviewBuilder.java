package com.xh.common.entity.builder;

import java.util.List;

/**
 * 图片预览的参数：要预览的图片地址
 */
public abstract class IMGPreviewBuilder extends IMGBaseBuilder {
    private static final long serialVersionUID = 1L;

    protected List<String> previewList;
}
