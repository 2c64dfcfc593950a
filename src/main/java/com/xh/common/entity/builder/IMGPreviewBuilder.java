/*
 * Abstract parameter holder for an image preview page; subclasses fill the list of image addresses
 * and the flag that allows choosing.
 */
package com.xh.common.entity.builder;

import java.util.List;

/**
 * 图片预览的参数：要预览的图片地址，是否可在预览中选择
 */
public abstract class IMGPreviewBuilder extends IMGBaseBuilder {
    private static final long serialVersionUID = 1L;

    protected List<String> previewList;
    protected boolean canChoose;

    public List<String> getPreviewList() {
        return previewList;
    }

    public boolean isCanChoose() {
        return canChoose;
    }
}
