/*
 * Captures a question view as an image and shares it with another app, and hands the caller the
 * question to display with or without handwriting. viewSnapshot renders and saves the image and
 * passes its path and size on. sendToResponse wraps these into a share request tagged with
 * questionId and sends it through the hosting activity. setQuestion reads bean, passes its first
 * QTQuestion to callBack, and uses tmpStrokes to stash or restore handwriting according to
 * isShowStrokes.
 */
package com.xh.mistakenotebook.sendquestion

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.text.TextUtils
import android.util.SparseArray
import android.view.ViewGroup
import com.google.gson.Gson
import com.xh.android.base.BaseActivity
import com.xh.android.helper.SendQuesToResponse
import com.xh.common.bean.QuestionBean
import com.xh.common.util.ToastUtils
import com.xh.common.utils.FileUtils
import com.xh.questiontype.bean.QTQuestion
import com.xh.questiontype.bean.QTResultEntity
import com.xh.xhcore.common.http.strategy.LogUtils
import com.zalnerex.open.EntryManager
import com.zalnerex.open.msg.SendMessageToXH
import com.zalnerex.open.msg.XHImageObject
import com.zalnerex.open.msg.XHMediaMessage
import com.zalnerex.open.msg.XHResourceObject
import java.util.ArrayList

/**
 * 题目点亮工具类：设置题目显示，发送题目到响应应用，判断响应应用是否安装
 */
class SendQuestionHelper(var bean: Any?, var callBack: (QTQuestion)->Unit) {

    companion object {
        const val TAG = "SendQuestionHelper"
        const val SHARE_ACTION = "com.xh.arespunc.share"
        const val SHARE_TYPE = "shareType"
        const val IMAGE_CONTENT = "content"
        const val SHARE_TYPE_IMAGE = "IMAGE"
        const val RESPONSE_PACKAGENAME = "com.xh.arespunc"
    }

    /**
     * sendToResponse refuses an empty value; the default "0" passes that check.
     */
    var questionId = "0"
    var isShowStrokes = false
    /**
     * 暂存的笔迹数据
     */
    var tmpStrokes: SparseArray<QTResultEntity>? = null

    /**
     * @param view: 截屏的totalView
     * @param callback：截屏保存的path+截图的宽和高
     */
    fun viewSnapshot(view: ViewGroup, callback: (String, Int, Int)->Unit) {

        // Height is the sum of the children's heights, not the group's own, so stacked children
        // are captured in full: children of 300 and 500 px give an 800 px tall bitmap at the
        // group's width.
        var totalHeight = 0
        for (index in 0 until view.childCount) {
            totalHeight += view.getChildAt(index).height
        }

        val bitmap = Bitmap.createBitmap(view.width, totalHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap) //根据bitmap构造画布
        view.draw(canvas)    //讲传递进来的view画到画布上
        callback(FileUtils.saveBitmapToLocal("screenShot", bitmap), bitmap.width, bitmap.height)
    }


    /**
     * 将题目截图发送到响应应用
     */
    fun sendToResponse(mContext: Context, savePath: String, width: Int, height: Int) {
        // Requires a BaseActivity and a non-empty questionId; otherwise only a toast is shown and
        // nothing is sent.
        if (mContext !is BaseActivity || TextUtils.isEmpty(this.questionId)) {
            ToastUtils.showShort("context:$mContext")
            return
        }


        val req = SendMessageToXH.Req()
        val resourceObject = getResourceObject(this.questionId)
        val mediaMessage = XHMediaMessage()

        val imageObject = getImageObject(width, height, savePath)

        val mediaType = resourceObject.type
        // If the receiver supports the resource's media type, the image is nested inside the
        // resource object carrying questionId; otherwise the bare image is sent without the id.
        if (EntryManager.isMediaTypeSupport(mContext, mediaType)) {
            resourceObject.resourceObject = imageObject
            mediaMessage.mediaObject = resourceObject
        } else {
            mediaMessage.mediaObject = imageObject
        }
        mediaMessage.title = "图片"
        mediaMessage.description = "这是一个图片分享"
        // The context must also implement SendQuesToResponse, or the cast below throws
        // ClassCastException.
        req.message = mediaMessage
        req.transaction = ""

        (mContext as SendQuesToResponse).sendMsgToResponse(req)

        LogUtils.d(TAG, "跳转响应参数---->" + Gson().toJson(req))
    }


    /**
     * 作用：生成分享图片Object对象
     */
    private fun getImageObject(width: Int, height: Int, savePath: String): XHImageObject {

        // imagePath holds a one-element JSON array of ImageItem with path, width and height, not a
        // plain path.
        val imageList = ArrayList<ImageItem>()
        val imageItem = ImageItem()
        imageItem.path = savePath
        imageItem.width = width
        imageItem.height = height

        imageList.add(imageItem)
        val imageData = Gson().toJson(imageList)
        val imageObject = XHImageObject()
        imageObject.imagePath = imageData
        return imageObject
    }

    /**
     * 作用：生成分享资源信息
     */

    private fun getResourceObject(questionId: String): XHResourceObject {
        val resourceObject = XHResourceObject()
        resourceObject.resourceFrom = "SB103007"
        resourceObject.resourceId = questionId

        return resourceObject
    }

    /**
     * 错题本统一设置题目显示， 生成题目
     *
     * @param function  ---->  callback(isTmp, 以http开头的图片地址, "")
     */
    fun setQuestion(function: (Boolean, String?, String?)->Unit) {

        val isTmp = getQsFromWrongQuestionBean(isShowStrokes)
        var imageUrl: String? = null
        if (bean is String && (bean as String).startsWith("http")) {
            imageUrl = bean as String
        }
        function(isTmp, imageUrl, "")
    }

    private fun getQuestionBean(showStrokes: Boolean) {

    }


    private fun getQsFromWrongQuestionBean(showStrokes: Boolean): Boolean {

        // callBack runs only for a QuestionBean with a non-empty question list.
        if (bean !is QuestionBean) {
            return true
        }

        val questionList = (bean as QuestionBean).qtQuestionList
        if (questionList.isNullOrEmpty()) {
            return false
        }

        // Only the first question is used. Showing puts back the stashed strokes, and tmpStrokes
        // is kept, so the toggle can be repeated.
        if (showStrokes) {
            val qtQuestion = questionList[0]
            val sparseArray = tmpStrokes
            if (sparseArray != null) {
                qtQuestion.qtQuestionEntity.resultDataSparse = sparseArray
            }

            callBack(qtQuestion)
        } else {

            // Hiding moves the result data into tmpStrokes before nulling it, so a later show can
            // restore it; if the data is already null, the old stash stays.
            val qtQuestion = questionList[0]
            //暂存resultSparseArray，去笔记
            if (qtQuestion.qtQuestionEntity.resultDataSparse != null) {
                tmpStrokes = qtQuestion.qtQuestionEntity.resultDataSparse
                qtQuestion.qtQuestionEntity.resultDataSparse = null
            }

            callBack(qtQuestion)
        }
        return false
    }


    private fun getQsFromColl(showStrokes: Boolean) {

    }

    /**
     * @return true:显示笔锋，false:不显示
     */
    fun checkShowStrokesBtn(): Boolean {
        return false
    }


    fun showStrokes(showStrokes: Boolean) {

    }

    /**
     * 判断是否安装了响应应用
     */
    fun checkInstallResponse(context: Context): Boolean {
        val packageManager = context.packageManager
        try {
            // getPackageInfo throws when the package is absent, and the catch then leads to false.
            val info = packageManager?.getPackageInfo(RESPONSE_PACKAGENAME, PackageManager.GET_META_DATA)
            return info != null
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }


}
