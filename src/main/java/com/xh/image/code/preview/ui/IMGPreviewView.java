package com.xh.image.code.preview.ui;

import com.xh.xhcore.common.base.IBaseView;

/** 图片预览页面 */
public interface IMGPreviewView extends IBaseView {
}
