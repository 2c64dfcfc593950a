/*
 * Only a holder for the upload listener interface; the class itself has no state or behaviour.
 */
package com.xh.common.http;

/**
 * 上传请求的回调
 */
public class RequestCallBack {

    /** 文件上传：成功（标记、说明、本地文件、服务器地址）、失败（标记、错误码、说明）、进度(0~1) */
    public interface UploadListener {
        void onSuccess(String reqTag, String json, String filePath, String... fileNetUrls);

        void onFailed(String reqTag, int errorCode, String msg);

        void onProgress(double progress);
    }
}
