/*
 * Drives the crop-and-upload flow for captured question images: the raw paths, the cropped paths,
 * the compressed paths and the file-server URLs are kept as four LiveData lists, one per stage.
 * doZipImage compares the sizes of these lists with the raw list to decide where to resume. It
 * then either submits straight away, uploads the compressed files, or clears both downstream lists
 * and hands over to the caller's conversion step. doConvert2webp feeds doUploadFileService, which
 * then calls startUploadTeaQuestion. Every terminal outcome is reported through teaCreateResult as
 * "成功" or "失败".
 */
package com.xh.wronganswer.errordetail.viewmodel

import android.util.Log
import android.util.SparseArray
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.http.HttpBusinessBaseReq
import com.xh.common.log.HLog
import com.xh.common.util.GsonUtil
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.networkclient.HttpRequest
import com.xh.wronganswer.base.BaseResultBean
import com.xh.wronganswer.base.UserBasicsBean
import com.xh.wronganswer.base.UserRoleConfig
import com.xh.wronganswer.errordetail.bean.QuestionDetailBean
import com.xh.wronganswer.errordetail.request.DetailRequestInterface
import com.xh.wronganswer.errordetail.utils.ScreenshotViewUtil
import com.xh.wronganswer.errordetail.weiget.ImageCropView
import com.xh.wronganswer.home.HomeModel
import com.xh.wronganswer.utils.UploadFileManager
import com.xh.xhcore.common.util.XHFileUtil
import java.util.Locale

class ImageCropViewModel : ViewModel() {

    companion object {
        private const val TAG = "ImageCropViewModel"
    }

    /**
     * 页面关联的房间id
     */
    var mRoomId: Long = 0

    /**
     * Third argument of the upload URL format, and converted to Int for the student submission.
     */
    var taskId: Long = 0

    /**
     * 截图 或者 拍照得到的原始图片 local_media path List
     */
    val mImagePathList = MutableLiveData<List<String>>()

    /**
     * 原始图片 裁剪后得到的图片path List
     */
    val mCropImagePathList: MutableLiveData<List<String>> = MutableLiveData<List<String>>()

    /**
     * doZipImage 压缩后的图片 list
     */
    val mUploadImagePathList: MutableLiveData<MutableList<String>> = MutableLiveData<MutableList<String>>()

    /**
     * 文件服务器返回的图片 list
     */
    var mFileServiceImagePathList: MutableLiveData<MutableList<String>> = MutableLiveData<MutableList<String>>()

    /**
     * 调用 老师端-上传题目接口 是否成功
     * 成功:"成功" 失败:"失败"
     */
    var teaCreateResult: MutableLiveData<String?> = MutableLiveData<String?>()


    /**
     * 上传文件至文件服务器
     */
    fun doZipImage(needConvert2webp: (() -> Unit)) {
        // The progress dialog is hidden by doConvert2webp's callback, by a failed file upload or
        // by the result of the question upload.
        CommonDialogHelper.getInstance().showProgress(true)
        // Resume check: with 3 raw images and 3 cached URLs the upload is submitted directly. If
        // either list has no value, its size is null, so the first branch also runs when both have
        // no value.
        if (mFileServiceImagePathList.value?.size == mImagePathList.value?.size) {
            // 如果图片都已经已经得到文件服务器返回的线上地址，直接调接口
            startUploadTeaQuestion()
        } else if (mUploadImagePathList.value?.size == mImagePathList.value?.size) {
            //    压缩完所有图片
            doUploadFileService()
        } else {
            // 文件list置空
            mFileServiceImagePathList.value?.clear()
            // clear() mutates the held lists in place without notifying observers; when a list has
            // no value yet, nothing happens here and doConvert2webp creates it later.
            mUploadImagePathList.value?.clear()

            /**
             * 对裁剪后的图片进行压缩处理 转为 webp格式
             */
            needConvert2webp()
        }
    }

    /**
     * 老师端-上传题目
     */
    fun startUploadTeaQuestion() {
        /**
         * request
         */
        val requestUrl = String.format(
            Locale.getDefault(),
            DetailRequestInterface.TEA_UPLOAD_QUESTION,
            mRoomId,
            UserBasicsBean.mUserId,
            taskId
        )
        // The arguments are consumed positionally, so room id, user id and task id must stay in
        // the order the format string expects.
        Log.d(TAG, "老师端-上传题目 请求url=$requestUrl")

        // One request item per file-server URL, in upload order; an absent URL list gives an empty
        // request.
        var reqBeanList: ArrayList<UploadQuestionReqBean> =
            ArrayList<UploadQuestionReqBean>().apply {
                mFileServiceImagePathList.value?.forEach { fileUrl ->
                    this.add(
                        UploadQuestionReqBean(
                            "",
                            "",
                            "2",
                            fileUrl
                        )
                    )
                }
            }
        Log.d(
            TAG,
            "老师端-上传题目  参数list:  $reqBeanList"
        )
        // Students submit through HomeModel as a JSON string and skip the POST below; only
        // teachers reach the business request.
        if (UserRoleConfig.isStu()) {
            // 学生端-上交题目
            HomeModel.uploadStuAnswer(mRoomId, taskId.toInt(), GsonUtil.toJsonStr(reqBeanList), {
                CommonDialogHelper.getInstance().hideProgress()
                teaCreateResult.value = "成功"
            }) {
                CommonDialogHelper.getInstance().hideProgress()
                teaCreateResult.value = "失败"
                ToastUtils.showShort(it.msg.toString())
            }
            return
        }

        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.POST,
            requestUrl,
            reqBeanList,
            object :
                BaseRequestCallBack<BaseResultBean<List<QuestionDetailBean>>>() {
                override fun successCallBack(result: BaseResultBean<List<QuestionDetailBean>>?) {
                    CommonDialogHelper.getInstance().hideProgress()
                    // Only code 200 counts as success; any other code, or a null result, is
                    // reported as "失败" with the server message.
                    if (result?.code == 200) {
                        teaCreateResult.value = "成功"
                    } else {
                        teaCreateResult.value = "失败"
                        ToastUtils.showShort(result?.msg.toString())
                    }
                }

                override fun failedCallBack(errorCode: Int, errorMsg: String?) {
                    CommonDialogHelper.getInstance().hideProgress()
                    teaCreateResult.value = "失败"
                    ToastUtils.showShort(errorMsg.toString())
                }
            })
    }

    /**
     * 图片裁剪
     */
    fun doCropImage(imageCropView: ImageCropView, currentItem: Int, cropSuccessInvoke: (() -> Unit)) {
        // Preconditions for onCropSuccess: mCropImagePathList must already hold a list with more
        // than currentItem entries, otherwise the !! or the index assignment throws.
        imageCropView.startCropImage(object : ImageCropView.OnCropImageListener {
            override fun onStartCrop() {
                CommonDialogHelper.getInstance().showProgress(true);
            }

            override fun onCropSuccess(imageLocalPath: String?) {
                CommonDialogHelper.getInstance().hideProgress();
                // A new list is assigned rather than editing in place, so observers of
                // mCropImagePathList are notified.
                mCropImagePathList.value = ArrayList<String>().apply {
                    this.addAll(mCropImagePathList.value!!)
                    this[currentItem] = imageLocalPath!!
                }
                // A crop invalidates the compressed files and URLs. With 3 images both lists drop
                // to size 0, so the next doZipImage takes its last branch and reconverts.
                mFileServiceImagePathList.value?.clear()
                mUploadImagePathList.value?.clear()
                cropSuccessInvoke()
            }

            override fun onCropFailed(msg: String?) {
                CommonDialogHelper.getInstance().hideProgress();
                HLog.d(TAG, "裁剪失败： " + msg)
            }
        })
    }


    /**
     * 对裁剪后的图片进行压缩处理 转为 webp格式
     */
    fun doConvert2webp(imgCropImageViewList: MutableList<ImageCropView>) {
        // Views whose mImagePath file is missing are skipped, so this list can be shorter than
        // mImagePathList.
        var imgPathList = ArrayList<String>().apply {
            imgCropImageViewList.forEach { imageCropView: ImageCropView ->
                if (XHFileUtil.isFileExists(imageCropView.mImagePath)) {
                    this.add(imageCropView.mImagePath!!)
                }
            }
        }

        ScreenshotViewUtil.saveBitmapToFullScreenBitmap(imgPathList) { map: SparseArray<String>? ->
            CommonDialogHelper.getInstance().hideProgress()
            // A null map means conversion failed, and it is reported as "失败" without uploading.
            if (map == null) {
                teaCreateResult.value = "失败"
            } else {
                var intSize: Int = map.size()
                // SparseArray iterates in ascending key order, so the converted paths are appended
                // in key order. Because the list was cleared beforehand, add(i, …) places each
                // path at the end.
                for (i in 0 until intSize) {
                    var key = map.keyAt(i)
                    if (mUploadImagePathList.value == null) {
                        mUploadImagePathList.value = ArrayList<String>()
                    }

                    //    decodeFile中的图片 加入到mUploadImagePathList中
                    var mDecodeImagePathList1 = mUploadImagePathList.value!!
                    var get = map.get(key)
                    mDecodeImagePathList1.add(i, get)
                }
                doUploadFileService()
            }
        }
    }

    /**
     * 调用文件服务接口上传文件
     */
    private fun doUploadFileService() {
        // Uploads whatever mUploadImagePathList currently holds.
        UploadFileManager.getInstance()
            .batchUpload(mUploadImagePathList.value, object : UploadFileManager.UploadFileResultObserver {
                override fun onBatchSuccessCallBack(onlineFilePathList: MutableList<String>?) {
                    HLog.d(TAG, "上传文件服务成功：" + onlineFilePathList)
                    // Caching the returned URLs lets a retry of doZipImage skip compression and
                    // uploading when the URL count matches the image count.
                    mFileServiceImagePathList.value = onlineFilePathList
                    //    上传接口服务器 获取解析成功后的数据结果
                    startUploadTeaQuestion()
                }

                // Failure reporting is the same as the other upload failures: the progress dialog
                // is hidden, a toast is shown and "失败" is posted.
                override fun onFailedCallBack(
                    reqFlag: String?,
                    errorCode: Int,
                    errorStr: String?,
                ) {
                    CommonDialogHelper.getInstance().hideProgress()
                    ToastUtils.showShort("上传文件服务器失败！ code:$errorCode errorMsg: $errorStr")
                    HLog.d(TAG, "上传文件服务失败： $errorStr  code: $errorCode")
                    teaCreateResult.value = "失败"
                }
            }, false)
    }

    /**
     * 删除预览页图片
     */
    fun removeImagePath(currentItem: Int) {
        //    删除上部预览图判断
        if (!Utils.isListEmpty(mImagePathList.value) && (mImagePathList.value?.size ?: 0) > currentItem) {
            // 截图或者原始图片数据
            mImagePathList.value = ArrayList<String>().apply {
                // Copies then removes, so a new list instance reaches observers; an out-of-range
                // index leaves the list unchanged.
                this.addAll(this@ImageCropViewModel.mImagePathList.value!!)
                this.removeAt(currentItem)
            }
        }

        // Checked separately from the raw list, so the two lists can differ in length and each is
        // trimmed only when it holds currentItem.
        if (!Utils.isListEmpty(mCropImagePathList.value) && (mCropImagePathList.value?.size
                ?: 0) > currentItem
        ) {
            // 裁剪处理后的图片数据
            mCropImagePathList.value = ArrayList<String>().apply {
                this.addAll(this@ImageCropViewModel.mCropImagePathList.value!!)
                this.removeAt(currentItem)
            }
        }
    }


}
