/*
 * Uploads a list of local files through HttpBaseUpload and reports either all resulting URLs in
 * list order or a failure, keyed by the caller's timestamp. onHandleIntent starts one upload per
 * existing file and counts each missing file as already done, using its local path as the result.
 * It then polls a volatile flag until a callback marks the batch finished, so the IntentService
 * worker handles one batch at a time. Callbacks share static slots, a count and a batch id under
 * the class lock. A callback whose captured id no longer matches returns without effect.
 */
package com.xh.common.service;

import android.app.IntentService;
import android.content.Intent;

import com.xh.common.http.HttpBaseUpload;
import com.xh.common.http.RequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;
import com.xh.xhcore.common.util.XHFileUtil;

import java.util.List;

/**
 * 批量上传文件
 */
public class BatchUploadIntentService extends IntentService {

    /**
     * Extra holding the caller's timestamp; it is passed back unchanged to batchUploadSuc or
     * batchUploadFail so the caller can match the result.
     */
    public static final String CURRENT_TIME = "currentTimeMillis";

    /**
     * 文件服务器 url
     */
    public static final String UPLOAD_URL = "url";

    /**
     * 需要上传的本地文件
     */
    public static final String LOCAL_PATH_LIST = "localPathList";
    /**
     * One slot per entry of the current path list, filled at that entry's index; replaced at each
     * batch start and set to null after a failure.
     */
    private static String[] uploadFileNetUrls;//上传后的网络图片url
    private static int sFileUploadCount;
    /**
     * Incremented under the class lock when each batch starts; callbacks compare their captured
     * copy against it.
     */
    private static int sBatchId;

    public BatchUploadIntentService() {
        super("");
    }

    public BatchUploadIntentService(String name) {
        super(name);
    }

    /**
     * Written by upload callbacks, possibly on other threads, and polled by the worker loop below,
     * hence volatile.
     */
    volatile boolean thisOnceUploadHasFinshed = false;
    /**
     * Total milliseconds slept across all intents this instance handles; used only for logging.
     */
    long executeTime = 0;


    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            thisOnceUploadHasFinshed = true;
        } else {
            // -1 when the caller supplied no timestamp.
            long currentTimeMillis = intent.getLongExtra(CURRENT_TIME, -1);
            try {
                thisOnceUploadHasFinshed = false;
                /*
                 * 文件服务器url
                 */
                final String upLoadurl = intent.getStringExtra(UPLOAD_URL);
                List<String> localPathList = intent.getStringArrayListExtra(LOCAL_PATH_LIST);
                // A missing or empty list fails at once with code -1 and ends the wait.
                if (localPathList == null || localPathList.size() == 0) {
                    HttpBaseUpload.batchUploadFail(currentTimeMillis, -1, "文件服务器url或者本地文件路径不能为空!");
                    thisOnceUploadHasFinshed = true;
                }else{

                    final int fileSize = localPathList.size();
                    final int batchId;
                    // The reset happens under the same lock the callbacks take, so a callback can
                    // never see a half-reset batch.
                    synchronized (BatchUploadIntentService.class) {
                        batchId = ++sBatchId;
                        thisOnceUploadHasFinshed = false;
                        sFileUploadCount = 0;
                        uploadFileNetUrls = new String[fileSize];
                    }
                    StringBuilder builder = new StringBuilder();
                    for (final String localPath : localPathList) {
                        builder.append(localPath).append(",");
                        // Example: for paths [a, b] with b missing, b's own path goes straight
                        // into slot 1, and only a is uploaded.
                        if (XHFileUtil.isFileExists(localPath)) {
                            HttpBaseUpload.httpUpload(upLoadurl, localPath, new RequestCallBack.UploadListener() {
                                @Override
                                public void onSuccess(String url, String method, String resultString, String... msg) {
                                    synchronized (BatchUploadIntentService.class) {
                                        if (batchId != sBatchId) {
                                            return;
                                        }
                                        // Runs while holding the lock, so the count and slots it
                                        // touches belong to this batch.
                                        uploadBitmapSuccess(localPath, localPathList, resultString, currentTimeMillis);
                                    }
                                }

                                @Override
                                public void onFailed(String url, int errorCode, String errorString) {
                                    HLog.d("xhhyj", "上传失败! errorCode： " + errorCode + " errorStr：  " + errorString);
                                    synchronized (BatchUploadIntentService.class) {
                                        if (batchId != sBatchId) {
                                            return;
                                        }
                                        // A failure ends the wait for the whole batch and clears
                                        // the count and slots for this batch id.
                                        sFileUploadCount = 0;
                                        uploadFileNetUrls = null;
                                        HttpBaseUpload.batchUploadFail(currentTimeMillis, -1, "批量上传盒子失败!");
                                        thisOnceUploadHasFinshed = true;
                                    }
                                }

                                @Override
                                public void onProgress(double progress) {

                                }
                            });
                        }else {
                            synchronized (BatchUploadIntentService.class) {
                                uploadBitmapSuccess(localPath, localPathList, localPath, currentTimeMillis);
                            }
                        }

                    }
                    HLog.d("xhhyj", "onHandleIntent: 文件数量=" + fileSize + " 需要上传的文件路径=" + builder.toString());
                }

            } catch (Exception e) {
                e.printStackTrace();
                HLog.d("xhhyj", e.getMessage());
                HttpBaseUpload.batchUploadFail(currentTimeMillis, -1, e.getMessage());
                thisOnceUploadHasFinshed = true;
            }
        }
        // Blocks the worker, polling every 200 ms, until a callback or an error path sets the
        // flag. IntentService handles intents one after another, so the next batch waits for this
        // one. An interrupt is only printed, and polling continues.
        while (true) {
            if (thisOnceUploadHasFinshed) {
                break;
            }
            try {
                Thread.sleep(200);
                executeTime += 200;
                ZhLog.logNoToSave("保证同步检测" + executeTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Callers hold the class lock. It stores the result at the matching index and, once the count
     * equals the list size, reports the whole array.
     */
    private void uploadBitmapSuccess(String localPath, List<String> localPathList, String resultString, long currentTimeMillis) {
        int position = getPosition(localPathList, localPath);
        HLog.d("xhhyj", "position:" + position);
        // Null after an onFailed in this batch, which has already reported the failure, so later
        // successes of the same batch are dropped.
        if (uploadFileNetUrls != null) {
            uploadFileNetUrls[position] = resultString;
            sFileUploadCount++;
            HLog.d("xhhyj", "上传成功： 数量: " + sFileUploadCount);
            // Example: with paths [x, y, x], results fill slots 0, 1 and 2; the third result makes
            // the count 3, so the count is reset and the 3 URLs are reported.
            if (sFileUploadCount == localPathList.size()) {
                sFileUploadCount = 0;
                HttpBaseUpload.batchUploadSuc(currentTimeMillis, uploadFileNetUrls);
                thisOnceUploadHasFinshed = true;
            }
        }
    }

    /**
     * Returns the first index equal to s whose slot is still empty, or 0 when nothing matches.
     * Duplicate paths therefore fill separate slots.
     */
    private static int getPosition(List<String> data, String s) {
        // Index used when no entry matches.
        int i = 0;
        if (data != null && data.size() > 0) {
            for (int i1 = 0; i1 < data.size(); i1++) {
                String key = data.get(i1);
                if (key != null && key.equals(s)
                        && (uploadFileNetUrls == null || uploadFileNetUrls[i1] == null)) {

                    i = i1;
                    break;
                }
            }
        }
        return i;

    }
}
