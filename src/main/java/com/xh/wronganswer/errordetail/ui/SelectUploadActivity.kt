/*
 * Lets the user pick pictures from the device gallery or take a photo, then sends the chosen paths
 * to ImageCropActivity. The view model loads the image folders. The observed result fills a
 * two-column grid whose first cell is a camera entry, and a folder fragment can swap which
 * folder's images are shown. A photo from the camera is added to the adapter's selection, while a
 * result from cropping replaces it. Both set a flag so that onResume reloads the gallery, and an
 * upload-success event closes the screen.
 */
package com.xh.wronganswer.errordetail.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.common.log.HLog
import com.xh.common.util.IMGFileUtils
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.wronganswer.base.BaseStatusActivity
import com.xh.wronganswer.base.CommonConstant
import com.xh.wronganswer.errordetail.adapter.SelectUploadAdapter
import com.xh.wronganswer.errordetail.viewmodel.SelectUploadViewModel
import com.xh.wronganswer.utils.StatusBarUtil
import com.xh.wronganswermodule.R
import com.xh.xhcore.common.util.XHActivityUtil
import com.xh.xhcore.common.util.XHFileUtil
import com.zhitongyunle.xh_handwriting.HandWritingViewHelper
import java.io.File

class SelectUploadActivity : BaseStatusActivity(), View.OnClickListener{

    /**
     * Path of the file handed to the camera, read back in onActivityResult to register the photo
     * and add it to the selection.
     */
    private var imagePath: String = ""
    private var mViewModel: SelectUploadViewModel? = null
    /**
     * Set after returning from the crop or camera screen, so that onResume reloads the images once
     * and then clears it.
     */
    private var isBackFromCrop: Boolean = false
    private var mAdapter: SelectUploadAdapter? = null
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mBtnClose: ImageView
    private lateinit var mBtnCancel: TextView
    private lateinit var mTvTitle: TextView
    private lateinit var mBtnNext: TextView
    private var mImageFolderFragment: ImageFolderFragment? = null
    private var mAnswerRoomId: Long = 0
    private var mTaskId: Long = 0
    /**
     * Selection cap, given to the adapter and checked before opening the camera; it is 1 when the
     * intent has no such extra.
     */
    private var mMaxUploadNum = 1

    override fun getLayoutResId(): Int {
        return R.layout.activity_select_material
    }

    override fun initView() {
        var intent : Intent? = intent
        if(intent != null){
            mAnswerRoomId = intent.getLongExtra("answerRoomId",0)
            mTaskId = intent.getLongExtra("taskId",0)
            mMaxUploadNum = intent.getIntExtra(REMAIN_MAX_UPLOAD_NUM, 1)
        }
        mBtnClose = findViewById<View>(R.id.btn_close) as ImageView
        mBtnCancel = findViewById<View>(R.id.btn_cancel) as TextView
        mTvTitle = findViewById<View>(R.id.tv_title) as TextView
        StatusBarUtil.setMarginWithStatusBarView(mTvTitle)
        mBtnNext = findViewById<View>(R.id.btn_next) as TextView
        mRecyclerView =
            findViewById<View>(R.id.recycler_view) as RecyclerView
        mTvTitle.text = "选择传题"
        mBtnClose.visibility = View.INVISIBLE
        mBtnCancel.visibility = View.VISIBLE

        // Must run after the views above are found, since it attaches click listeners to them.
        initListener()

        // Keeps up to 10 recycled views of view type 0 for the image grid.
        mRecyclerView.recycledViewPool.setMaxRecycledViews(0, 10)
        // The adapter starts with no data; its list is filled when the view model reports that
        // loading has finished.
        mAdapter = SelectUploadAdapter(mMaxUploadNum, null)

        mRecyclerView.layoutManager = GridLayoutManager(this, 2)
        mRecyclerView.adapter = mAdapter
        mAdapter!!.setOnItemClickListener { adapter, view, position ->
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return@setOnItemClickListener
            }
            // The first item is the camera entry
            if (position == 0) {
                val selectedImageList = mAdapter?.mSelectedImageList
                // On special handwriting devices the camera is refused before the cap is even
                // checked.
                if (HandWritingViewHelper.isSpecialDevice()) {
                    ToastUtils.showShort("暂不支持拍照")
                    return@setOnItemClickListener
                }
                // The camera is blocked once the selection reaches the cap: with a cap of 3 and 3
                // pictures chosen, only the toast is shown.
                if (selectedImageList != null && selectedImageList.size == mMaxUploadNum) {
                    ToastUtils.showShort("最多可选" + mMaxUploadNum + "张图片")
                    return@setOnItemClickListener
                }
                takePhoto()
            }
        }
        mAdapter!!.addChildClickViewIds(R.id.fl_select_click_area)
        mAdapter!!.setOnItemChildClickListener { adapter, view, position ->
        }
    }

    override fun onResume() {
        super.onResume()
        if (isBackFromCrop) {
            HLog.d(TAG, "重新加载。。。")
            // Reloads so that a photo just taken appears in the grid.
            mViewModel?.loadImage(this)
            isBackFromCrop = false
        }
    }

    /**
     * 跳转到相机进行拍照
     */
    private fun takePhoto() {
        try {
            // The file is created first so FileProvider can expose it as a content URI under the
            // authority packageName + ".provider". imagePath is set only after the launch
            // succeeds, so a failed launch keeps the previous path.
            val imgFile = IMGFileUtils.createCameraFile(".JPG")
            val intentFromCapture = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            val outputUri = FileProvider.getUriForFile(this, packageName + ".provider", imgFile)
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, outputUri)
            startActivityForResult(intentFromCapture, REQUEST_CODE_CAPATURE)
            imagePath = imgFile.path
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.showShort("打开相机失败")
        }
    }


    /**
     * Builds the grid data. Index 0 is an empty-string placeholder for the camera cell, and only
     * paths whose files still exist follow it. Null input yields just [""]. For example, three
     * paths with one deleted give ["", a, b], and the log prints 2 because the placeholder is
     * subtracted.
     */
    private fun initSelectUploadQuestionList(localImageList: List<String>?): List<String> {
        val selectUploadQuestionList: MutableList<String> = ArrayList()
        selectUploadQuestionList.add("")
        localImageList?.let {
            localImageList.let {
                for (i in localImageList.indices) {
                    if (XHFileUtil.isFileExists(localImageList[i]))
                        selectUploadQuestionList.add(localImageList[i])
                }
            }
        }
        HLog.d(TAG, "加载的图片：" + (selectUploadQuestionList.size - 1))
        return selectUploadQuestionList
    }

    private fun initListener() {
        mViewModel = ViewModelProvider(this).get(SelectUploadViewModel::class.java)
        mBtnClose.setOnClickListener(this)
        mBtnCancel.setOnClickListener(this)
        mBtnNext.setOnClickListener(this)
        mViewModel?.loadImage(this)
        // Only the first folder is shown at first; a null or empty folder list leaves just the
        // camera cell.
        mViewModel?.loadCompleteResult?.observe(this, Observer { folders ->
                if (folders == null || folders.size == 0) {
                    Log.d(TAG, "initListener: 图库没有图")
                    mAdapter?.setList(initSelectUploadQuestionList(null))
                } else {
                    Log.d(TAG, "initListener: 图库有图")
                    mAdapter?.setList(initSelectUploadQuestionList(folders[0].localImageList))
                    bindFolder(folders)
                }
            })
    }

    /**
     * The fragment is created once and reused, and later calls only refresh its folder list.
     * Picking a folder dismisses the fragment and replaces the grid contents with that folder's
     * images.
     */
    private fun bindFolder(folders: MutableList<ImageFolderInfo>) {
        if (mImageFolderFragment == null) {
            mImageFolderFragment = ImageFolderFragment()
            mImageFolderFragment!!.onFolderClick = { title, localImageList ->
                    mImageFolderFragment?.dismiss()
                    mAdapter?.setList(initSelectUploadQuestionList(localImageList))
                }
            mImageFolderFragment!!.onDismiss = {}
        }
        mImageFolderFragment?.setFolderList(folders)
    }

    override fun onClick(v: View?) {
        // Quick repeat clicks are swallowed but still reported to the tracker, as every path out
        // of this method is.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return
        }
        val vId = v?.id
        if (vId != null) {
            when (vId) {
                R.id.btn_close -> finish()
                R.id.btn_cancel -> finish()
                R.id.btn_next -> {
                    if(NetWorkCheckHelper.getInstance().noNetWorkCheck()){
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return
                    }
                    // A null selection does not match 0 here, so it goes on to jump2CropActivity,
                    // which checks for an empty list again.
                    if (mAdapter?.mSelectedImageList?.size == 0) {
                        showToast("请至少选择一条传题素材")
                    } else {
                        jump2CropActivity()
                    }
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The "cancel" toast applies only to the camera request; a crop result that is not OK
        // still reaches the crop branch below.
        if (resultCode != RESULT_OK && requestCode == REQUEST_CODE_CAPATURE) {
            ToastUtils.showShort("取消")
            return
        }
        when (requestCode) {
            REQCODE_CROP -> {
                HLog.d(TAG, "从裁剪界面返回")
                // The selection is replaced by the list the crop screen returns, and a missing
                // extra leaves it empty. When data is null, the old selection is kept.
                isBackFromCrop = true
                if (mAdapter != null && data != null) {
                    val selectedImageList = data.getStringArrayListExtra(
                        SELECTED_IMAGE_PATH
                    )
                    mAdapter!!.mSelectedImageList = ArrayList<String>().apply {
                        selectedImageList?.let { this.addAll(it) }
                    }

                }
            }
            REQUEST_CODE_CAPATURE -> {
                // Asks the media scanner to index the new photo so that the reload in onResume can
                // list it.
                sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(File(imagePath))
                    )
                )
                // The cap was checked before the camera was launched, so the photo is appended
                // here without checking it again.
                val selectedImageList = mAdapter?.mSelectedImageList ?: ArrayList()
                selectedImageList.add(imagePath)
                HLog.d(
                    TAG, "从相机返回：  path :" + imagePath
                            + " 已经选择的图片: " + selectedImageList.size
                )
                mAdapter?.mSelectedImageList = selectedImageList
                mAdapter?.notifyDataSetChanged()
                // Reuses the reload flag so that onResume refreshes the gallery with the new
                // photo.
                isBackFromCrop = true
            }
        }
    }

    override fun onMsgEvent(action: String?, obj: Any?) {
        super.onMsgEvent(action, obj)
        // 上传图片成功
        if (action == CommonConstant.ACTION_TEA_UPLOAD_IMAGE_SUCCESS) {
            finish()
            return
        }
    }

    companion object {
        private const val TAG = "SelectUploadActivity"
        /**
         * Key for the path list the crop screen returns.
         */
        const val SELECTED_IMAGE_PATH = "selected"
        /**
         * Key for the path list sent to the crop screen inside its bundle.
         */
        const val NEED_CROP_IMAGE_PATH = "image_path"
        const val REMAIN_MAX_UPLOAD_NUM = "remain_max_upload_num"
        /**
         * These two request codes tell the camera and crop results apart in onActivityResult.
         */
        private const val REQUEST_CODE_CAPATURE = 10001
        private const val REQCODE_CROP = 101
    }

    private fun jump2CropActivity() {
        val selectedImageList = mAdapter?.mSelectedImageList
        // Stops here before the non-null assertion below when nothing is selected.
        if (Utils.isListEmpty(selectedImageList)) {
            ToastUtils.showShort("请先选择图片!")
            return
        }
        startActivityCropForResult(selectedImageList!!)
    }

    private fun startActivityCropForResult(selectedImageList: List<String>) {
        // The paths are copied into an ArrayList for the bundle, and the answer room and task ids
        // travel as separate extras. The crop screen's reply arrives in the REQCODE_CROP branch of
        // onActivityResult.
        val bundle = Bundle()
        val list = ArrayList<String>()
        list.addAll(selectedImageList)
        bundle.putStringArrayList(NEED_CROP_IMAGE_PATH, list)
        val intent = Intent()
        intent.putExtra("bundle", bundle)
        intent.putExtra("answerRoomId",mAnswerRoomId)
        intent.putExtra("taskId",mTaskId)
        XHActivityUtil.startActivityForResult(
            this,
            ImageCropActivity::class.java,
            intent,
            REQCODE_CROP
        )
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Passes the focus change to the Matrix tracer.
        AppMethodBeat.at(this, hasFocus)
    }
}
