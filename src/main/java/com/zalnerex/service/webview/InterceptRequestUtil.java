/*
 * Turns a WebView image URL into a WebResourceResponse by downloading it through BoxServer's file
 * service. getPicSourceFromBox first filters the URL: it must be non-empty, have a scheme, host
 * and path, use http or https, and have a path ending in an accepted suffix. Any failed check
 * returns null so the caller falls back. The download callback stores the response body stream in
 * a one-slot array that the method reads after download returns.
 */
package com.zalnerex.service.webview;

import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import com.bumptech.glide.util.ContentLengthInputStream;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.http.strategy.xh.download.XHDownloadOkHttpProxy;
import com.zalnerex.service.box.BoxServer;
import com.zalnerex.service.file.FileServiceCallback;
import com.zalnerex.service.file.FileServiceStatus;

import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class InterceptRequestUtil {
    private static final String TAG = "InterceptRequestUtil";
    /**
     * Built-in image suffixes, compared against the lower-cased URL path and merged into every
     * extra set passed to isCorrectType.
     */
    private static HashSet<String> baseSuffix = new HashSet<>(Arrays.asList(
            ".jpg", ".jpeg", ".png", ".gif", ".webp", ".bmp", ".ico"
    ));

    public static WebResourceResponse getPicSourceFromBox(String url, HashSet<String> extraSuffix) {
        // A string without a scheme parses to a null scheme and is rejected here, before
        // getScheme().trim() would dereference it.
        if (TextUtils.isEmpty(url) || Uri.parse(url).getScheme() == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme().trim();
        String domain = uri.getHost();
        String path = uri.getPath();
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(domain)) {
            return null;
        }

        //scheme限定http或者https格式,后缀要正确
        if (!(scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))
                || !isCorrectType(path.toLowerCase(), extraSuffix)) {
            return null;
        }

        try {
            LogUtils.e("InterceptRequestUtil", url);
            // A one-element array lets the anonymous callback write the stream, since captured
            // locals must be effectively final.
            InputStream[] inputStream = new InputStream[]{null};

            // Every request is given this same save path under external storage.
            String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/zalnerex/image/glide.jpg";
            FileServiceStatus.DownRequest request = new FileServiceStatus.DownRequest(url, savePath);
            BoxServer.getInstance().getFileService().download(request, new FileServiceCallback.Download() {
                @Override
                public void beforeStart(boolean b, XHDownloadOkHttpProxy xhDownloadOkHttpProxy) {
                    LogUtils.i(TAG, "Download Url From Box = " + b);
                    xhDownloadOkHttpProxy.setDownloadType(1);
                    xhDownloadOkHttpProxy.setIsAsync(false);
                }

                @Override
                public void success(String s) {

                }

                @Override
                public void successInner(Response response) {
                    LogUtils.i(TAG, response.toString());
                    super.successInner(response);
                    if (response != null) {
                        ResponseBody body = response.body();
                        if (body != null) {
                            // Wraps the body stream with its declared content length.
                            inputStream[0] = ContentLengthInputStream.obtain(body.byteStream(), body.contentLength());
                        }
                    }
                }

                @Override
                public void failed(int i, String s) {
                    LogUtils.i(TAG, "code" + i + "  msg" + s);
                }
            });
            // Non-null only if successInner has already run by the time download returns;
            // otherwise, including after failed, null is returned and the caller falls back.
            if (inputStream[0] != null) {
                // The MIME type comes from the URL extension, e.g. a URL ending in a.png gives png
                // and then image/png; the encoding is fixed to UTF-8.
                return new WebResourceResponse(
                        MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url)),
                        "UTF-8",
                        inputStream[0]
                );
            }
        } catch (Exception e) {
            // Exceptions from the download setup are printed and end in a null return.
            e.printStackTrace();
        }
        return null;
    }

    private static boolean isCorrectType(String path, HashSet<String> extraSuffix) {
        HashSet<String> suffix = extraSuffix;
        // The base suffixes are added into the caller's set itself, so the set passed in grows on
        // each call; a null set throws here, outside the try block.
        suffix.addAll(baseSuffix);
        for (String type : suffix) {
            // Suffixes are lower-cased so an extra such as .SVG still matches the lower-cased
            // path; a suffix without a leading dot matches any path ending in those letters.
            if (path.endsWith(type.toLowerCase())) {
                return true;
            }
        }
        return false;
    }
}
