/*
 * Base dialog fragment that builds its content view, optionally wrapped in a HeadWidget, and
 * styles the dialog window on every resume from overridable hooks for size, gravity, dim,
 * animation and cancel rules. It tracks network availability through ContextMessage events from
 * onCreate until onDestroyView. It also offers an inner progress dialog and ways to show or
 * replace itself by tag. show() and removeAndShowDialog add the fragment with
 * commitAllowingStateLoss, so showing after the host has saved its state does not throw.
 */
package com.xh.common.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.xh.common.dialog.CustomBaseDialog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.NetWorkUtil;
import com.xh.common.helper.StatusBarHelper;
import com.xh.common.widget.HeadWidget;
import com.xh.ztkt.R;

import java.lang.reflect.Field;

public abstract class BaseDialogFragment extends DialogFragment{

    protected StatusBarHelper mStatusBarHelper;

    public boolean netWorkStatus;

    /**
     * Chooses the style before the dialog is built: with the default true from
     * isFullScreenWithStatusBar it picks base_dialog_fragment, and an override returning false
     * picks full_screen_dialog_fragment. The network flag is seeded here and then kept current by
     * onMsgEvent once registered.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置样式
        setStyle(DialogFragment.STYLE_NORMAL, isFullScreenWithStatusBar()
                ? R.style.base_dialog_fragment
                : R.style.full_screen_dialog_fragment);
        netWorkStatus = NetWorkUtil.isNetworkAvailable();
        ContextMessage.register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters in onDestroyView, not onDestroy, so network events stop as soon as the view
        // is gone, while the instance may still exist.
        ContextMessage.unRegister(this);
    }

    /**
     * 获取根布局
     */
    protected abstract int getRootViewLayout();

    /**
     * view创建完成后调用
     */
    protected abstract void initView();

    protected boolean isFullScreenWithStatusBar() {return true;}

    protected HeadWidget mHeadWidget;

    protected View mRootView;

    /**
     * Unchecked cast to the caller's expected type; a wrong type fails at the call site. It needs
     * mRootView, so it throws NullPointerException if called before onCreateView.
     */
    protected <T extends View> T findViewById(int resId) {
        return (T)mRootView.findViewById(resId);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // 设置无标题
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        // getDialog() must already exist here; the no-title feature is requested before any
        // content reaches the window, because a window feature can only be requested before the
        // content view is set.
        mStatusBarHelper = new StatusBarHelper(getDialog().getWindow(), false);
        mStatusBarHelper.hideDialogBottomNav(getDialog());
        // With a head view, HeadWidget inflates the subclass layout itself and its content view
        // becomes the root, so the container is not used; the head's left image dismisses the
        // dialog.
        if (isNeedHeadView()) {
            mHeadWidget = new HeadWidget(getActivity(), getRootViewLayout());
            mRootView = mHeadWidget.getContentView();
            mHeadWidget.setLeftImgOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    dismiss();
                }
            });
        } else {
            mRootView = inflater.inflate(getRootViewLayout(), container, false);
        }

        if (getActivity() != null) {
            mStatusBarHelper.initFragmentSystemUi(nativeStatusBarIsDark());
        }

        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    public View getSuperRootView(LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * 防止在onStop之后进行FragmentTransaction时报错
     * @param fragmentManager
     * @param tag
     */
    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        // Sets DialogFragment's private shown and dismissed flags by reflection, because the
        // fragment is added here directly instead of through super.show(). The commit then
        // tolerates state loss, so calling after onStop does not throw.
        setBooleanField("mDismissed", false);
        setBooleanField("mShownByMe",true);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(this,tag);
        ft.commitAllowingStateLoss();
    }


    public boolean nativeStatusBarIsDark(){
        return true;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Window settings are reapplied on each resume, so overrides of the hook methods below
        // take effect when the dialog returns to the foreground. Animation 0 and gravity -1 are
        // "keep the style's value" markers; for example getDialogGravity returning Gravity.BOTTOM
        // pins the dialog to the bottom.
        if(getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(getOnCancelTouchOutside());
            Window window = getDialog().getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                if(getWindowAnimations() != 0) {
                    window.getAttributes().windowAnimations = getWindowAnimations();
                }

                if(getDialogGravity() != -1) {
                    window.setGravity(getDialogGravity());
                }

                window.setDimAmount(getDialogDimen());

                resetAttributes();
            }
        }
        // Runs even when there is no dialog, so the cancel rule is stored on the fragment either
        // way.
        setCancelable(getOnCancelEnable());
    }

    /**
     * Public so a subclass can resize after changing its size hooks. The same width and height go
     * to both setLayout and the attributes, so the two stay in agreement.
     */
    public void resetAttributes() {

        if(getDialog() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = getDialogWidth();
        layoutParams.height = getDialogHeight();

        window.setLayout(layoutParams.width,layoutParams.height);
        window.setAttributes(layoutParams);
    }


    /**
     * The first parameter is the name of the DialogFragment field to set, whatever field that is.
     * If the field is missing, the stack trace is printed and field stays null, so nothing is
     * written.
     */
    private void setBooleanField(String mDismissed, boolean b) {
        Field field = null;
        try {
            field = DialogFragment.class.getDeclaredField(mDismissed);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        try {
            if (field != null) {
                field.setAccessible(true);
                field.set(this, b);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    protected int getWindowAnimations() {
        return 0;
    }

    /**
     * @see android.view.Gravity
     */
    protected int getDialogGravity() {
        return -1;
    }

    /**
     * Passed to Window.setDimAmount, which expects 0 for no dimming through 1 for fully dark; the
     * default 0.5 darkens the background by half.
     */
    protected float getDialogDimen() {
        return 0.5f;
    }

    protected int getDialogWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected int getDialogHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected boolean getOnCancelTouchOutside() {
        return true;
    }

    protected boolean getOnCancelEnable() {
        return true;
    }

    protected boolean isNeedHeadView() {
        return false;
    }

    protected  CustomBaseDialog progressDialog;

    private View processBarView;//进度条view

    /**
     * 第一个参数传"false"时进度框不可取消
     */
    public void showProgress(String... bool) {
        if (progressDialog == null) {
            processBarView = LayoutInflater.from(getContext()).inflate(
                    R.layout.comment_process_dialog, null);
            progressDialog = showDialog(processBarView);
            progressDialog.setCanceledOnTouchOutside(false);
            setDialogCancel(bool);
        } else {
            setDialogCancel(bool);
            progressDialog.show();
        }
    }

    public void setDialogCancel(String... bool) {
        if (bool != null && bool.length > 0 && "false".equals(bool[0])) {
            if (progressDialog != null) {
                progressDialog.setCancelable(false);
            }
        }
    }

    public void hideProgress() {
        if (progressDialog != null) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog.hide();
            }
        }
    }

    /**
     * 显示内容为view的dialog
     */
    public CustomBaseDialog showDialog(View view) {
        // The dialog is shown first so that its window exists before the content is set. Clearing
        // FLAG_ALT_FOCUSABLE_IM lets focusable fields in the content work with the soft keyboard.
        CustomBaseDialog dialog = new CustomBaseDialog(getActivity());
        dialog.show();
        Window window = dialog.getWindow();
        if(null != window){
            window.setContentView(view);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//设置透明背景色
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        return dialog;
    }


    public void onMsgEvent(String event, Object query) {
        // query must be an int status, where -1 means no network; for example status 1 gives
        // netWorkStatus true and then netWorkChange(true, 1). Any other type throws
        // ClassCastException.
        if (event.equals("net_work_status")) {
            int status = (int) query;
            netWorkStatus = status != -1;
            netWorkChange(status != -1,(int)query);
        }
    }

    protected void netWorkChange(boolean netWorkStatus,int status){};

    public boolean getHasNoNetWorkStatus() {
        return NetWorkCheckHelper.getInstance().noNetWorkCheck(netWorkStatus);
    }
    /**
     * 先remove对应tag的fragment，然后再添加当前fragment显示
     *
     * @param fTag 用来make fragment对象的tag
     * @param args 传递的初始化参数
     */
    public void removeAndShowDialog(String fTag, Bundle args) {
        // Any fragment holding the tag is removed in its own transaction before this one is added,
        // so two dialogs never share the tag. Arguments are set before the add, because
        // setArguments fails once a fragment is added and its state saved. Any exception,
        // including a null current activity, is only printed.
        try {
            FragmentManager fragmentManager =
                    AppManager.getAppManager().currentActivity().getSupportFragmentManager();

            Fragment prev = fragmentManager.findFragmentByTag(fTag);
            if (prev != null) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.remove(prev).commitAllowingStateLoss();
            }

            setArguments(args);
            fragmentManager.beginTransaction().add(this, fTag).commitAllowingStateLoss();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 使用传入的activity代替currentActivity()
     * @param fTag
     * @param args
     */
    public void removeAndShowDialog(FragmentActivity activity,String fTag, Bundle args) {
        // A null activity returns without doing anything; otherwise the steps match the overload
        // that uses AppManager's current activity.
        if(activity == null){
            return;
        }
        try {
            FragmentManager fragmentManager =
                    activity.getSupportFragmentManager();

            Fragment prev = fragmentManager.findFragmentByTag(fTag);
            if (prev != null) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.remove(prev).commitAllowingStateLoss();
            }

            setArguments(args);
            fragmentManager.beginTransaction().add(this, fTag).commitAllowingStateLoss();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }
}
