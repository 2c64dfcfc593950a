package com.xh.common.base;

import com.xh.xhcore.common.base.XhBaseActivity;
import com.xh.xhcore.common.base.XhBasePresenter;

/**
 * 图片选择/裁剪页面的基类
 */
public abstract class IMGBaseActivity<V, T extends XhBasePresenter<V>> extends XhBaseActivity<V, T> {
}
