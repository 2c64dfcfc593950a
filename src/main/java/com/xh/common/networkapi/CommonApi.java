/*
 * Declares the shared file operations callers use through AbstractOnApiListener or returned
 * UploadResBean values: lecture-file download, synchronous and listener-based uploads, batch
 * upload with results delivered as a map, and a question-content fetch.
 */
package com.xh.common.networkapi;

import com.xh.common.bean.QuestionContent;
import com.xh.common.networkapi.listener.AbstractOnApiListener;
import com.xh.common.networkapi.request.QuestionInfoRequest;
import com.xh.common.networkapi.response.UploadResBean;

import java.util.List;
import java.util.Map;

/**
 * 通用接口
 */
public interface CommonApi {

    /**
     * 领读文件下载
     * @param  url 下载地址
     * @param savePath 本地存储地址
     */
    void downloadLectureFile(String url, String savePath, AbstractOnApiListener<String> listener);

    /**
     * 同步上传文件
     * @param filePath 文件路径
     */
    UploadResBean uploadFileSync(String filePath);

    /**
     * @param aliyunExtraPath  阿里云存储路径
     */
    UploadResBean uploadFileSync(String filePath, String aliyunExtraPath);

   /**
     * 上传文件
     * @param filePath 文件路径
     * @param aliyunExtraPath  阿里云存储路径
     */
    UploadResBean uploadFile(String filePath, String aliyunExtraPath, boolean async, AbstractOnApiListener<UploadResBean> listener);

    /**
     * 上传文件
     */
    void uploadFile(String filePath, AbstractOnApiListener<String> listener);

    /**
     * 批量上传文件
     */
    void batchUploadFile(List<String> filePath, AbstractOnApiListener<Map<String, String>> listener);

    /**
     * Delivers a list of QuestionContent for the given QuestionInfoRequest through the listener;
     * nothing is returned directly.
     */
    void getQuestionContent(QuestionInfoRequest request, AbstractOnApiListener<List<QuestionContent>> listener);
}
