/*
 * Contract the preview activity implements: set the title, fill the pager with image strings, jump
 * to a page, show the index text, and return an error or success result.
 */
package com.xh.image.code.preview.ui;

import android.content.Intent;

import com.xh.common.entity.builder.IMGTitleSetBuilder;
import com.xh.xhcore.common.base.IBaseView;

import java.util.List;

/** 图片预览页面 */
public interface IMGPreviewView extends IBaseView {
    void initTitle(IMGTitleSetBuilder titleSetBuilder);

    void initViewPager(List<String> previewList);

    void setCurrentIndex(int index);

    void updateIndex(String text);

    void errorFinish(Intent intent);

    void successFinish(Intent intent);
}
