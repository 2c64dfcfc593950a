/*
 * Builds file and directory paths under the external storage root, mostly shaped as
 * zalnerex/{schoolId}/{area}/{package name}/{userId}, plus stroke files under the path from
 * IMGFileUtils. Each path is recomputed on every read from UserBasicsBean, so results follow the
 * current school and user. A few getters also create directories as a side effect, while the rest
 * only return strings.
 */
package com.xh.wronganswer.utils

import android.annotation.SuppressLint
import android.os.Environment
import android.text.TextUtils
import android.util.Log

import com.xh.common.util.FileUtil
import com.xh.common.util.IMGFileUtils
import com.xh.wronganswer.base.UserBasicsBean
import com.xh.xhcore.common.util.XHAppUtil
import com.xh.xhcore.common.util.XHLog

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object FilePathUtil {
    private const val PATH_DATABASE = "databases"
    private const val FILE_BASE = "filebases"
    private const val OPERATION_LOG = "oper_log"
    private const val CACHE_FILE = "browser_cache"
    private const val PATH_ZALNEREX = "zalnerex"
    private const val CLOUD_SAMPLE_VIDEO = "sample_video"
    val userIdByPackage: Int
        /**
         * 错题宝使用userId, 注意userId=0代表未登录,正式环境是不存在的,只要有登录用户;就是非0
         *
         * @return userId
         */
        get() {
            val mUserId = UserBasicsBean.mUserId
            // A null id yields 0, and a non-numeric id makes parseInt throw NumberFormatException.
            return if (mUserId != null) {
                Integer.parseInt(mUserId)
            } else 0
        }

    /**
     * 获取文件根目录
     * zalnerex/{schoolId}/filebases/{projectCode}/{userId}
     */
    val zalneRexFileBasePath: String
        get() = (Environment.getExternalStorageDirectory().absoluteFile.path
                + File.separator + PATH_ZALNEREX + File.separator
                + UserBasicsBean.mSchoolId?.toInt()
                + File.separator + FILE_BASE
                + File.separator + XHAppUtil.getPackageName()
                + File.separator + userIdByPackage)

    /**
     * 获取数据库文件路径
     *
     * @return
     */
    val dbPath: String
        get() {
            val sdcardFile = Environment.getExternalStorageDirectory().absoluteFile
            val userId = userIdByPackage
            // The school id and user id are joined as text, so a null school id becomes the
            // literal null in the path. Unlike the file base path, this one ends with a separator.
            return (sdcardFile.path + File.separator + PATH_ZALNEREX + File.separator
                    + UserBasicsBean.mSchoolId?.toInt() + File.separator + PATH_DATABASE
                    + File.separator + XHAppUtil.getPackageName() + File.separator
                    + userId + File.separator)
        }

    /**
     * 操作日志路径
     *
     * @return oper_log路径
     * @see path拼接：zalnerex/{schoolId}/filebases/{projectCode}/{userId}/oper_log
     */
    val operationLogPath: String
        get() {
            // Reading this property creates the oper_log directory and its parents if they are
            // missing, so even a path lookup touches storage.
            val path = zalneRexFileBasePath + File.separator + OPERATION_LOG
            val file = File(path)
            if (!file.exists()) {
                file.mkdirs()
            }
            XHLog.d("xhhyj", "getOperationLogPath:$path")
            return path
        }

    /**
     * 获取cache文件夹路径
     *
     * @return cache文件夹路径
     */
    val cachePath: String
        get() = zalneRexFileBasePath + File.separator + CACHE_FILE

    /**
     * 获取语音返回路径
     */
    fun getWordAudioLocalPath(audioUrl: String): String {
        // Takes the text between the last slash and the last dot, e.g. a/b/hello.mp3 gives hello,
        // so the extension is dropped. A URL with no dot after its last slash makes substring
        // throw.
        val name = audioUrl.substring(audioUrl.lastIndexOf("/") + 1,
                audioUrl.lastIndexOf("."))
        return (zalneRexFileBasePath + File.separator + "word_audio"
                + File.separator + name)
    }

    const val DOWNLOADRES = "wronganswer_resource" //资源下载路径
    fun getDownLoadPath(): String {
        // The returned path ends with a separator, so callers can append a file name directly, as
        // getLocalCwpPath does.
        val path = zalneRexFileBasePath + File.separator + DOWNLOADRES + File.separator
        FileUtil.initHideDirectory(path)
        return path
    }

    fun getCloudBeanDownloadPath(fileName: String): String {
        // fileName is appended right after sample_video with no separator, so it needs a leading
        // separator to land inside that folder.
        return zalneRexFileBasePath + File.separator + CLOUD_SAMPLE_VIDEO + fileName
    }

    /**
     * 获取下载时的临时文件路径
     */
    fun getCloudBeanDownloadTempPath(fileName: String): String {
        // The temp path is the final path with temp appended, which keeps both files in the same
        // directory.
        return getCloudBeanDownloadPath(fileName) + "temp"
    }

    private val wrongAnswerStrokesPath: String
        private get() = IMGFileUtils.getZalneRexPath() + File.separator + "wrong_answer" + File.separator + "strokes"

    fun getLocalFilePathByOnlineUrl(strokesFileUrl: String): String {
        // Input without a slash returns an empty string instead of a path. Otherwise the text
        // after the last slash becomes the file name.
        if (strokesFileUrl.contains("/")) {
            val fileName = strokesFileUrl.substring(strokesFileUrl.lastIndexOf("/") + 1)
            return wrongAnswerStrokesPath + File.separator + fileName
        }
        return ""
    }

    val filePathWithTime: String
        get() {
            // With second precision, two reads within the same second return the same path, and
            // this getter creates no directory.
            val format = SimpleDateFormat("yyyyMMddHHmmss", Locale.US)
            return wrongAnswerStrokesPath + File.separator + format.format(Date())
        }

    fun getFilePathWithTime(index: Int, suffix: String): String {
        // Millisecond time plus the caller's index keeps names apart within one batch, e.g. index
        // 2 and suffix .png give the 17-digit time followed by 2.png.
        @SuppressLint("SimpleDateFormat") val format = SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US)
        val root = File(wrongAnswerStrokesPath)
        if (!root.isDirectory) {
            try {
                // mkdir creates only the last directory level, so the parent directories must
                // already exist for it to succeed. Only an exception is logged.
                root.mkdir()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return root.toString() + File.separator + format.format(Date()) + index + suffix
    }

    fun getLocalCwpPath(downLoadUrl: String): String {
        // 获取文件名
        var cwpName = downLoadUrl.substring(downLoadUrl.lastIndexOf("/") + 1)
        Log.d("getLocalCwpPath", "***zipUrl:" + downLoadUrl + "    name:" + cwpName)
        if (!TextUtils.isEmpty(cwpName)) {
            // Every ?! sequence is removed from the name before it is appended to the download
            // folder, which getDownLoadPath also initialises.
            cwpName = cwpName.replace("?!", "")
        }
        return getDownLoadPath() + cwpName
    }
}
