package com.xh.android.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.xh.android.dialog.LoaderDialogFragment;

/**
 * DialogFragment base: inflates getLayoutId() into rootView, then runs initView(), initListener()
 * and initData() in that order.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    private static final String LOADER_TAG = "BaseDialogFragment_loader";

    protected View rootView;

    /**
     * The context the fragment is attached to, for subclasses; null before onAttach.
     */
    protected Context context;

    public abstract int getLayoutId();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, getTheme());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initListener();
        initData();
    }

    public void initView() {
    }

    public void initListener() {
    }

    public void initData() {
    }

    public void show(FragmentManager manager) {
        show(manager, getClass().getSimpleName());
    }

    /**
     * Closes the dialog; does nothing once the fragment is no longer added.
     */
    public void dismissDialog() {
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    /**
     * Shows a loading dialog over this one until closeLoader is called.
     */
    public void showLoader() {
        if (!isAdded()) {
            return;
        }
        FragmentManager manager = getChildFragmentManager();
        if (manager.findFragmentByTag(LOADER_TAG) == null) {
            LoaderDialogFragment.newInstance().show(manager, LOADER_TAG);
        }
    }

    public void closeLoader() {
        if (!isAdded()) {
            return;
        }
        DialogFragment loader = (DialogFragment) getChildFragmentManager().findFragmentByTag(LOADER_TAG);
        if (loader != null) {
            loader.dismissAllowingStateLoss();
        }
    }
}
