/*
 * Base class for dialog fragments whose look is set through overridable hooks. onCreate picks the
 * theme, onCreateView hides the navigation bar and sets status bar icons through StatusBarHelper,
 * and onResume applies background, animation, gravity, dim, size and cancel behaviour. show and
 * removeAndShowDialog add the fragment with commitAllowingStateLoss, so adding after the
 * activity's state is saved does not throw. Lifecycle and visibility events are also forwarded to
 * SensorsDataAutoTrackHelper.
 */
package com.xh.handwritingtool.weiget.base;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.handtoolview.R;
import com.xh.handwritingtool.uils.StatusBarHelper;

import java.lang.reflect.Field;

public abstract class BaseDialogFragment extends DialogFragment {

    protected View mRootView;
    protected StatusBarHelper mStatusBarHelper;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set in onCreate, before DialogFragment builds the dialog with it.
        // True selects base_dialog_fragment and false selects full_screen_dialog_fragment.
        setStyle(DialogFragment.STYLE_NORMAL, isFullScreenWithStatusBar() ? R.style.base_dialog_fragment : R.style.full_screen_dialog_fragment);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //去除标题栏
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The helper is built with isActivity false, so visibility changes only reapply the
        // navigation hiding.
        mStatusBarHelper = new StatusBarHelper(getDialog().getWindow(), false);
        mStatusBarHelper.hideDialogBottomNav(getDialog());

        mRootView = inflater.inflate(getRootViewLayout(), container, false);

        if (getActivity() != null) {
            // The helper's full-screen field is never set on this path, so only the icon colour is
            // applied here.
            mStatusBarHelper.initFragmentSystemUi(nativeStatusBarIsDark());
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view,
                savedInstanceState);
    }

    //弹窗显示的逻辑
    public void show(FragmentManager manager, String tag) {
        // Sets the two private DialogFragment fields that its own show would set, so the dismiss
        // logic sees this dialog as shown by this fragment.
        this.setBooleanField("mDismissed", false);
        this.setBooleanField("mShownByMe", true);
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // commitAllowingStateLoss lets the add go through after onSaveInstanceState, but the add
        // can be lost if the activity is then restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();
        Dialog dialog = getDialog();
        //属性设置放在onResume（）中进行。设置属性的前提是布局文件已经加载完成，不然属性设置不上去。
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(getOnCancelTouchOutside());
            Window window = dialog.getWindow();
            if (window != null) {
                // A colour of 0 is fully transparent, so only the inflated layout is visible.
                window.setBackgroundDrawable(new ColorDrawable(0));
                // 0 is the default and means the theme's animation is kept.
                if (getWindowAnimations() != 0) {
                    window.getAttributes().windowAnimations = getWindowAnimations();
                }
                // -1 is the default and means the window keeps the theme's gravity.
                if (getDialogGravity() != -1) {
                    window.setGravity(getDialogGravity());
                }

                window.setDimAmount(getDialogDimen());

                resetAttributes();
            }
        }
        setCancelable(getOnCancelEnable());
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    /**
     * 需要重新设置dialog的宽高的时候
     */
    protected void resetAttributes() {
        // Returns early when the fragment has no dialog, for example when it is shown as an
        // embedded view.
        if (getDialog() == null) {
            return;
        }
        final Window window = getDialog().getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = getDialogWidth();
        attributes.height = getDialogHeight();
        // setLayout and setAttributes both apply the same size. Example: with the defaults, both
        // get WRAP_CONTENT, so the window fits its content.
        window.setLayout(attributes.width, attributes.height);
        window.setAttributes(attributes);
    }

    /**
     * 暗黑值：0~1之间,在实际使用中，需要根据不同的弹出内容块的大小来设置dimen值。越接近1表示用的灰色越浓
     *
     * @return
     */
    protected float getDialogDimen() {
        return 0.5f;
    }

    /**
     * 获取视图布局。
     *
     * @return
     */
    @LayoutRes
    protected abstract int getRootViewLayout();

    /**
     * 获取位置，默认值为 -1 ,也就是不设置位置
     * <p>
     * 如果需要修改就需要子类重写该方法
     *
     * @return
     */

    protected int getDialogGravity() {
        return -1;
    }

    /**
     * 获取窗口动画效果 默认是 0
     * <p>
     * 如果需要以看动画效果就重写该方法，效果所用资源hi
     *
     * @return
     */

    protected int getWindowAnimations() {
        return 0;
    }

    /**
     * 获取宽度，默认值为 {@link WindowManager.LayoutParams#WRAP_CONTENT}
     * <p>
     * 如果需要修改就需要子类重写该方法
     *
     * @return
     */

    protected int getDialogWidth() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * 获取高度，默认值为 {@link WindowManager.LayoutParams#WRAP_CONTENT}
     * <p>
     * 如果需要修改就需要子类重写该方法
     *
     * @return
     */

    protected int getDialogHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    //点击屏幕时是否隐藏弹窗
    protected boolean getOnCancelTouchOutside() {
        return true;
    }

    //后退键是否关闭弹层
    protected boolean getOnCancelEnable() {
        return  true;
    }

    /**
     * 是否全屏 默认全屏
     *
     * @return
     */

    protected boolean isFullScreenWithStatusBar() {
        return true;
    }

    /**
     * 是否是黑色状态栏，默认是黑色混合黑色状态栏
     *
     * @return true：黑色状态栏 false 为白色状态栏
     */
    public boolean nativeStatusBarIsDark() {
        return true;
    }

    /**
     * 初始化数据。
     */
    protected abstract void initView();

    //反射提升mDismissed，mShownByMe权限
    private void setBooleanField(String fieldName, boolean value) {
        try {
            Field field = DialogFragment.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(this, Boolean.valueOf(value));
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }

    //用于创建弹窗
    public void removeAndShowDialog(FragmentActivity mBaseActivity, String mTag, Bundle mBundle) {
        // Does nothing when there is no activity to get a FragmentManager from.
        if (mBaseActivity == null) {
            return;
        }
        try {
            FragmentManager fragmentManager = mBaseActivity.getSupportFragmentManager();
            Fragment fragment = fragmentManager.findFragmentByTag(mTag);
            if (fragment != null) {
                // Any fragment already under this tag is removed first, so at most one dialog with
                // that tag is added by this method.
                fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
            // Any exception thrown here or by either commit is printed and swallowed, so the
            // dialog may silently not appear.
            setArguments(mBundle);
            fragmentManager.beginTransaction().add(this, mTag).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
