/*
 * Wraps HttpBaseDownload.download and relays its callbacks to an optional DownloadFileObserver.
 * beforeStart becomes onStartDownload, onProgress becomes a percentage, and success or failure go
 * to the matching observer method. The caller's extra objectParameter values take no part in the
 * download; they are passed back unchanged with the saved path on success. A null observer still
 * starts the download, and only the notifications are dropped.
 */
package com.xh.wronganswer.utils

import com.xh.common.http.HttpBaseDownload
import com.xh.xhcore.common.http.strategy.xh.download.XHDownloadOkHttpProxy

/**
 * Description: 下载管理器
 */
object DownloadFileManager {
    interface DownloadFileObserver {
        /**
         *  @param  isOutSide true 圈外下载 false 圈内下载
         */
        fun onStartDownload(isOutSide: Boolean)
        fun onDownloadSuccess(localPath: String, vararg objectParameter: Any)
        fun onDownloadProgress(currentProgress: Int)
        fun onDownloadFailed(code: Int, msg: String?)
    }

    fun downloadFile(
        onlineUrl: String,
        localPath: String,
        downloadFileObserver: DownloadFileObserver?,
        vararg objectParameter: Any
    ) {
        HttpBaseDownload.download(
            onlineUrl,
            localPath,
            true,
            object : HttpBaseDownload.BaseDownloadCallBack() {
                override fun onSuccess(savePath: String) {
                    // The path reported here is the savePath given by the library, not the
                    // localPath the caller passed in.
                    downloadFileObserver?.onDownloadSuccess(savePath, *objectParameter)
                }

                override fun onFailed(errorCode: Int, errorMsg: String) {
                    downloadFileObserver?.onDownloadFailed(errorCode, errorMsg)
                }

                override fun onProgress(
                    id: Int,
                    total: Double,
                    now: Double,
                    jsonParam: String
                ) {
                    super.onProgress(id, total, now, jsonParam)
                    // The percentage is now*100/total truncated toward zero, e.g. 512 of 2048
                    // gives 25. With total 0 the Double division yields NaN or Infinity, which
                    // toInt turns into 0 or Int.MAX_VALUE.
                    downloadFileObserver?.onDownloadProgress(((now*100/total).toInt()))
                }

                override fun beforeStart(downloadType: Int, downloadProxy: XHDownloadOkHttpProxy) {
                    super.beforeStart(downloadType, downloadProxy)
                    // isOutSide is true only when the download type equals 3; every other type
                    // reports false.
                    downloadFileObserver?.onStartDownload(downloadType == 3)
                }
            })
    }
}
