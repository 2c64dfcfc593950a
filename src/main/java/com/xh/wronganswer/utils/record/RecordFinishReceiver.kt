/*
 * Receives the recorder's finish broadcast, gives the returned course file and video new random
 * names, and hands them to RecordCwpManager.endRecord. A broadcast that arrives within one second
 * of the last one handled by the same instance is ignored, and a sticky broadcast is removed once
 * it has been handled.
 */
package com.xh.wronganswer.utils.record

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.util.Pair
import com.xh.common.log.HLog
import com.xh.common.util.FileUtil
import java.io.File
import java.util.UUID

/**
 * 接收录课宝录制完成的广播
 * 一秒内只响应一次
 */
class RecordFinishReceiver : BroadcastReceiver() {

    /**
     * Time of the last handled broadcast; it starts at 0, so the first broadcast always passes the
     * one-second check.
     */
    private var lastTime: Long = 0
    private val TAG = "RecordFinishReceiver"

    companion object {
        /**
         * Shared across all instances and used only for logging.
         */
        private var startTag: Pair<String, String>? = null
        fun setStartTag(startTag: Pair<String, String>?) {
            Companion.startTag = startTag
            if (Companion.startTag != null) {

                HLog.d("RecordFinishReceiver", "setStartTag: startTag = " +
                        "(${startTag?.first},${startTag?.second})")
            }
        }
    }

    val INTERCEPT_TIME=1000

    override fun onReceive(context: Context, intent: Intent) {
        val currentTime = System.currentTimeMillis()
        startTag?.let {
            Log.d("RecordFinishReceiver", "onReceive: startTag = (${it.first},${it.second})")
        }
        // Because of Math.abs, a broadcast also gets through if the clock moved backwards by more
        // than a second.
        if (Math.abs(currentTime - lastTime) > INTERCEPT_TIME) {
            lastTime = currentTime
            val path = intent.getStringExtra("path")
            // The duration arrives as an int, or 0 if it is absent, and is widened to Long for
            // endRecord.
            val time = intent.getIntExtra("time", 0)
            val videoPath = intent.getStringExtra("video_path")
            val courseExtraData = intent.getStringExtra("course_extra_data")
            HLog.d(TAG, "onReceive: =================")
            HLog.d(TAG, "onReceive: videoPath: $videoPath")
            //微课后缀
            val newCwpPath = path?.let { replaceFileUuidName(it, ".cwp") }
            val newVideoUuidPath: String? = videoPath?.let { replaceFileUuidName(it, ".mp4") }
            HLog.d(TAG, "onReceive: path = $newCwpPath videoPath = $newVideoUuidPath time = $time this = ${hashCode()}")

            RecordCwpManager.endRecord(newCwpPath, newVideoUuidPath, time.toLong(), courseExtraData)
            // The sticky broadcast is removed only after endRecord has been called, so it is not
            // delivered again to a receiver registered later.
            if (intent.getBooleanExtra(RecordCwpManager.STICKY_BROADCAST, false))      //粘性广播处理后移除
                context.removeStickyBroadcast(intent)
        }
    }

    /**
     *  替换文件的uuid命名
     * @param filePath 文件路径
     * @param suffixFile 新文件名后缀，如 .cwp 或 .mp4
     */
    private fun replaceFileUuidName(filePath:String,suffixFile:String):String{
        if(TextUtils.isEmpty(filePath))
            return ""
        var file = File(filePath)
        var replaceUrl: String? = null
        val uuidFileName = FileUtil.getFileNameWithExtension(filePath)
        // Replaces every occurrence of the file name in the path; for example, /rec/a1.cwp becomes
        // /rec/ followed by 32 hex characters and .cwp.
        replaceUrl = filePath.replace(uuidFileName, genUUID() + suffixFile, false)
        // If the file is missing or the rename fails, the original path is returned unchanged.
        if (file.exists() && file.renameTo(File(replaceUrl))) {
            return replaceUrl
        }
        return filePath
    }


    /**
     * 生成uuid
     */
    fun genUUID(): String {
         // Removing the four hyphens leaves a 32-character hex string.
         return UUID.randomUUID().toString().replace("-".toRegex(),"")
    }


}
