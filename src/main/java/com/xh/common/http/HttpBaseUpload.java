/*
 * Uploads local files to a file server in three ways: one file straight over HTTP through an
 * upload proxy, one file to a box server with HTTP as the fallback, or a batch handed to a
 * background service. batchUpload stores the caller's listener in a static map under a unique
 * millisecond key and starts BatchUploadIntentService with that key. The service reports back
 * through batchUploadSuc or batchUploadFail, which post the listener call to Utils.sHandler and
 * then remove the map entry. batchUploadForSingle instead starts one HTTP upload per non-empty
 * path and gathers the resulting file paths in static fields, which every call of it shares.
 */
package com.xh.common.http;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.xh.common.service.BatchUploadIntentService;
import com.xh.common.util.Utils;
import com.xh.xhcore.common.http.BaseMicroServer;
import com.xh.xhcore.common.http.XHMicroServerV3;
import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.http.strategy.xh.upload.XHUploadProxy;
import com.xh.xhcore.common.util.XHLog;
import com.zalnerex.service.box.BoxServer;
import com.zalnerex.service.file.FileServiceCallback;
import com.zalnerex.service.file.FileServiceStatus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpBaseUpload {
    public static String APPLICATION_BRANCH = "smartclass";
    private static final String URL = "url";
    private static final String MD5 = "md5";
    private static final String HTTP_RESPONSE = "httpResponse";
    private static final String TAG = "HttpBaseUpload";
    /**
     * Counts the successes in the current batchUploadForSingle run; it is reset to 0 at the start,
     * on completion and on the first failure.
     */
    private static int sFileUploadCount = 0;
    /**
     * Holds one result per entry of the path list, indexed like that list; it is set to null on
     * failure, and later successes read the null as the failure signal.
     */
    private static String[] uploadFileNetUrls = null;

    /**
     * 多张图片批量上传
     */
    public static void batchUpload(final String url, final List<String> localPathList, final String reqFlag, final
    String reqTag, final RequestCallBack.UploadListener listener) {
        // Bad input is reported on the handler with reqFlag as the tag, and no service is started
        // and no map entry is made.
        if (TextUtils.isEmpty(url) || localPathList == null || localPathList.size() == 0) {
            if (listener != null) {
                Utils.sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailed(reqFlag, -1, "文件服务器url或者本地文件路径不能为空!");
                    }
                });

            }
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // The key is the start time in milliseconds, moved forward past any key still in use so
        // that each call keeps its own listener.
        while (listenerMap.containsKey(currentTimeMillis)) {
            currentTimeMillis++;
        }
        listenerMap.put(currentTimeMillis, listener);
        // The listener fires and its entry is removed only when batchUploadSuc or batchUploadFail
        // is later called with the same key.
        Intent intent = new Intent(Utils.getContext(), BatchUploadIntentService.class);
        intent.putExtra("url", url);
        // The paths are copied into an ArrayList, so any List type can be passed.
        intent.putStringArrayListExtra("localPathList", new ArrayList<String>(localPathList));
        intent.putExtra("currentTimeMillis", currentTimeMillis);
        Utils.getContext().startService(intent);
    }

    /**
     * Maps the key from batchUpload to its listener; an entry lives until the posted success or
     * failure Runnable has run on the handler.
     */
    private static Map<Long, RequestCallBack.UploadListener> listenerMap = new HashMap<>();

    /**
     * A key with no entry does nothing; because removal happens inside the posted Runnable after
     * onSuccess, a second report for the same key that arrives before it runs would reach the
     * listener again.
     */
    public static void batchUploadSuc(final long currentTimeMillis, final String[] fileNetUrls) {
        if (listenerMap != null) {
            final RequestCallBack.UploadListener listener = listenerMap.get(currentTimeMillis);
            if (listener != null) {
                Utils.sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess("", "成功!", null, fileNetUrls);
                        /*成功后删除引用*/
                        listenerMap.remove(currentTimeMillis);
                    }
                });
            }
        }
    }

    /**
     * Same lookup and removal as batchUploadSuc, but it passes the service's code and message to
     * onFailed with an empty tag.
     */
    public static void batchUploadFail(final long currentTimeMillis, final int code, final String msg) {
        if (listenerMap != null) {
            final RequestCallBack.UploadListener listener = listenerMap.get(currentTimeMillis);
            if (listener != null) {
                Utils.sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailed("", code, msg);
                        /*失败后删除引用*/
                        listenerMap.remove(currentTimeMillis);
                    }
                });
            }
        }
    }

    private static void batchUploadForSingle(String url, final List<String> localPathList, String reqTag, final
    RequestCallBack.UploadListener listener) {
        if (localPathList == null || localPathList.size() == 0) {
            if (listener != null) {
                listener.onFailed(reqTag, -1, "文件服务器url或者本地文件路径不能为空!");
            }
            return; // 图片路径为空则返回
        }
        // The array is sized to the whole list, empty paths included, so result indices match list
        // positions; for paths a, empty, b the array has length 3, expectedCount is 2 and slot 1
        // stays null.
        sFileUploadCount = 0;
        uploadFileNetUrls = new String[localPathList.size()];
        Log.d(TAG, "batchUploadForSingle: localPathList: " + localPathList);
        int nonEmptyCount = 0;
        for (String path : localPathList) {
            if (!TextUtils.isEmpty(path)) {
                nonEmptyCount++;
            }
        }
        final int expectedCount = nonEmptyCount;
        // A one-element array so the anonymous callbacks can set it; all callbacks started by this
        // call share it, and it stops later failures from reporting a second time.
        final boolean[] failureReported = {false};
        for (final String localPath : localPathList) {
            // Empty paths are skipped and not counted; their slots in the result array stay null.
            if (!TextUtils.isEmpty(localPath)) {
                HttpBaseUpload.httpUpload(url, localPath, new RequestCallBack.UploadListener() {
                    @Override
                    public void onSuccess(String reqTag, String json, String filePath, String... fileNetUrls) {
                        // getPosition returns the first index holding this path whose slot is
                        // still empty, so duplicate paths fill separate slots.
                        int position = getPosition(localPathList, localPath);
                        XHLog.d("debugUser", "position:" + position);

                        // The array is null once any upload in the batch has failed. Failure is
                        // reported to the listener only once per batch.
                        if (uploadFileNetUrls != null) {
                            // The stored value is the filePath from httpUploadNative's success,
                            // not the fileNetUrls varargs.
                            uploadFileNetUrls[position] = filePath;
                            sFileUploadCount++;
                            XHLog.d(TAG, "上传成功： 数量: " + sFileUploadCount);
                            // Completion is reached when the number of successes equals the number
                            // of non-empty paths, whatever order the uploads finish in.
                            if (sFileUploadCount == expectedCount) {
                                sFileUploadCount = 0;
                                listener.onSuccess(reqTag, "成功!", null, uploadFileNetUrls);
                            }
                        } else {
                            if (listener != null && !failureReported[0]) {
                                failureReported[0] = true;
                                sFileUploadCount = 0;
                                uploadFileNetUrls = null;
                                listener.onFailed(reqTag, -1, "批量上传盒子失败!");
                            }
                        }

                    }

                    @Override
                    public void onFailed(String reqTag, int errcode, String msg) {
                        XHLog.d(TAG, "上传失败!");
                        if (listener != null && !failureReported[0]) {
                            failureReported[0] = true;
                            sFileUploadCount = 0;
                            uploadFileNetUrls = null;
                            listener.onFailed(reqTag, -1, "批量上传盒子失败!");
                        }
                    }

                    @Override
                    public void onProgress(double progress) {

                    }
                });
            }
        }

    }

    /**
     * Returns the first index whose path equals localPath and whose result slot is still empty,
     * and falls back to 0 when none match. For the list a, a, the first success for a gets 0 and,
     * once slot 0 is filled, the second gets 1. When the array is null, the first equal path wins.
     */
    private static int getPosition(final List<String> localPathList, String localPath) {
        int position = 0;
        if (localPathList != null && localPathList.size() > 0) {
            for (int i = 0; i < localPathList.size(); i++) {
                String s = localPathList.get(i);
                if (s != null && s.equals(localPath)
                        && (uploadFileNetUrls == null || uploadFileNetUrls[i] == null)) {
                    position = i;
                    break;
                }
            }

        }

        return position;
    }

    /**
     * Always returns 0; the real result reaches the caller only through the listener.
     */
    public static int httpUpload(String url, String path, RequestCallBack.UploadListener listener) {
        httpUploadNative(url, path, listener);
        return 0;
    }

    /**
     * 盒子（校级）上传文件
     */
    public static void uploadToBox(final String url, final String path, final RequestCallBack.UploadListener
            listener) {
        Log.d(TAG, "uploadToBox: 盒子（校级）上传文件 url = " + url);

        // Empty paths fail at once on the calling thread, without a post to the handler.
        if (TextUtils.isEmpty(path)) {
            if (listener != null) {
                listener.onFailed("", -1, "本地地址不能为空");
            }
            return;
        }

        // The box request is placed in a folder named by the app name and today's date.
        FileServiceStatus.UploadRequest uploadReq = new FileServiceStatus.UploadRequest("SB103013", path);
        uploadReq.setFolder(getUploadJsonObject());
        uploadReq.setSyncType(2);

        // 走异步回调的方式上传，失败了则使用IDC上传
        BoxServer.getInstance().upload(uploadReq, new FileServiceCallback.Upload() {

            @Override
            public void failed(int errorCode, String errorMessage) {
                Log.d(TAG, "上传盒子失败，使用IDC上传 onError: code = " + errorCode + " errorMessage = " + errorMessage);
                httpUploadNative(url, path, listener);
            }

            @Override
            public void remoteFailed(FileServiceStatus.UploadResponse uploadRep) {
                Log.d(TAG, "上传盒子成功，上传远程服务端失败 remoteFailed: uploadRep = " + uploadRep);
                // 上传盒子成功，但是上传远程服务器失败。此时也要认为是失败，使用IDC上传
                httpUploadNative(url, path, listener);
            }

            @Override
            public void success(final FileServiceStatus.UploadResponse uploadRep) {
                // code 为 1 视为成功，否则使用IDC上传
                if (uploadRep.getCode() == 1) {
                    Log.d(TAG, "上传盒子成功 onNext: uploadRep.getUrl() = " + uploadRep.getUrl());
                    Utils.sHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                // The box URL is passed both as filePath and as the only
                                // fileNetUrls entry.
                                listener.onSuccess("", "", uploadRep.getUrl(), uploadRep.getUrl());
                            }
                        }
                    });
                } else {
                    Log.d(TAG, "上传盒子失败，使用IDC上传 onNext: uploadRep = " + uploadRep);
                    httpUploadNative(url, path, listener);
                }
            }
        });

    }

    public static void httpUploadNative(final String url, final String path, final RequestCallBack
            .UploadListener listener) {
        Log.d(TAG, "httpUploadNative: url = " + url + " localPath = " + path);
        if (TextUtils.isEmpty(path)) {
            if (listener != null) {
                listener.onFailed("", -1, "本地地址不能为空");
            }
            return;
        }
        // Sends the file with a 5000 ms timeout, asks for callbacks on the main thread, and adds
        // the app name and the yyyyMMdd date as extra path segments.
        XHUploadProxy.createOkHttp()
                .setLocalPath(path)
                .setUrl(url)
                .setTimeout_2(5000L)
                .setExchangeToMainThread(true)
                .setAliyunExtraPath(new ArrayList<String>() {
                    {
                        this.add(getAppName());
                        this.add(getTimeStr());
                    }
                })
                .setCallback(new XHRequestCallBack.XHUploadCallBack() {

                    @Override
                    public void success(int index, final String filePath) {
                        Log.d(TAG, "IDC上传成功: filePath = " + filePath + " listener = " + listener);
                        // The result is posted to Utils.sHandler even though main-thread exchange
                        // was requested, so the listener runs in a later message.
                        Utils.sHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    // fileNetUrls is a single empty string here; callers wanting
                                    // the uploaded location must read filePath.
                                    listener.onSuccess("", "", filePath, "");
                                }
                            }
                        });
                    }

                    @Override
                    public void failed(final int code, final String msg) {
                        Log.e(TAG, "IDC上传失败: code = " + code + " msg = " + msg);
                        Utils.sHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onFailed("", code, msg);
                                }
                            }
                        });
                    }
                })
                .request();
    }

    private static BaseMicroServer
    .ServerUrlUnify getServerUrl(String server, int broadId) {
        return XHMicroServerV3.getInstance().getServerUrl(server, broadId);
    }

    /**
     * Returns the service URL with suffix appended as plain string concatenation; for a base B and
     * suffix /x the result is B/x. It returns null, after logging, when the looked-up URL is
     * empty.
     */
    protected static String getMicroUrl(String server, int broad, String suffix) {
        BaseMicroServer.ServerUrlUnify uploadSred = getServerUrl(server, broad);
        String url = uploadSred.getUrl();
        if (TextUtils.isEmpty(url)) {
            XHLog.e(TAG, "获取服务地址为空");
            return null;
        }
        url += suffix;
        return url;
    }

    /**
     * Builds the JSON text of an object with timeout 60; the JSONException is only printed, and
     * the object is still serialized.
     */
    private static String getNetJsonParam() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("timeout", 60);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * 获取盒子上传文件的参数路径
     */
    private static String getUploadJsonObject() {
        // Gives a relative folder of the form app name, a slash, then today's date as eight digits
        // in yyyyMMdd form.
        String dir = getAppName() + "/" + getTimeStr();
        return dir;
    }

    /**
     * One formatter shared by all calls, with a fixed pattern and locale and the default time
     * zone.
     */
    private final static SimpleDateFormat sSimpleDateFormat = new
            SimpleDateFormat("yyyyMMdd", Locale.CHINA);

    /**
     * Formats the current time, so a batch that runs across midnight can produce two different
     * dates.
     */
    private static String getTimeStr() {
        return sSimpleDateFormat.format(new Date(System.currentTimeMillis()));
    }

    private static String getAppName() {
        return "XhMarket";
    }
}
