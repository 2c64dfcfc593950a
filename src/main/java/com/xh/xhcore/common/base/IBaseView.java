package com.xh.xhcore.common.base;

/**
 * What a presenter asks of its screen.
 */
public interface IBaseView {
    void showProgress(String... msg);

    void hideProgress();

    void showToast(String msg);

    void requestFailed(String... error);
}
