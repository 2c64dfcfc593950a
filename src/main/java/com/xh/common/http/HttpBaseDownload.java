/*
 * Downloads a URL to a full save path and reports through a BaseDownloadCallBack. download rejects
 * an empty URL, then uses the class basket only in school mode with a non-zero class id, an
 * enabled basket server and a non-empty service URL; otherwise it goes straight to
 * downloadFromBox. A basket failure falls back to downloadFromBox with the same arguments, so the
 * caller hears onFailed only from the box path. Both paths give the proxy the same connect, read
 * and write timeouts and the main-thread switch before starting, and forward progress and response
 * callbacks.
 */
package com.xh.common.http;

import android.text.TextUtils;
import android.util.Log;

import com.xh.common.constants.CommonConstant;
import com.xh.xhcore.common.http.strategy.xh.download.XHDownloadOkHttpProxy;
import com.zalnerex.basket.BasketFileService;
import com.zalnerex.basket.BasketManager;
import com.zalnerex.service.box.BoxServer;
import com.zalnerex.service.file.FileServiceCallback;
import com.zalnerex.service.file.FileServiceStatus;

import okhttp3.Response;

/**
 * 下载最底层
 */
public class HttpBaseDownload {


    private static final String TAG = "HttpBaseDownload";

    /** 连接超时 */
    private static final int CONNECT_TIME_OUT = 5 * 1000;
    /** 读取超时 */
    private static final int READ_TIME_OUT = 5 * 1000;
    /** 写入超时 */
    private static final int WRITE_TIME_OUT = 5 * 1000;

    /**
     * 链接下载业务
     * 1、学校模式且班级id有效时优先在班级篮子下载（共享下载），否则在校园盒子下载
     * 2、班级篮子下载失败的话在校园盒子下载
     *
     * @param url 文件下载路径
     * @param savePath 文件保存路径（包含名字），全路径.
     */
    public static void download(String url, String savePath, boolean exchangeToMainThread, final BaseDownloadCallBack callBack) {
        // 判断下载链接的合法性
        if (TextUtils.isEmpty(url)) {
            // An empty or null URL fails at once with code -1 and starts no request; a null
            // callback is tolerated here and in every callback below.
            if (callBack != null) {
                callBack.onFailed(-1, "下载文件地址为null");
            }
            return;
        }

        // 非学校模式下，不走篮子下载
        int classId = CommonConstant.CLASS_ID;
        // A class id of 0 counts as no class, so the basket is skipped even in school mode.
        if (CommonConstant.IS_SCHOOL_MODEL && classId != 0) {
            // 篮子相关配置
            BasketFileService basketFileServer = BasketManager.getInstance().getBasketFileServer();
            String basketFileUrl = basketFileServer.getServiceUrl(classId).getMicroUrl("/box/file");
            // The basket is used only when its server reports enabled for this class and the
            // "/box/file" service URL is non-empty; otherwise the request goes to the box.
            boolean isEnableBasketDownLoad = basketFileServer.isServerEnable(classId) && !TextUtils.isEmpty(basketFileUrl);
            if (isEnableBasketDownLoad) {
                Log.d(TAG, "download: 优先通过班级篮子下载文件（共享下载）");
                // 包装原有的params 到篮子
                FileServiceStatus.DownRequest downRequest = new FileServiceStatus.DownRequest(url, savePath);
                // 不尝试两次
                downRequest.setAutoRetry(false);
                // With auto-retry off, a single basket failure goes straight to the box fallback
                // in failed().
                downRequest.setClassId(classId);
                basketFileServer.download(downRequest, new FileServiceCallback.Download() {
                    @Override
                    public void beforeStart(boolean originalHttp, XHDownloadOkHttpProxy okHttpProxy) {
                        super.beforeStart(originalHttp, okHttpProxy);
                        // 设置网络配置
                        okHttpProxy.setConnectTimeout_2(CONNECT_TIME_OUT).setReadTimeout_2(READ_TIME_OUT).setWriteTimeout_2(WRITE_TIME_OUT);
                        // The caller's exchangeToMainThread flag reaches the proxy here, as on the
                        // box path, after the shared 5 * 1000 timeouts above.
                        okHttpProxy.setExchangeToMainThread(exchangeToMainThread);
                        // DOWNLOAD_TYPE_BASKET is reported only when originalHttp is true;
                        // otherwise the caller gets no beforeStart for the basket attempt.
                        if (originalHttp && callBack != null) {
                            callBack.beforeStart(DOWNLOAD_TYPE_BASKET, okHttpProxy);
                        }
                    }

                    @Override
                    public void successInner(Response response) {
                        super.successInner(response);
                        Log.d(TAG, "篮子 successInner: response: " + response);
                        if (callBack != null) {
                            callBack.successInner(response);
                        }
                    }

                    @Override
                    public void success(String filePath) {
                        Log.d(TAG, "篮子 success: savePath：" + filePath);
                        if (callBack != null) {
                            callBack.onSuccess(filePath);
                        }
                    }

                    @Override
                    public void failed(int errorCode, String description) {
                        // The basket's error code and description are not passed on; the caller's
                        // onFailed, if reached, carries the box result, and its beforeStart may
                        // run again for the box attempt.
                        Log.e(TAG, "篮子 failed: 篮子下载失败，选择盒子下载");
                        // 篮子下载失败之后通过盒子下载
                        downloadFromBox(url, savePath, exchangeToMainThread, callBack);
                    }

                    @Override
                    public void onProgress(int transferredBytes, double totalSize, double bps, String remainTime) {
                        super.onProgress(transferredBytes, totalSize, bps, remainTime);
                        if (null != callBack) {
                            callBack.onProgress(transferredBytes, totalSize, bps, remainTime);
                        }
                    }
                });
            } else {
                downloadFromBox(url, savePath, exchangeToMainThread, callBack);
            }
        } else {
            downloadFromBox(url, savePath, exchangeToMainThread, callBack);
        }

    }

    /**
     * 在学校盒子下载链接
     */
    public static void downloadFromBox(String url,String savePath, boolean exchangeToMainThread, final BaseDownloadCallBack baseDownloadCallBack){
        Log.d(TAG, "downloadFromBox: 优先通过学校盒子下载文件（共享下载）");
        // Unlike the basket request, no class id or auto-retry setting is applied here.
        FileServiceStatus.DownRequest downRequest = new FileServiceStatus.DownRequest(url, savePath);

        BoxServer.getInstance().download(downRequest, new FileServiceCallback.Download() {
            @Override
            public void beforeStart(boolean isFromBox, XHDownloadOkHttpProxy okHttpProxy) {
                super.beforeStart(isFromBox, okHttpProxy);
                // 设置网络配置
                okHttpProxy.setConnectTimeout_2(CONNECT_TIME_OUT).setReadTimeout_2(READ_TIME_OUT).setWriteTimeout_2(WRITE_TIME_OUT);
                okHttpProxy.setExchangeToMainThread(exchangeToMainThread);
                Log.d(TAG, "beforeStart: isFromBox: " + isFromBox);
                if (baseDownloadCallBack != null) {
                    // isFromBox true maps to DOWNLOAD_TYPE_BOX (2), false to DOWNLOAD_TYPE_IDC
                    // (3).
                    int type = isFromBox ? DOWNLOAD_TYPE_BOX : DOWNLOAD_TYPE_IDC;
                    baseDownloadCallBack.beforeStart(type, okHttpProxy);
                }
            }

            @Override
            public void success(String filePath) {
                Log.d(TAG, "success: savePath: " + filePath);
                if (baseDownloadCallBack != null) {
                    baseDownloadCallBack.onSuccess(filePath);
                }
            }

            @Override
            public void successInner(Response response) {
                super.successInner(response);
                Log.d(TAG, "successInner: response: " + response);
                if (baseDownloadCallBack != null) {
                    baseDownloadCallBack.successInner(response);
                }
            }

            @Override
            public void failed(int errorCode, String description) {
                // End of the chain: whether called directly or as the basket fallback, a box
                // failure reaches the caller's onFailed with the box's own code and description.
                Log.d(TAG, "failed: code：" + errorCode + " msg: " + description);
                if(baseDownloadCallBack!=null){
                    baseDownloadCallBack.onFailed(errorCode,description);
                }
            }

            @Override
            public void onProgress(int transferredBytes, double totalSize, double bps, String remainTime) {
                super.onProgress(transferredBytes, totalSize, bps, remainTime);
                if(null != baseDownloadCallBack){
                    baseDownloadCallBack.onProgress(transferredBytes,totalSize,bps,remainTime);
                }
            }
        });

    }

    /**
     * 下载结果返回
     */
    public abstract static class BaseDownloadCallBack {

        /**
         * 开始下载
         *
         * @param downloadType {@link HttpBaseDownload#DOWNLOAD_TYPE_BASKET}
         *                     {@link HttpBaseDownload#DOWNLOAD_TYPE_BOX}
         *                     {@link HttpBaseDownload#DOWNLOAD_TYPE_IDC}
         */
        public void beforeStart(int downloadType, XHDownloadOkHttpProxy okHttpProxy) {

        }

        /**
         * 下载成功
         */
        public abstract void onSuccess(String savePath);

        /**
         * response回调，允许获取相应的headers
         */
        public void successInner(Response response) {

        }

        /**
         * 下载失败
         */
        public abstract void onFailed(int errorCode, String description);

        /**
         * Gets progress forwarded unchanged from whichever path runs; like beforeStart and
         * successInner it defaults to doing nothing, so only onSuccess and onFailed must be
         * implemented.
         */
        public void onProgress(int transferredBytes, double totalSize, double bps, String remainTime) {

        }

    }

    /**
     * Values passed as downloadType to beforeStart: 1 from the basket path, 2 or 3 from the box
     * path depending on isFromBox.
     */
    public static final int DOWNLOAD_TYPE_BASKET = 1;
    public static final int DOWNLOAD_TYPE_BOX = 2;
    public static final int DOWNLOAD_TYPE_IDC = 3;

}
