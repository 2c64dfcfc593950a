/*
 * WebViewClient that tries to serve image requests through the box download service before falling
 * back. Each shouldInterceptRequest overload asks InterceptRequestUtil for a response built from
 * the URL and the suffix set. On a null result it delegates to the wrapped client if one was
 * given, otherwise to the default WebViewClient behaviour.
 */
package com.zalnerex.service.webview;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashSet;

public class BoxPicWebViewClient extends WebViewClient {
    /**
     * Suffixes accepted on top of the built-in image ones; starts empty and is handed by reference
     * to InterceptRequestUtil, which adds the base suffixes into this same set.
     */
    private HashSet<String> extraSuffix = new HashSet<>();
    /**
     * Optional client to delegate to when no box response is produced; null means the superclass
     * handles the request.
     */
    private WebViewClient webViewClient;

    public BoxPicWebViewClient(WebViewClient webViewClient){
        this.webViewClient = webViewClient;
    }

    public BoxPicWebViewClient(){
        this(null);
    }

    public void setExtraSuffix(HashSet<String> extraSuffix) {
        this.extraSuffix = extraSuffix;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        WebResourceResponse picSourceFromBox = InterceptRequestUtil.getPicSourceFromBox(url, extraSuffix);
        if (picSourceFromBox == null) {
            if (webViewClient != null) {
                return webViewClient.shouldInterceptRequest(view, url);
            }
            return super.shouldInterceptRequest(view, url);
        }
        return picSourceFromBox;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // A request without a URL skips both the box lookup and the wrapped client.
        if (request.getUrl()==null){
            return super.shouldInterceptRequest(view, request);
        }
        WebResourceResponse picSourceFromBox = InterceptRequestUtil.getPicSourceFromBox(request.getUrl().toString(), extraSuffix);
        if (picSourceFromBox == null) {
            if (webViewClient != null) {
                return webViewClient.shouldInterceptRequest(view, request);
            }
            return super.shouldInterceptRequest(view, request);
        }
        return picSourceFromBox;
    }
}
