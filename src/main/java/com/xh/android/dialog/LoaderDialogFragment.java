/*
 * A loading dialog made through newInstance, which stores an optional message under the "msg"
 * argument and makes the dialog non-cancelable; initView finds the loader layout and passes the
 * message on.
 */
package com.xh.android.dialog;

import android.os.Bundle;

import com.xh.android.base.BaseDialogFragment;
import com.xh.android.view.DefaultLoaderLayout;
import com.xh.common.R;

public class LoaderDialogFragment extends BaseDialogFragment {

    protected DefaultLoaderLayout loaderLayout;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dialog_loader;
    }

    public static LoaderDialogFragment newInstance() {
        return newInstance(null);
    }


    public static LoaderDialogFragment newInstance(String msg) {
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        LoaderDialogFragment flightSearchLoginFragment = new LoaderDialogFragment();
        // Non-cancelable, so neither the back key nor a tap outside closes it; the caller has to
        // dismiss it.
        flightSearchLoginFragment.setCancelable(false);
        flightSearchLoginFragment.setArguments(bundle);
        return flightSearchLoginFragment;
    }

    @Override
    public void initView() {
        super.initView();
        loaderLayout = rootView.findViewById(R.id.defaultLoaderLayout);
        // newInstance always puts "msg", so the no-argument version also gets here and passes null
        // to setMessageText.
        if (null != getArguments() && getArguments().containsKey("msg")) {
            loaderLayout.setMessageText(getArguments().getString("msg"));
        }
    }
}
