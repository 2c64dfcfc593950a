/*
 * Base class for presenter-backed fragments that adds lifecycle, visibility, permission, keyboard
 * and progress helpers on top of XhBaseFragment. onMyDestroy runs at most once, triggered either
 * by this fragment's onDestroy or by the destroy signal from a BaseActivity host's life listener,
 * which is attached in onAttach and removed in onDetach. Visibility callbacks come from
 * setUserVisibleHint and onViewCreated. Permission requests go through AndPermission, and their
 * results come back through onRequestPermissionsResult to overridable hooks. After the first
 * layout, every clickable view found by ViewLooper gets a DelayContinuousTouchListener.
 */
package com.xh.common.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.CustomBaseDialog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.NetWorkUtil;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.ViewLooper;
import com.xh.common.widget.DelayContinuousTouchListener;
import com.xh.xhcore.common.base.IBaseView;
import com.xh.xhcore.common.base.XhBaseFragment;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.List;

public abstract class BaseFragment<V, T extends XhBasePresenter<V>>
        extends XhBaseFragment<V, T>
        implements IBaseView {

    /**
     * Code used by the single-argument requestPermission; it returns through
     * onRequestPermissionsResult to onPermissionsGranted or onPermissionsDenied.
     */
    protected static final int PERMISSION_REQUEST_CODE_FRAGMENT = 2001;

    public boolean netWorkStatus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.netWorkStatus = NetWorkUtil.isNetworkAvailable();
        ContextMessage.register(this);
        // initVariable resets the visibility flags on each onCreate, so a recreated fragment
        // starts as "view not created, not visible".
        initVariable();
    }

    /**
     * Unchecked cast to the caller's expected type; a wrong type fails at the call site with
     * ClassCastException.
     */
    protected <T extends View> T findViewById(int resId) {
        return (T) mRootView.findViewById(resId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onMyDestroy may already have run from the host's destroy signal, and the guard stops it
        // from running twice. ContextMessage.unRegister can therefore run both inside onMyDestroy
        // and here.
        if (!isDestroy) {
            isDestroy = true;
            onMyDestroy();
        }
        ContextMessage.unRegister(this);
    }

    /**
     * One-way flag shared by onDestroy and mActivityLifeListener; nothing in this class resets it
     * to false.
     */
    private boolean isDestroy = false;

    public void onAttach(Context context) {
        super.onAttach(context);
        // Only BaseActivity hosts can report their lifecycle, so fragments in other activities
        // rely only on their own onDestroy for onMyDestroy.
        if (context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            activity.addActivityLifeListener(mActivityLifeListener);
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).removeActivityLifeListener(mActivityLifeListener);
        }
    }

    /**
     * The host activity's destroy can reach this listener before the fragment's own onDestroy, so
     * cleanup happens at whichever comes first.
     */
    private OnActivityLifeListener mActivityLifeListener = new OnActivityLifeListener() {
        @Override
        public void onLifeCall(Activity activity, int type) {
            // 8: Activity销毁
            if (type == 8) {
                if (!isDestroy) {
                    isDestroy = true;
                    onMyDestroy();
                }
            }
        }
    };

    /**
     * Subclasses that override this should call super, or ContextMessage keeps delivering events
     * until onDestroy.
     */
    protected void onMyDestroy() {
        ContextMessage.unRegister(this);
    }

    protected void onFragmentVisibleChange(boolean isVisible) {

    }

    private boolean isFragmentVisible;
    private boolean isViewCreate;

    private void initVariable() {
        isViewCreate = false;
        isFragmentVisible = false;
    }

    /**
     * Hints that arrive before the root view exists are ignored; onViewCreated handles that case
     * instead. Becoming visible fires the callback on every call, but hiding fires only after a
     * visible state, so a fragment that was never shown gets no false callback.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mRootView == null) {
            return;
        }
        // Marks that a hint arrived after the view existed, so onViewCreated will not report
        // visibility a second time.
        isViewCreate = true;
        if (isVisibleToUser) {
            onFragmentVisibleChange(true);
            isFragmentVisible = true;
            return;
        }
        if (isFragmentVisible) {
            onFragmentVisibleChange(false);
            isFragmentVisible = false;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Covers a fragment that is already visible when its view is created, which
        // setUserVisibleHint skipped because mRootView was still null.
        if (!isViewCreate && getUserVisibleHint()) {
            onFragmentVisibleChange(true);
            isFragmentVisible = true;
        }

        // Posting to the view defers onUiReady until the view has been attached and the current
        // layout pass has finished.
        view.post(new Runnable() {
            @Override
            public void run() {
                onUiReady();
            }
        });
    }

    public void onPermissionsGranted(int requestCode, List<String> grantPermissions) {
    }

    public void onPermissionsDenied(int requestCode, List<String> deniedPermissions) {
    }

    /**
     * 权限监听。
     */
    private PermissionListener mPermissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            // 权限申请成功回调。
            // 这里的requestCode就是申请时设置的requestCode。
            onPermissionsGranted(requestCode, grantPermissions);
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 权限申请失败回调。

            // 这里的requestCode就是申请时设置的requestCode。
            onPermissionsDenied(requestCode, deniedPermissions);

            // 判断用户是否勾选了拒绝并不再提醒，如果勾选了则弹出权限设置对话框让用户手动开启。
            if (AndPermission.hasAlwaysDeniedPermission(getActivity(), deniedPermissions)) {
                AndPermission.defaultSettingDialog(getActivity(), REQUEST_CODE_SETTING_FRAGMENT).show();
            }
        }
    };

    // 权限设置界面的请求码。
    private static final int REQUEST_CODE_SETTING_FRAGMENT = 600;

    /**
     * 显示权限申请理由的Rationale。
     */
    private RationaleListener mFragmentRationaleListener = new RationaleListener() {
        @Override
        public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
            // The library dialog lets the user continue or cancel the pending request through the
            // given Rationale.
            AndPermission.rationaleDialog(getActivity(), rationale).show();
        }
    };

    /**
     * 请求权限。
     *
     * @param permissions 需要申请的权限。
     */
    public void requestPermission(String... permissions) {
        AndPermission.with(this)
                .requestCode(PERMISSION_REQUEST_CODE_FRAGMENT)
                .permission(permissions)
                .rationale(mFragmentRationaleListener)
                .send();
    }

    public void onMsgEvent(String event, Object query) {
        // query must be an int status, where -1 means offline and any other value online. Unlike
        // the dialog fragment, no change callback is fired; only the flag is updated.
        if (event.equals("net_work_status")) {
            if ((int) query == -1) {
                this.netWorkStatus = false;
            } else {
                this.netWorkStatus = true;
            }
        }
    }

    /**
     * 请求权限。
     *
     * @param requestCode 请求码。
     * @param permissions 需要申请的权限。
     */
    public void requestPermission(final int requestCode, String... permissions) {
        AndPermission.with(this)
                .requestCode(requestCode)
                .permission(permissions)
                .rationale(mFragmentRationaleListener)
                .send();
    }

    /**
     * @param requestCode  requestCode。
     * @param permissions  权限。
     * @param grantResults 结果。
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // AndPermission matches the result to the request and calls mPermissionListener, which
        // forwards to the two overridable hooks.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, mPermissionListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 判断是否有权限。
     *
     * @param permissions 权限。
     * @return true, 有全部权限。
     */
    public boolean hasPermission(String... permissions) {
        return AndPermission.hasPermission(getActivity(), permissions);
    }


    protected void onUiReady() {
        bindDelayContinuousClick();
    }

    private void bindDelayContinuousClick() {
        // Walks the fragment's root view, which must be a ViewGroup. Each clickable view gets a
        // new touch listener that replaces any touch listener it had before. Views that become
        // clickable later are not covered.
        ViewLooper.loopChildren((ViewGroup) getView(), new ViewLooper.ViewChildLooper() {
            @Override public void looperChild(View view) {
                if (view.isClickable()) {
                    view.setOnTouchListener(new DelayContinuousTouchListener());
                }
            }
        });
    }

    /**
     * 显示内容为view的dialog
     */
    public CustomBaseDialog showDialog(View view) {
        CustomBaseDialog dialog = new CustomBaseDialog(getActivity());
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(view);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//设置透明背景色
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        return dialog;

    }

    /**
     * 隐藏输入法
     */
    public void hideSoftKeyboard() {
        // Waits 500 ms on a background thread, then hides the keyboard on the UI thread. The
        // activity is checked after the wait because the fragment may have been detached in the
        // meantime. An interrupt during the sleep skips hiding.
        new Thread(new Runnable() {
            @Override public void run() {
                try {
                    Thread.sleep(500);
                    final FragmentActivity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override public void run() {
                            View view = activity.getCurrentFocus();
                            if (view != null) { // 不为空
                                InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(
                                        Context.INPUT_METHOD_SERVICE);
                                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),
                                        InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                        }
                    });

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 显示键盘
     */
    public void showSoftKeyboard2(final EditText editText) {
        if (getActivity() != null) {
            // runOnUiThread runs the task at once when already on the UI thread, and queues it
            // otherwise; any failure inside is only printed.
            getActivity().runOnUiThread(new Runnable() {
                @Override public void run() {
                    try {
                        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.showSoftInput(editText, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    /**
     * 隐藏键盘
     */
    public void hideSoftKeyboard2() {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override public void run() {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    // The focused view and its window token are both required, since there is no
                    // window for the keyboard to close against without them.
                    if (getActivity().getCurrentFocus() != null && getActivity().getCurrentFocus()
                            .getWindowToken() != null && imm != null) {
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 显示Toast
     */
    public void showToast(String message) {
        // Runs both the inherited toast handling and ToastUtils.showShort for the same message.
        super.showToast(message);

        ToastUtils.showShort(message);
    }

    public boolean getHasNoNetWorkStatus() {
        return NetWorkCheckHelper.getInstance().noNetWorkCheck(netWorkStatus);
    }

    /**
     * 第一个参数传"false"时进度框不可取消
     *
     * @param bool
     */
    @Override
    public void showProgress(String... bool) {
       // Only a first argument equal to "false" makes the progress non-cancelable:
       // showProgress("false") gives false, while showProgress() or showProgress("true") gives
       // true. The shared CommonDialogHelper instance then shows it.
       boolean cancelable = true;
        if (bool != null && bool.length > 0) {
            if ("false".equals(bool[0])) {
                cancelable = false;
            }
        }
        CommonDialogHelper.getInstance().showProgress(cancelable);
    }

    @Override
    public void hideProgress() {
        CommonDialogHelper.getInstance().hideProgress();
    }

}
