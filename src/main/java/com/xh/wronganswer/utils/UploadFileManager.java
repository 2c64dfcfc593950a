/*
 * Uploads local files to a fixed file-server endpoint through HttpBaseUpload, either as a batch or
 * one file at a time, and passes the outcome to a UploadFileResultObserver. On success, either
 * method can delete the uploaded local files before notifying the observer. On failure the files
 * are kept and the server's url, code and message are passed through. Progress callbacks are
 * received but ignored.
 */
package com.xh.wronganswer.utils;

import com.xh.common.http.HttpBaseUpload;
import com.xh.common.http.RequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.FileUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class UploadFileManager {
    private static final String TAG = UploadFileManager.class.getSimpleName();

    /**
     * Created lazily and shared, so every caller of getInstance gets the same manager and the same
     * stored batch observer.
     */
    private static UploadFileManager instance;

    public static UploadFileManager getInstance() {
        if (instance == null) {
            instance = new UploadFileManager();
        }
        return instance;
    }

    /**
     * Only batchUpload sets this field. The batch callbacks read it when they fire, so they report
     * to whichever observer the most recent batchUpload call stored, which need not be the one
     * passed with that batch.
     */
    private UploadFileResultObserver mUploadFileResultObserver;

    private UploadFileManager() {

    }

    public void batchUpload(List<String> localFileUrls, UploadFileResultObserver uploadFileResultObserver, boolean isClearFile) {
        this.mUploadFileResultObserver = uploadFileResultObserver;
        HttpBaseUpload.batchUpload("http://files.example/XHFileServer/file/upload/CA104010", localFileUrls, "", "", new RequestCallBack.UploadListener() {
            @Override
            public void onProgress(double progress) {
            }

            @Override
            public void onSuccess(String errno, String errmsg, String url, String... imgUrls) {
                // Local files are deleted only after the server reports success, so a failed
                // upload never removes the source files; each deletion result is only logged.
                if (isClearFile) {
                    boolean isDeleteSuc;
                    for (String fileUrl : localFileUrls) {
                        isDeleteSuc = FileUtil.deleteFile(fileUrl);
                        HLog.d(TAG, "endConvert: 删除文件" + fileUrl + (isDeleteSuc ? "成功" : "失败"));
                    }
                }
                HLog.d(TAG, "上传文件服务成功：" + errmsg + " url: " + Arrays.asList(imgUrls).toString());
                if (mUploadFileResultObserver != null) {
                    // imgUrls is the varargs array from the upload callback, wrapped as a
                    // fixed-size list view.
                    mUploadFileResultObserver.onBatchSuccessCallBack(Arrays.asList(imgUrls));
                }

            }

            @Override
            public void onFailed(String url, int code, String msg) {
                if (mUploadFileResultObserver != null) {
                    mUploadFileResultObserver.onFailedCallBack(url, code, msg);
                }
            }

        });

    }


    public void singleUpload(String localFileUrl, UploadFileResultObserver observer, boolean isClearFile) {
        HLog.d("singleUpload", "singleUpload: " + localFileUrl);
        // Unlike batchUpload, this callback captures the observer directly, so overlapping single
        // uploads each notify their own observer.
        HttpBaseUpload.httpUpload("http://files.example/XHFileServer/file/upload/CA104010", localFileUrl, new RequestCallBack.UploadListener() {
            @Override
            public void onProgress(double progress) {
            }

            @Override
            public void onSuccess(String errno, String errmsg, String fileNetUrl, String... imgUrls) {
                HLog.d(TAG, "单个文件上传 onSuccess: fileNetUrl=" + fileNetUrl);
                if (isClearFile) {
                    boolean isDeleteSuc = FileUtil.deleteFile(localFileUrl);
                    HLog.d(TAG, "endConvert: 删除文件" + localFileUrl + (isDeleteSuc ? "成功" : "失败"));
                }
                if (observer != null) {
                    // A single upload reuses the batch success callback and reports the returned
                    // fileNetUrl as a one-element list.
                    observer.onBatchSuccessCallBack(Collections.singletonList(fileNetUrl));
                }
            }

            @Override
            public void onFailed(String url, int code, String msg) {
                if (observer != null) {
                    observer.onFailedCallBack(url, code, msg);
                }
            }

        });
    }

    /**
     * Receives upload results; onBatchSuccessCallBack serves both batch and single uploads.
     */
    public interface UploadFileResultObserver {
        void onBatchSuccessCallBack(List<String> imgUrls);

        void onFailedCallBack(String url, int code, String errMsg);

    }
}
