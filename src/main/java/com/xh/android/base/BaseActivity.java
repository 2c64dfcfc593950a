/*
 * A base screen that inflates the subclass layout, binds views and records the status bar height
 * from window insets. It also creates the XH open API handler and passes each incoming intent to
 * it. Subclasses get a lazily built loading overlay, toasts, an optional EventBus registration and
 * a back arrow that finishes the screen. Call order matters: initView creates the API handler
 * before the first handleIntent, and onDestroy detaches it. onCreate requests orientation before
 * super.onCreate, then runs initListener and initData after it.
 */
package com.xh.android.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import butterknife.ButterKnife;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xh.android.bean.RequestFailBean;
import com.xh.android.helper.SendQuesToResponse;
import com.xh.android.utils.NavigationBarUtil;
import com.xh.android.utils.StatusBarCompat;
import com.xh.android.utils.ToastUtils;
import com.xh.android.utils.Utils;
import com.xh.android.view.DefaultLoaderLayout;
import com.xh.common.R;
import com.xh.common.app.AppActivityLifecycleManager;
import com.xh.common.log.HLog;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.wronganswer.utils.StatusBarUtil;
import com.xh.xhcore.common.base.XhBaseActivity;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.util.DensityUtil;
import com.zalnerex.open.api.IXHAPI;
import com.zalnerex.open.api.IXHAPIEventHandler;
import com.zalnerex.open.api.XHAPIFactory;
import com.zalnerex.open.base.BaseRequest;
import com.zalnerex.open.base.BaseResponse;
import com.zalnerex.open.msg.SendMessageToXH;

import org.greenrobot.eventbus.EventBus;

/**
 * app基类Activity
 */

public abstract class BaseActivity
        extends XhBaseActivity<Object, XhBasePresenter<?>>
        implements BaseView, IXHAPIEventHandler, SendQuesToResponse {
    private static final String TAG = BaseActivity.class.getSimpleName();
    /**
     * Built on the first showProgress call and reused after that, so the overlay is added to the
     * view tree at most once.
     */
    private DefaultLoaderLayout loaderLayout;
    protected View rootView;
    protected TextView titleText;
    protected ImageView leftImage;
    protected TextView rightText;
    private long time;
    protected Context context;

    @Override
    protected void setXHContentView() {
        // The root view is kept because showProgress attaches its overlay to this view's parent
        // once the view has been set as content.
        rootView = LayoutInflater.from(this).inflate(getLayoutResId(), null);
        setContentView(rootView);
        StatusBarCompat.compat(this);
        // Binding must follow setContentView, because the bound views are looked up in the
        // inflated hierarchy.
        ButterKnife.bind(this);

        //屏幕沉浸时，监听状态栏高度
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(android.R.id.content),
                (v, insets) -> {
                    // Stores the height in a shared static field that is overwritten on each inset
                    // dispatch. The insets are returned unconsumed so child views still receive
                    // them.
                    StatusBarUtil.statusBarHeight = insets.getSystemWindowInsetTop();
                    HLog.d(TAG, "onApplyWindowInsets: statusBarHeight=" + StatusBarUtil.statusBarHeight);
                    return insets;
                });
    }

    @Override
    public void initView() {
        titleText = findViewById(R.id.titleText);
        leftImage = findViewById(R.id.leftImage);
        rightText = findViewById(R.id.rightText);

        // The handler is created and given this activity as event handler before handleIntent on
        // the next lines. Otherwise the launch intent would reach a null api.
        api =  XHAPIFactory.createXHAPI(this);
        api.setEventHandler(this);
        handleIntent();
        // The arrow is wired only when a subclass keeps enableBackPressed returning true and its
        // layout contains a leftImage view.
        if (enableBackPressed() && leftImage != null) {
            leftImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Matrix trace enter and exit markers wrap the click body with a fixed method
                    // id.
                    AppMethodBeat.i(22423);
                    finish();
                    // The click is reported to the analytics helper after finish(), still within
                    // the same handler.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    AppMethodBeat.o(22423);
                }
            });
        }
    }



    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes getIntent() inside handleIntent return the new intent
        // instead of the one that launched the screen.
        setIntent(intent);
        handleIntent();
    }

    private void handleIntent(){
        // Any exception from the handler is printed and swallowed, so a failing intent does not
        // crash the screen. This includes the case where api is still null.
        try {
            api.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 初始化监听事件
     */
    protected void initListener() {
    }

    /**
     * 初始化数据
     */
    protected void initData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        // IS_LANDSCAPE is a boxed Boolean, so it is checked for null before unboxing; a null value
        // falls through to portrait.
        if (AppActivityLifecycleManager.IS_LANDSCAPE != null && AppActivityLifecycleManager.IS_LANDSCAPE) {
            // The orientation is requested before super.onCreate, ahead of whatever the base class
            // sets up there.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            NavigationBarUtil.hideBottomNav(getWindow());
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        // Unregistration in onDestroy checks the same method, so an override must return the same
        // value for the whole life of the screen.
        if (isRegisterEventBus()) {
            EventBus.getDefault().register(this);
        }
        // Listeners are set up before data is loaded, and both run only after super.onCreate has
        // returned.
        initListener();
        initData();
    }

    /**
     * 设置title显示
     *
     * @param title
     */
    protected void setTitle(String title) {
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    @Override
    public void showProgress(String... text) {
        // The first call builds the overlay with MATCH_PARENT (-1) size and adds it to the root
        // view's parent, cast to FrameLayout. If rootView is null, the overlay is created but
        // never attached. Later calls only change its visibility.
        if (loaderLayout == null) {
            loaderLayout = new DefaultLoaderLayout(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
            loaderLayout.setLayoutParams(params);
            if (rootView != null) {
                ((FrameLayout) rootView.getParent()).addView(loaderLayout);
            }
        }
        loaderLayout.setVisibility(View.VISIBLE);
        // Only the first argument is shown. Calling with no arguments keeps whatever message was
        // set before.
        if (text != null && text.length > 0) {
            loaderLayout.setMessageText(text[0]);
        }
    }

    @Override
    public void hideProgress() {
        // Does nothing when the overlay was never built or is already hidden.
        if (loaderLayout != null && loaderLayout.getVisibility() == View.VISIBLE) {
            loaderLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void showToast(String tip) {
        ToastUtils.showToast(tip);
    }

    @Deprecated
    @Override
    public void requestFailed(String... error) {
        super.requestFailed(error);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DensityUtil.onActivityConfigChange(this);
    }


    /**
     * 判断是否需要注册 EventBus
     */
    public boolean isRegisterEventBus() {
        // Off by default; subclasses that receive EventBus events override this to return true.
        return false;
    }


    /**
     * 判断是否启用 点击回退
     */
    protected boolean enableBackPressed() {
        // On by default; returning false leaves leftImage without a click listener.
        return true;
    }

    /**
     * 监听错误码
     *
     * @param s
     */
    @Override
    public void httpFailed(RequestFailBean s) {
        // Error-code handling is delegated to Utils with this activity as context.
        Utils.httpFailed(this, s);
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * 权限申请结束后才可以做的工作
     */
    public void workAfterFilePermission() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isRegisterEventBus()) {
            EventBus.getDefault().unregister(this);
        }

        // api is set only in initView, so the null check covers a screen destroyed before initView
        // ran.
        if (api != null) {
            api.detach();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onRequest(BaseRequest baseRequest) {

    }

    /**
     * 返回结果
     * @param baseResponse
     */
    @Override
    public void onResponse(BaseResponse baseResponse) {

    }

    /**
     * 发送消息
     * @param req
     */
    @Override
    public void sendMsgToResponse(SendMessageToXH.Req req) {
        // Before initView runs, or if it never ran, the request is not sent and the user is told
        // to leave and retry instead.
        if (api != null) {
            api.request(req);
        }else {
            ToastUtils.showToast("发送失败，请退出页面后重新尝试");
        }
    }

    public boolean getHasNoNetWorkStatus() {
        // Delegates to the shared network check helper's no-network test.
        return NetWorkCheckHelper.getInstance().noNetWorkCheck();
    }

    /**
     * api
     */
    private IXHAPI api = null;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reports each window focus change for this activity to the Matrix tracer.
        AppMethodBeat.at(this, hasFocus);
    }
}
