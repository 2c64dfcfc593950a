/*
 * Downloads a courseware package to a local file, unzips it, and starts a service that
 * batch-downloads the videos it lists, reporting each stage through callbacks. downloadSingleFile
 * reports through DownloadSingleFileInfo while the download dialog is shown and updated.
 * cwpUnZipDownload stores one shared listener and registers messageListener, then either reuses a
 * folder already unzipped and marked valid or unzips first, and then calls batchDownload. The
 * service's results come back as messages that messageListener turns into CwpUnzipAndDownloadInfo.
 * Because the object is a singleton, clear must be called to drop the listener and unregister
 * messageListener.
 */
package com.xh.wronganswer.utils.download

import android.content.Intent
import android.util.Log
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.common.log.HLog
import com.xh.common.util.ContextMessage
import com.xh.common.util.FileUtil
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.common.util.ViewHandler
import com.xh.player.util.CWPVideoUrlUtils
import com.xh.player.util.UnZipCwpUtil
import com.xh.wronganswer.utils.DownLoadDialogHelper
import com.xh.wronganswer.utils.DownloadFileManager
import com.xh.wronganswer.utils.FilePathUtil
import com.xh.xhcore.common.util.XHFileUtil
import java.io.File

/**
 * Function : 下载课件过程中的解压、下载统一处理类
 *
 */
object CwpDownloadUnZipManger {
    /**
     * Only one listener is held at a time: each cwpUnZipDownload call overwrites it, and every
     * unzip or batch result goes to whichever listener is current when it arrives.
     */
    var iBatchDownloadCallback: BatchDownloadFinishListener? = null
    var TAG = "CwpDownloadUnZipManger"

    fun downloadSingleFile(
        onlineUrl: String,
        localCwpPath: String = FilePathUtil.getDownLoadPath(),
        function: (DownloadSingleFileInfo) -> Unit
    ) {

        // With the default directory the default path is used unchanged; otherwise only its file
        // name is kept and placed under localCwpPath, so localCwpPath "/sdcard/x" and a default
        // ending in "abc.cwp" give "/sdcard/x/abc.cwp".
        val defaultLocalFile = FilePathUtil.getLocalCwpPath(onlineUrl)
        val localFile = if (localCwpPath == FilePathUtil.getDownLoadPath()) defaultLocalFile
        else File(localCwpPath, File(defaultLocalFile).name).path
        Log.d(TAG, "开始下载本地路径localFile: $localFile, localCwpPath: $localCwpPath onlineUrl：$onlineUrl")
        // Any file already at the target path counts as downloaded: type 4 is reported at once,
        // with no start or progress events and no dialog.
        if (File(localFile).exists()) {
            Log.d(TAG, "downloadSingleFile: 下载过直接返回")
            function.invoke(DownloadSingleFileInfo(type = 4, localPath = localFile))
            return
        }
        DownloadFileManager
            .downloadFile(onlineUrl, localFile, object :
                DownloadFileManager.DownloadFileObserver {
                override fun onStartDownload(isOutSide: Boolean) {
                    Log.d(TAG, "开始下载： onStartDownload")
                    // Dialog changes are posted to the main thread, while function is invoked
                    // directly on whatever thread delivers the observer callback.
                    ViewHandler.runOnMain { DownLoadDialogHelper.getInstance().showDownLoadDialog() }
                    function.invoke(DownloadSingleFileInfo(type = 1, progress = 0))
                }

                override fun onDownloadProgress(currentProgress: Int) {
                    ViewHandler.runOnMain { DownLoadDialogHelper.getInstance().setDownloadProgress(currentProgress) }
                    function.invoke(DownloadSingleFileInfo(type = 3, progress = currentProgress))
                }

                override fun onDownloadSuccess(localPath: String, vararg objectParameter: Any) {
                    //下载成功,关闭窗口
                    ViewHandler.runOnMain { DownLoadDialogHelper.getInstance().dissmisDownLoadDialog() }
                    Log.d(TAG, "下载成功:localPath: $localPath")
                    // Reports the localFile computed above, not the localPath argument the
                    // observer passes in.
                    function.invoke(DownloadSingleFileInfo(type = 4, localPath = localFile))
                }

                override fun onDownloadFailed(code: Int, message: String?) {
                    //下载失败,关闭窗口
                    ViewHandler.runOnMain { DownLoadDialogHelper.getInstance().dissmisDownLoadDialog() }
                    Log.d(TAG, "下载失败:code: $code,msg: $message")
                    ToastUtils.showLongSafe("下载失败!$message")
                    // Failure uses type 3, the same type as progress events, carrying the code and
                    // message with progress left at 0.
                    function.invoke(
                        DownloadSingleFileInfo(
                            type = 3,
                            code = code,
                            msg = message
                        )
                    )
                }
            })
    }

    /**
     * Function : 微课包解压、批量下载
     */
    fun cwpUnZipDownload(localPath: String, callback: BatchDownloadFinishListener) {
        this.iBatchDownloadCallback = callback
        ContextMessage.addMessageListener(messageListener)
        //从微课本地路径中获取微课名字
        HLog.d(TAG, "---微课本地路径是localPath: $localPath")
        // The name is the text between the last "/" and the last ".", so "/a/b/lesson.cwp" gives
        // "lesson"; the path needs a dot after its last slash or substring throws.
        val cwpName = localPath.substring(localPath.lastIndexOf("/") + 1, localPath.lastIndexOf("."))
        HLog.d(TAG, "微课名称name:$cwpName")
        //判断是否需要解压
        val unzipPath = FilePathUtil.getDownLoadPath() + cwpName
        HLog.d(TAG, "---微课解压本地路径是: $unzipPath")
        // The marker file sits inside the unzip folder and is named after the package, so "lesson"
        // gives "lesson/lesson.valid".
        val validFile = File(unzipPath, "$cwpName.valid")
        //检查解压目录是否被修改
        val newCWP = UnZipCwpUtil.getInstance().checkUnzipFolderModified(unzipPath)
        HLog.d(TAG, "解压文件是否有更改isModified：  $newCWP")
        // An unzip is reused only when the marker exists and the folder is reported unchanged; a
        // missing marker or a modified folder both force a fresh unzip over the same path.
        if (validFile.exists() && !newCWP) {//本地已解压且没修改过，直接批量下载
            batchDownload(unzipPath)
        } else {//未解压或已修改，先解压并标记为有效，再批量下载
            unzipCwpFile(localPath, unzipPath, validFile,
                object : OnUnZipCwpListener {
                    override fun onUnZipCwpProcess(progress: Int) {

                    }

                    override fun onUnZipCwpComplete(unzipPath: String) {
                        batchDownload(unzipPath)
                    }

                    override fun onUnZipCwpError(path: String, unzipPath: String) {
                        //解压失败
                        ToastUtils.showShort("解压失败!")
                        HLog.d(TAG, "课件解压失败! path: $path unzipPath: $unzipPath")
                        iBatchDownloadCallback?.batchDownFinish(
                            CwpUnzipAndDownloadInfo(
                                type = 1,
                                code = -1,
                                msg = "课件解压失败! path: $path unzipPath: $unzipPath",
                                localPathMap = null
                            )
                        )
                        // The package and the unzip folder are deleted only after the listener has
                        // been told of the failure, so a later attempt must download the package
                        // again.
                        FileUtil.deleteDirectoryFile(path)
                        FileUtil.deleteDirectoryFile(unzipPath)
                    }
                })
        }
    }

    /**
     * Function : 开始批量下载
     */
    private fun batchDownload(unzipPath: String?) {
        // Result types across this object: 1 means unzip failure, 2 means success, and 3 means the
        // batch download failed.
        if (unzipPath.isNullOrEmpty()) {
            iBatchDownloadCallback?.batchDownFinish(
                CwpUnzipAndDownloadInfo(
                    type = 1,
                    code = -1,
                    msg = "课件解压失败! unzipPath: $unzipPath",
                    localPathMap = null
                )
            )
            return
        }
        val videoUrlList = CWPVideoUrlUtils.getVideoUrlsList(unzipPath)
        // With no video URLs, success is reported at once with a null map and no service is
        // started.
        if (videoUrlList.isNullOrEmpty()) {
            HLog.d(TAG, "没有视频下载任务 unzipPath:$unzipPath")
            iBatchDownloadCallback?.batchDownFinish(
                CwpUnzipAndDownloadInfo(
                    type = 2,
                    code = 0,
                    msg = "",
                    localPathMap = null
                )
            )
        } else {
            startBatchDownloadIntentService(videoUrlList)
        }
    }

    /**
     * Translates the service's completion messages into results for the current listener; on
     * success args is cast to a map, and any other message ID is ignored.
     */
    @Suppress("UNCHECKED_CAST")
    private val messageListener = ContextMessage.IMessageListener { messageID, args ->

        when (messageID) {
            "batch_download_suc" -> {
                iBatchDownloadCallback?.batchDownFinish(
                    CwpUnzipAndDownloadInfo(
                        type = 2,
                        code = 0,
                        msg = "成功",
                        localPathMap = args as Map<String, String>?
                    )
                )

            }
            "batch_download_fail" -> {
                iBatchDownloadCallback?.batchDownFinish(
                    CwpUnzipAndDownloadInfo(
                        type = 3,
                        code = -1,
                        msg = "批量下载失败",
                        localPathMap = null
                    )
                )
            }
        }
    }

    /**
     * Function : 开始批量下载视频的IntentService
     */
    private fun startBatchDownloadIntentService(videoDownloadEntities: List<String>) {
        val intent = Intent()
        // The list is cast to ArrayList for the extra, so getVideoUrlsList must return an
        // ArrayList or this throws ClassCastException.
        intent.putStringArrayListExtra("batch_download_urls", videoDownloadEntities as ArrayList<String>)
        intent.action = "batch_download_action"
        // Restricting the intent to this app's package lets the service be found by its action
        // alone.
        intent.setPackage(Utils.getContext().packageName)
        Utils.getContext().startService(intent)
    }

    /**
     * Function : 微课解压
     */
    private fun unzipCwpFile(cwpLocalPath: String, unzipPath: String, validFile: File, onUnZipCwpListener: OnUnZipCwpListener?) {

        //开始解压
        UnZipCwpUtil.getInstance().unZip(cwpLocalPath, unzipPath,
            object : UnZipCwpUtil.UnZipCwpObserver {

                override fun onUnZipCwpProcess(process: Int) {
                    onUnZipCwpListener?.onUnZipCwpProcess(process)
                }

                // The marker is created only after the unzip completes, so an interrupted unzip
                // leaves no marker and the next call unzips again.
                override fun onUnZipCwpComplete(unzipPath: String) {
                    //解压完成,创建有效标记文件
                    HLog.d(TAG, "解压后的目录: $unzipPath")
                    XHFileUtil.createOrExistsFile(validFile)
                    onUnZipCwpListener?.onUnZipCwpComplete(unzipPath)
                }

                // Both the partial folder and any marker are removed before the listener is told,
                // so a failed unzip is never reused.
                override fun onUnZipCwpError() {
                    //解压失败,异常处理
                    HLog.d(TAG, "解压失败")
                    FileUtil.deleteFile(unzipPath)
                    XHFileUtil.deleteFile(validFile)
                    onUnZipCwpListener?.onUnZipCwpError(cwpLocalPath, unzipPath)
                }
            })
    }


    /**
     * Must be called once results are no longer wanted, or the singleton keeps the listener and
     * stays registered for messages.
     */
    fun clear() {
        this.iBatchDownloadCallback = null
        ContextMessage.removeMessageListener(messageListener)
    }

    interface BatchDownloadFinishListener {
        fun batchDownFinish(cwpUnzipAndDownloadInfo: CwpUnzipAndDownloadInfo)
    }

    interface OnUnZipCwpListener {
        fun onUnZipCwpComplete(unzipPath: String)
        fun onUnZipCwpError(path: String, unzipPath: String)
        fun onUnZipCwpProcess(progress: Int)
    }

    /**
     * type is 1 for unzip failure, 2 for success, and 3 for batch failure; localPathMap is set
     * only when the service reports success.
     */
    data class CwpUnzipAndDownloadInfo(
        var type: Int,
        /*下载失败code*/
        var code: Int,
        /*下载失败字段*/
        var msg: String,
        /*成功下载的path集合*/
        var localPathMap: Map<String, String>?,
    )

    /**
     * type is 1 at download start, 3 for progress or failure, and 4 when localPath is ready.
     */
    data class DownloadSingleFileInfo(
        var type: Int,
        /*下载失败code*/
        var code: Int = 0,
        /*下载失败字段*/
        var msg: String? = "",
        /*本地路径*/
        var localPath: String = "",
        /*进度*/
        var progress: Int = 0
    )
}
