/*
 * WebView that overlays a 3dp horizontal progress bar as a child view, keeps it at the top of the
 * visible area while scrolling, and hides it when loading reaches 100. At that point it notifies
 * an optional listener. The two-argument constructor, which layout inflation uses, also enables
 * JavaScript and narrows file access. It also installs a client that follows links only to
 * allow-listed hosts, cancels on SSL errors and tells main-page failures apart from failed
 * resources. The other constructors only fill the allow list and add the bar. destroy clears the
 * bar and listener references.
 */
package com.xh.mistakenotebook.web;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xh.android.utils.ToastUtils;
import com.xh.mistakenotebook.R;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * <pre>
 *     desc  : web view 生成网页进度条并控制
 *     ------------------------------
 * </pre>
 */
public class CommonWebView extends WebView {
    /**
     * Added as a child view, so it would scroll with the content unless onScrollChanged moved it.
     */
    private ProgressBar progressBar;

    /**
     * Told by onProgressChanged when progress reaches 100; cleared in destroy.
     */
    WebViewLoadingDone webViewLoadingDone;
    /**
     * Host suffixes matched by isAllowedHost before a link is followed; each constructor appends
     * the same six entries.
     */
    public List<String> allowWebList = new ArrayList<>();

    public CommonWebView(Context context) {
        super(context);
        AppMethodBeat.i(43);

        allowWebList.add("alpha-site.example");

        allowWebList.add("beta-site.example");

        allowWebList.add("gamma-site.example");

        allowWebList.add("delta-site.example");

        allowWebList.add("aliyuncs.com");

        allowWebList.add("epsilon-site.example");

        initProcessBar(context);
        AppMethodBeat.o(43);
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppMethodBeat.i(47);

        allowWebList.add("alpha-site.example");

        allowWebList.add("beta-site.example");

        allowWebList.add("gamma-site.example");

        allowWebList.add("delta-site.example");

        allowWebList.add("aliyuncs.com");

        allowWebList.add("epsilon-site.example");

        initProcessBar(context);
        // The settings and the WebViewClient below are applied only in this constructor.
        WebSettings webSettings = getSettings();
        // 开启JavaScript支持
        webSettings.setJavaScriptEnabled(true);
        // 访问文件（包含图片等资源） 如file /android_asset/index.html
        webSettings.setAllowFileAccess(true);
        //不允许file域中的js访问其他file域的内容
        webSettings.setAllowFileAccessFromFileURLs(false);
        //不允许file域中的js访问所有域下的内容 与前面类似
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // 兼容模式下允许https页面显示http图片等资源，不加可能导致web显示图片获取失败
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Returning true consumes every long press, so the WebView's default long-press behaviour
        // does not run.
        setOnLongClickListener(v -> true);
        setWebChromeClient(new WebChromClient());
        // 处理跳转,此处显示load刷新页面，并且在允许的域名中才会跳转
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                AppMethodBeat.i(27);
                //判断链接是否有效
                for (int i = 0; i < allowWebList.size(); i++) {
                    if (isAllowedHost(url, allowWebList.get(i))) {
                        view.loadUrl(url);
                        // Reports the same load to the Sensors Data analytics helper.
                        SensorsDataAutoTrackHelper.loadUrl2(view,url);

                    }
                }
                AppMethodBeat.o(27);
                return true;
            }

            // ssl证书错误时取消加载
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                AppMethodBeat.i(30);
                // Cancelling aborts the load instead of proceeding past the certificate error.
                handler.cancel();
                AppMethodBeat.o(30);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                AppMethodBeat.i(34);
                super.onReceivedError(view, request, error);
                LogUtils.e("onReceivedError, url = " + request.getUrl() + ", errorCode = " + error.getErrorCode() + ", description = " + error.getDescription());
                // A failure of the URL the view is showing hides the whole view; any other failed
                // request, such as an image, only shows a short toast.
                if (Objects.equals(view.getUrl(), request.getUrl().toString())) {
                    onWebViewError(view);
                } else {
                    ToastUtils.showShort("部分资源加载失败");
                }
                AppMethodBeat.o(34);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                AppMethodBeat.i(36);
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogUtils.e("onReceivedError, failingUrl = " + failingUrl + ", errorCode = " + errorCode
                        + ", description = " + description);
                if (Objects.equals(view.getUrl(), failingUrl.toString())) {
                    onWebViewError(view);
                } else {
                    ToastUtils.showShort("部分资源加载失败");
                }
                AppMethodBeat.o(36);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });
        AppMethodBeat.o(47);
    }

    public CommonWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AppMethodBeat.i(50);
        allowWebList.add("alpha-site.example");

        allowWebList.add("beta-site.example");

        allowWebList.add("gamma-site.example");

        allowWebList.add("delta-site.example");

        allowWebList.add("aliyuncs.com");

        allowWebList.add("epsilon-site.example");

        initProcessBar(context);
        AppMethodBeat.o(50);
    }
    public class WebChromClient extends android.webkit.WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            AppMethodBeat.i(38);
            // 100 means finished: the bar is hidden and the listener is told. Any lower value
            // shows the bar again and sets its position, so the next page load brings it back.
            if (newProgress == 100) {
                progressBar.setVisibility(GONE);//加载完网页进度条消失
                if (webViewLoadingDone != null) {
                    webViewLoadingDone.loadingDone();
                }
            } else {
                if (progressBar.getVisibility() == GONE) {
                    progressBar.setVisibility(VISIBLE);
                }
                progressBar.setProgress(newProgress);//设置进度值
            }
            super.onProgressChanged(view, newProgress);
            AppMethodBeat.o(38);
        }

    }
    public void setWebViewLoadingDone(WebViewLoadingDone webViewLoadingDone) {
        this.webViewLoadingDone = webViewLoadingDone;
    }

    public interface WebViewLoadingDone {
        void loadingDone();

        void onError();
    }

    private boolean isAllowedHost(String url, String domain) {
        String host = Uri.parse(url).getHost();
        if (host == null || domain == null) {
            return false;
        }
        // Locale.ROOT keeps the case mapping independent of the device language.
        host = host.toLowerCase(Locale.ROOT);
        String d = domain.toLowerCase(Locale.ROOT);
        return host.equals(d) || host.endsWith("." + d);
    }

    /**
     * Hides this web view entirely and asks the user to check the network.
     */
    private void onWebViewError(WebView view) {
        AppMethodBeat.i(49);
        view.setVisibility(View.GONE);
        ToastUtils.showShort("加载网页失败，请检查网络。");
        AppMethodBeat.o(49);
    }


    /**
     * 初始化进度条
     *
     * @param context
     */
    private void initProcessBar(Context context) {
        AppMethodBeat.i(51);
        // The guard stops a second call from adding another bar.
        if (progressBar == null) {
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            int Height = DensityUtil.dp2px(3.0F);
            // Width -1 is MATCH_PARENT, height is 3dp, at x 0 and y 0; AbsoluteLayout params are
            // used because WebView places its children by absolute position.
            AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(-1, Height, 0, 0);
            progressBar.setLayoutParams(layoutParams);
            Drawable drawable = getResources().getDrawable(R.drawable.processbar);
            progressBar.setProgressDrawable(drawable);
            addView(progressBar);
        }
        AppMethodBeat.o(51);
    }

    @Override
    public void destroy() {
        AppMethodBeat.i(52);
        // Drops the bar and listener references before the WebView itself is torn down.
        progressBar = null;
        webViewLoadingDone = null;
        super.destroy();
        AppMethodBeat.o(52);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        AppMethodBeat.i(53);
        AbsoluteLayout.LayoutParams lp = (android.widget.AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
        // Setting the bar's position to the current scroll offset keeps it at the top of the
        // visible area rather than scrolling away with the page.
        lp.x = l;
        lp.y = t;
        progressBar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
        AppMethodBeat.o(53);
    }
}
