package com.xh.common.util;

import android.view.View;

/**
 * Click listener that ignores a click coming within the guard's interval after the last accepted
 * one (QuickClickCheckHelper).
 */
public abstract class BaseNoDoubleClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            onNoDoubleClick(v);
        }
    }

    protected abstract void onNoDoubleClick(View v);
}
