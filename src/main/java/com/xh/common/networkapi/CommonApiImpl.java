/*
 * Wraps the inherited request helpers into the CommonApi calls: a question-content query, single
 * and batch file uploads to a fixed file-server address, and a lecture download. Each method
 * brackets its body with AppMethodBeat.i and AppMethodBeat.o using one shared id, and every return
 * path calls o first, so the pairs stay balanced. Single uploads pass postFileRequest's result
 * straight through. batchUploadFile wraps the caller's listener, parses the returned JSON array
 * and reports success only after isUploadSuccess has matched the result against the uploaded
 * paths.
 */
package com.xh.common.networkapi;

import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xh.android.bean.RequestFailBean;
import com.xh.common.bean.QuestionContent;
import com.xh.common.manager.UserManager;
import com.xh.common.networkapi.listener.AbstractOnApiListener;
import com.xh.common.networkapi.request.QuestionInfoRequest;
import com.xh.common.networkapi.response.UploadResBean;
import com.xh.common.networkapi.response.ZipUploadFilesRes;
import com.xh.common.utils.FileUtils;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络库收口
 */
public class CommonApiImpl extends BaseBrushApiImpl implements CommonApi {

    @Override
    public void getQuestionContent(QuestionInfoRequest request, AbstractOnApiListener<List<QuestionContent>> listener) {
        AppMethodBeat.i(23433);
        // When checkUserNotEmpty fails, nothing is sent and the listener is never called, so the
        // caller gets no callback. Otherwise the user id fills the %s of the template, e.g. id 42
        // gives /api/v1/question/user/42/content.
        if(checkUserNotEmpty()) {
            String useId = UserManager.getInstance().getUserId();
            String url = String.format(Locale.getDefault(), NetworkConstant.URL_GET_QUESTION_CONTENT, useId);
            postRequest("SA201008", url, request, listener);
        }
        AppMethodBeat.o(23433);
    }

    @Override
    public UploadResBean uploadFileSync(String tempPath, String bizTag) {
        AppMethodBeat.i(23434);
        // Runs with getIdNeedSync false and no listener, so the caller relies only on the returned
        // bean.
        UploadResBean resBean = postFileRequest("https://files.example/XHFileServer/file/upload/CA201001", tempPath, bizTag, false, null);
        AppMethodBeat.o(23434);
        return resBean;
    }

    @Override
    public UploadResBean uploadFile(String tempPath, String bizTag, boolean getIdNeedSync, AbstractOnApiListener<UploadResBean> listener) {
        AppMethodBeat.i(23435);
        UploadResBean resBean = postFileRequest("https://files.example/XHFileServer/file/upload/CA201001", tempPath, bizTag, getIdNeedSync, listener);
        AppMethodBeat.o(23435);
        return resBean;
    }

    @Override
    public UploadResBean uploadFileSync(String tempPath) {
        AppMethodBeat.i(23439);
        // Delegates with an empty bizTag, so both overloads share one endpoint and the same flags.
        UploadResBean resBean = uploadFileSync(tempPath, "");
        AppMethodBeat.o(23439);
        return resBean;
    }

    @Override
    public void uploadFile(String tempPath, AbstractOnApiListener<String> listener) {
        AppMethodBeat.i(23441);
        // Uses the listener-based postFileRequest overload; nothing is returned, so the result
        // reaches the caller only through the listener.
        postFileRequest("https://files.example/XHFileServer/file/upload/CA201001", tempPath, listener);
        AppMethodBeat.o(23441);
    }

    @Override
    public void downloadLectureFile(String url, String filePathName, AbstractOnApiListener<String> listener) {
        AppMethodBeat.i(23442);
        downloadFileRequestWithBox(url, filePathName, listener);
        AppMethodBeat.o(23442);
    }

    @Override
    public void batchUploadFile(final List<String> tempPathArray, final AbstractOnApiListener<Map<String, String>> listener) {
        AppMethodBeat.i(23444);
        // The zip endpoint takes all paths in one request and answers with a single string. The
        // anonymous listener turns that string into a path-to-URL map before the caller's listener
        // hears anything. The caller's listener is used without a null check, so it must not be
        // null.
        postFileRequest("https://files.example/XHFileServer/file/zip/upload/CA201001", tempPathArray, new AbstractOnApiListener<String>() {
            @Override
            public void onSuccess(String content) {
                AppMethodBeat.i(31748);
                Map<String, String> uploadedFilesURLMap = new HashMap<>();
                boolean isUploadSuccess = true;
                String errorInfo = "";
                if (TextUtils.isEmpty(content)) {
                    isUploadSuccess = false;
                    errorInfo = "文件上传失败!（无返回内容）";
                } else {
                    try {
                        // The body must be a JSON array of objects, and only url and md5 are read.
                        // optString turns a missing key into an empty string, which
                        // isUploadSuccess then rejects when it is the url.
                        JSONArray jsonArray = new JSONArray(content);
                        List<ZipUploadFilesRes> list = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            ZipUploadFilesRes zipUploadFilesRes = new ZipUploadFilesRes();
                            zipUploadFilesRes.setUrl(jsonObject.optString("url"));
                            zipUploadFilesRes.setMd5(jsonObject.optString("md5"));
                            list.add(zipUploadFilesRes);
                        }
                        try {
                            // Results are matched to paths purely by position: paths [a, b] with
                            // response [{url: u1}, {url: u2}] give {a=u1, b=u2}. A duplicated path
                            // keeps only its last URL, because HashMap.put overwrites the earlier
                            // one.
                            if (isUploadSuccess(tempPathArray, list)) {
                                int size = tempPathArray.size();
                                for (int i = 0; i < size; i++) {
                                    uploadedFilesURLMap.put(tempPathArray.get(i), list.get(i).getUrl());
                                }
                            } else {
                                isUploadSuccess = false;
                                errorInfo = "文件服务：返回内容与上传的文件不匹配！";
                            }
                        } catch (IllegalStateException e) {
                            isUploadSuccess = false;
                            errorInfo = "文件服务：返回内容解析失败！";
                            LogUtils.e("批量上传解析JSON失败--> " + content + ",e--->" + e.toString());
                        }
                    } catch (JSONException e) {
                        isUploadSuccess = false;
                        errorInfo = "文件服务：返回内容解析失败！";
                        LogUtils.e("批量上传解析JSON失败--> " + content + ",e--->" + e.toString());
                    } catch (Exception e) {
                        isUploadSuccess = false;
                        errorInfo = "文件服务：返回内容解析失败！";
                        LogUtils.e("批量上传解析JSON失败--> " + content + ",e--->" + e.toString());
                    }
                }

                // Each response ends in exactly one call to the caller's listener: onSuccess with
                // the map, or onError with the collected tip.
                if (isUploadSuccess) {
                    listener.onSuccess(uploadedFilesURLMap);
                } else {
                    RequestFailBean bean = new RequestFailBean();
                    bean.setTipInfo(errorInfo);
                    listener.onError(bean);
                }
                AppMethodBeat.o(31748);
            }

            @Override
            public void onError(RequestFailBean bean) {
                AppMethodBeat.i(31756);
                // Transport failures are forwarded unchanged before they are logged.
                listener.onError(bean);
                LogUtils.d("upload", "bean.msg--->" + bean.getBusinessErrorMsg() + ",bean,tipInfo--" + bean.getTipInfo() + ",bean-->" + bean.toString());
                AppMethodBeat.o(31756);
            }

        });
        AppMethodBeat.o(23444);
    }

    /**
     * 检测上传文件响应结果
     */
    private boolean isUploadSuccess(List<String> tempPathArray, List<ZipUploadFilesRes> list) {
        AppMethodBeat.i(23447);
        // Rejects null lists, an empty path list and any count mismatch, so two paths with a
        // one-element response fail here. md5 values are never checked.
        if (tempPathArray == null || list == null || tempPathArray.size() == 0 || tempPathArray.size() != list.size()) {
            AppMethodBeat.o(23447);
            return false;
        }

        for (String path : tempPathArray) {
            if (TextUtils.isEmpty(path)) {
                AppMethodBeat.o(23447);
                return false;
            }
        }

        for (ZipUploadFilesRes zipUploadFilesRes : list) {
            // Each URL must be non-empty and pass FileUtils.checkIsUrl; a single bad entry fails
            // the whole batch.
            if (TextUtils.isEmpty(zipUploadFilesRes.getUrl()) || !FileUtils.checkIsUrl(zipUploadFilesRes.getUrl())) {
                AppMethodBeat.o(23447);
                return false;
            }
        }
        AppMethodBeat.o(23447);
        return true;
    }
}
