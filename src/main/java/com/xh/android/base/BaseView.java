package com.xh.android.base;

import android.content.Context;

import com.xh.android.bean.RequestFailBean;
import com.xh.xhcore.common.base.IBaseView;

/**
 * View side of the app's MVP pages: the core view calls plus the context and the request-failure
 * report.
 */
public interface BaseView extends IBaseView {

    Context getContext();

    void httpFailed(RequestFailBean failBean);
}
