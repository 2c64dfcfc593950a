/*
 * Launches an external courseware recorder app, waits for its finish broadcast, uploads the
 * returned recording and reports the outcome to a single listener. enterCwpRecord checks that the
 * recorder is installed, registers a fresh RecordFinishReceiver for an action built from this
 * app's package name, and starts the recorder with the path, type and course JSON in a bundle. The
 * receiver then calls endRecord, which unregisters it and uploads the file through
 * UploadFileManager. After a successful upload, endRecord moves the local file into the download
 * directory under the uploaded file's name. Every outcome of endRecord reaches
 * recordFinishListener as a MicroCourseFinishBean, and retryUpload and enterCwpPlay reuse the same
 * course JSON bean.
 */
package com.xh.wronganswer.utils.record

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.util.Pair
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.log.HLog
import com.xh.common.util.ContextMessage
import com.xh.common.util.FileUtil
import com.xh.common.util.GsonUtil
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.wronganswer.errordetail.bean.MicroCourseFinishBean
import com.xh.wronganswer.base.CommonConstant
import com.xh.wronganswer.errordetail.bean.MicroCourseJsonBean
import com.xh.wronganswer.msg.PlayerViewActivity
import com.xh.wronganswer.utils.AppUtil
import com.xh.wronganswer.utils.FilePathUtil
import com.xh.wronganswer.utils.UploadFileManager
import com.xh.xhcore.common.util.XHAppUtil
import java.io.File

/**
 * 拉起录课宝录制课件管理器 ， 注册接收课件录制完成的回调
 */
object RecordCwpManager {

    /**
     * Bundle key that asks the recorder to answer with a sticky broadcast; RecordFinishReceiver
     * reads the same key to decide whether to remove that broadcast.
     */
    const val STICKY_BROADCAST=    "courseware_sticky_broadcast"
    const val CWP_MAKER_PACKAGE = "com.zalnerex.cwpmaker"
    const val CWP_MAKER_CLASS = "com.zalnerex.cwpmaker.MainActivity"
    const val COURSE_EXTRA_DATA = "course_extra_data"

    const val RECORD_TEMP = "record"
    const val PDF_TEMP = "pdf_temp"
    const val IMG_TEMP = "img_temp"

    const val COURSEWARE_TYPE_NONE = "NONE"
    const val COURSEWARE_TYPE_COURSE = "COURSE"
    const val COURSEWARE_TYPE_PPT = "PPT"
    const val COURSEWARE_TYPE_IMAGE = "IMAGE"
    const val COURSEWARE_TYPE_PDF = "PDF"

    /**
     * Prefixed with this app's package name, so the action differs for each installed app; it is
     * passed to the recorder under RECORD_RECEIVER_ACTION_TYPE.
     */
    val RECORD_RECEIVER_ACTION = "${XHAppUtil.getPackageName()}.record.finish_receiver"
    const val RECORD_RECEIVER_ACTION_TYPE = "upload_broadcast_receiver"

    /**
     * Holds the currently registered receiver so that register() and endRecord can unregister it;
     * it is null when nothing is registered.
     */
    var recordFinishReceiver: RecordFinishReceiver? = null

    /**
     * Only one listener is kept: a later addRecordFinishListener call replaces the earlier one,
     * and passing null removes it.
     */
    var recordFinishListener: RecordFinishListener? = null

    public fun addRecordFinishListener(recordFinishListener: RecordFinishListener?) {
        this.recordFinishListener = recordFinishListener
    }

    /**
     * 获取录课宝录制的微课文件 临时存储文件夹
     */
    fun getRecordBaseTempPath(): String {
        // The directory is prepared through FileUtil.initHideDirectory before the path is
        // returned, so callers can write into it directly.
        val path = FilePathUtil.zalneRexFileBasePath+ File.separator + RECORD_TEMP
        FileUtil.initHideDirectory(path)
        return  path
    }

    /**
     *  注册
     */
    private fun register() {
        // Unregisters any earlier receiver first, so repeated launches leave one receiver
        // registered and its per-instance one-second guard starts fresh.
        if (null != recordFinishReceiver) {
            Utils.getContext().unregisterReceiver(recordFinishReceiver)
        }
        recordFinishReceiver= RecordFinishReceiver()
        val filter = IntentFilter(RECORD_RECEIVER_ACTION)
        Utils.getContext().registerReceiver(recordFinishReceiver, filter)
    }

    /**
     *  进入微课录制
     * @param imgPath 录课宝要打开的资源地址
     * @param taskType 类型
     * @param json 课件信息完整最原始传过来的课件信息
     */
    fun enterCwpRecord(imgPath: String, taskType: String, json: String) {
        // Returns before registering anything when the recorder package is missing, so no receiver
        // is left waiting.
        if (!AppUtil.isAppInstalled(Utils.getContext(), CWP_MAKER_PACKAGE)) {
            ToastUtils.showLongSafe("请先安装录课宝")
            return
        }
        register()
        // The tag only records the launch time, which the receiver logs.
        RecordFinishReceiver.setStartTag(Pair("录制微课", System.currentTimeMillis().toString()))
        val intent = Intent()
        intent.component = ComponentName(CWP_MAKER_PACKAGE, CWP_MAKER_CLASS)
        val bundle = Bundle()
        bundle.putString("path",imgPath)
        bundle.putBoolean("extra_video",false)
        Log.d("RecordManager", "enterImmediate: imgPath = $imgPath" + " isStartVideo = false" +  " exist = ${if (TextUtils.isEmpty(imgPath)) "" else File(imgPath).exists()}")

        bundle.putString("courseware_type", taskType)
        // Tells the recorder which action to broadcast when it finishes; it must match the filter
        // registered in register().
        bundle.putString(RECORD_RECEIVER_ACTION_TYPE, RECORD_RECEIVER_ACTION) //录制完成的广播识别信息
        bundle.putBoolean(STICKY_BROADCAST, true)                             //录制完成后以粘性广播返回
        bundle.putString(COURSE_EXTRA_DATA, json)    //课件信息
        intent.putExtras(bundle)
        // NEW_TASK together with CLEAR_TASK starts the recorder in a fresh task and clears any
        // task it already had open.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        ContextMessage.getTopActivity().startActivity(intent)
    }

    /**
     * 录制结束：解注册广播，上传微课文件并回调结果
     */
    fun endRecord(path: String?, videoPath: String?, time: Long, json: String?) {
        // The progress dialog is hidden again on each exit path: the empty-path return and both
        // upload callbacks.
        CommonDialogHelper.getInstance().showProgress()
        ToastUtils.showLongSafe("微课上传中...")
        // Unregistering before the upload means no further finish broadcast reaches the receiver
        // while this upload runs.
        if (null != recordFinishReceiver) {   //解注册广播
            Utils.getContext().unregisterReceiver(recordFinishReceiver)
            recordFinishReceiver=null
        }
        // An empty path yields a failure result with a null bean, whereas the upload failures
        // below still return the parsed course JSON.
        if (TextUtils.isEmpty(path)) {
            HLog.d("RecordCwpManager", "录课宝返回微课本地路径为空")
            ToastUtils.showLongSafe("微课路径为空!")
            CommonDialogHelper.getInstance().hideProgress()
            sendFinishMessage(false, "失败：localPath为空!", null)
            return
        }
        UploadFileManager.getInstance().singleUpload(path, object : UploadFileManager.UploadFileResultObserver {
            override fun onBatchSuccessCallBack(onlineFilePathList: MutableList<String>?) {
                CommonDialogHelper.getInstance().hideProgress()
                HLog.d("RecordCwpManager", "微课上传成功onlineFilePathList：$onlineFilePathList")
                // The first returned URL is taken as the course URL.
                val onlineUrl: String? = onlineFilePathList?.get(0)
                // A missing URL counts as a failure, and tempLocalPath keeps the local file so
                // that retryUpload can send it again.
                if (onlineUrl.isNullOrEmpty()) {
                    HLog.d("RecordCwpManager", "失败：onlineUrl为空! onlineUrl：$onlineUrl")
                    val microCourseJsonBean: MicroCourseJsonBean = GsonUtil.fromJson(MicroCourseJsonBean::class.java, json);
                    microCourseJsonBean.duration = time
                    microCourseJsonBean.tempLocalPath = path
                    sendFinishMessage(false, "失败：onlineUrl为空!", microCourseJsonBean)
                    return
                }
                // The local file is moved only after a successful upload; on failure it stays at
                // path, which is where tempLocalPath points.
                move2MicroFile(path, onlineUrl)
                val microCourseJsonBean: MicroCourseJsonBean = GsonUtil.fromJson(MicroCourseJsonBean::class.java, json);
                microCourseJsonBean.duration = time
                microCourseJsonBean.url = onlineUrl
                sendFinishMessage(true, "",microCourseJsonBean)
                HLog.d("RecordCwpManager", "微课上传成功url： ${onlineUrl} , json：${json} , 微课时长：${time} ,videoPath: $videoPath")
            }

            // Builds the same failure bean as the empty-URL case, with the error text appended to
            // the message.
            override fun onFailedCallBack(tag: String?, errCode: Int, errmsg: String?) {
                CommonDialogHelper.getInstance().hideProgress()
                ToastUtils.showShort("微课上传失败...")
                Log.d("RecordCwpManager", "onFailedCallBack: 微课上传失败: errmsg: $errmsg")
                val microCourseJsonBean: MicroCourseJsonBean = GsonUtil.fromJson(MicroCourseJsonBean::class.java, json);
                microCourseJsonBean.duration = time
                microCourseJsonBean.tempLocalPath = path
                sendFinishMessage(false, "上传失败：$errmsg", microCourseJsonBean)
            }
        }, false)
    }

    /**
     * 重新上传上次上传失败的微课（本地文件 tempLocalPath、时长 duration）
     */
    fun retryUpload(microCourseJsonBean: MicroCourseJsonBean) {
        // Feeds the stored local path and duration back through endRecord with a null videoPath;
        // the bean is serialised again so that endRecord can parse it and set url or
        // tempLocalPath.
        endRecord(microCourseJsonBean.tempLocalPath, null, microCourseJsonBean.duration, GsonUtil.toJsonStr(microCourseJsonBean))
    }

    /**
     * 播放已解压的微课
     * @param path 解压后的微课目录
     * @param json 微课信息（MicroCourseJsonBean）
     */
    fun enterCwpPlay(path: String?, json: String) {
        // The JSON supplies only the online URL and course id; the local path comes from the
        // caller.
        val microCourseJsonBean = GsonUtil.fromJson(MicroCourseJsonBean::class.java, json)
        val intent = Intent(Utils.getContext(), PlayerViewActivity::class.java)
        intent.putExtra(CommonConstant.CWP_LOCAL_PATH, path)
        intent.putExtra(CommonConstant.CWP_ONLINE_URL, microCourseJsonBean.url)
        intent.putExtra(CommonConstant.CWP_COURSE_ID, microCourseJsonBean.microCourseId)
        ContextMessage.getTopActivity().startActivity(intent)
    }

    /**
     *  移动微课后缀为.cwp的文件 到下载目录中
     * @param filePath 微课 文件本地路径
     *  @param fileOnlineUrl 文件上传后的在线url
     */
    fun move2MicroFile(filePath: String?,fileOnlineUrl:String):String {
        if (TextUtils.isEmpty(filePath)) {
            return ""
        }
        // Names the target after the last segment of the online URL; for example,
        // .../files/ab12.cwp gives ab12.cwp under the download path. With no slash, lastIndexOf
        // returns -1 and the whole URL becomes the name.
        val fileName = fileOnlineUrl.substring(fileOnlineUrl.lastIndexOf("/") + 1)
        val target = FilePathUtil.getDownLoadPath()+ File.separator + fileName
        FileUtil.moveFile(filePath, target)
        return target
    }

    /**
     * When no listener is set, the result is dropped.
     */
    private fun sendFinishMessage(success: Boolean, msg: String,microCourseJsonBean: MicroCourseJsonBean?) {
        val finishBean= MicroCourseFinishBean(success,msg,microCourseJsonBean)
        recordFinishListener?.recordFinish(finishBean)
    }


    interface RecordFinishListener {
        /**
         * @param  finishBean 是否成功、提示信息及微课信息
         */
        fun recordFinish(finishBean: MicroCourseFinishBean)
    }


}
