/*
 * Shows a set of image paths from the launch intent in a ViewPager2 and lets the user crop, rotate
 * or delete each one, then passes all pages to the view model for conversion and submission.
 * initView gets the view model, binds the views, copies the intent extras into the view model's
 * two path lists, and then observes the crop list to refill the pager. The single isCorpState flag
 * switches the toolbar between normal mode, where edit, delete and done act, and crop mode, where
 * rotate and confirm act. Leaving returns the remaining original paths as "selected" with
 * RESULT_OK, while a "成功" result from teaCreateResult broadcasts and finishes.
 */
package com.xh.wronganswer.errordetail.ui

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.util.ContextMessage
import com.xh.common.util.OneDrawableUnits
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.wronganswer.base.BaseStatusActivity
import com.xh.wronganswer.base.CommonConstant
import com.xh.wronganswer.errordetail.viewmodel.ImageCropViewModel
import com.xh.wronganswer.errordetail.weiget.ImageCropView
import com.xh.wronganswer.errordetail.weiget.IndicatorView
import com.xh.wronganswer.utils.StatusBarUtil
import com.xh.wronganswermodule.R

/**
 * 功能：图片裁剪活动
 */
class ImageCropActivity : BaseStatusActivity(), View.OnClickListener {


    companion object {
        private val TAG = ImageCropActivity::class.java.simpleName
        const val REQUEST_CODE = 101
    }


    private var viewModel: ImageCropViewModel? = null

    private var mBackIv: ImageView? = null
    private var mEditTv: TextView? = null
    private var mDoneTv: TextView? = null
    private var mAddIv: ImageView? = null
    private var mDeleteOrRotateIv: ImageView? = null
    private var mViewPager: ViewPager2? = null
    private var mIndicatorView: IndicatorView? = null

    private var mAdapter: BaseQuickAdapter<String, BaseViewHolder>? = null

    /**
     * True while the current page is being cropped; onClick, back, doEditOrCreate and
     * deleteOrRotate all branch on it, and only editImage sets it.
     */
    private var isCorpState: Boolean = false

    private var mPageChangeCallback: ViewPager2.OnPageChangeCallback? = null

    /**
     * Both ids default to 0 when the extra is absent and are copied into the view model in
     * initIntent.
     */
    private var mAnswerRoomId: Long = 0
    private var mTaskId: Long = 0

    override fun nativeStatusBarIsDark(): Boolean {
        return false
    }


    override fun getLayoutResId(): Int {
        return R.layout.activity_image_crop
    }

    /**
     * The view model must exist before initIntent writes the path lists into it, and initViewPager
     * runs last so its observer receives the lists already set.
     */
    override fun initView() {
        viewModel = ViewModelProvider(this).get(ImageCropViewModel::class.java)

        findView()

        initIntent()

        initViewPager()
    }

    private fun initIntent() {
        val intent = intent

        mAnswerRoomId = intent.getLongExtra("answerRoomId", 0)
        mTaskId = intent.getLongExtra("taskId", 0)

        val bundle = intent.getBundleExtra("bundle")

        // Without a "bundle" extra neither list is set and teaCreateResult is not observed, so the
        // pager stays empty.
        bundle?.let {
            val list = it.getStringArrayList("image_path")
            viewModel?.let {
                it.mImagePathList.value = if (list == null) ArrayList() else list
                // The crop list starts as a new ArrayList holding the same paths, so later changes
                // to one list object do not change the other.
                it.mCropImagePathList.value = ArrayList<String>().apply { addAll(it.mImagePathList.value!!) }
                it.taskId = mTaskId
                it.mRoomId = mAnswerRoomId

                // Any value other than exactly "成功", null included, only makes the done button
                // clickable again after doEditOrCreate disabled it.
                it.teaCreateResult.observe(this) { msg: String? ->
                    if (msg == "成功") {
                        ToastUtils.showLongSafe("传题成功!")

                        ContextMessage.sendMsg(CommonConstant.ACTION_TEA_UPLOAD_IMAGE_SUCCESS, "")
                        finish()
                    } else {
                        // 失败
                        mDoneTv?.isClickable = true
                    }
                }
            }
        }
    }//end initIntent

    private fun initViewPager() {
        mAdapter = ImageViewPagerAdapter(null)
        mViewPager?.adapter = mAdapter

        mPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                mIndicatorView?.setSelectedIndex(position)
            }
        }

        mViewPager?.registerOnPageChangeCallback(mPageChangeCallback!!)
        // Each new crop list value rebuilds every page of the pager.
        viewModel?.mCropImagePathList?.observe(this) {
            Log.d(TAG, "initViewPager: it.size=${it.size}")
            CommonDialogHelper.getInstance().showProgress(true)
            mIndicatorView?.setTotalCount(it.size)

            // The indicator is hidden only for exactly one image; this observer never makes it
            // visible again, but setNormalState recomputes it.
            if (it.size == 1) {
                mIndicatorView?.visibility = View.INVISIBLE
            }
            // Keeping every page alive lets getViewByPosition find an ImageCropView for any index;
            // for example, 3 images give a limit of 3, and an empty list gives 1.
            mViewPager?.offscreenPageLimit = if (it.size >= 1) it.size else 1

            mAddIv?.visibility = View.GONE
            mAdapter?.setList(it)

            CommonDialogHelper.getInstance().hideProgress()
        }
    }//end initViewPager

    private fun findView() {
        mBackIv = findViewById(R.id.image_back_iv)
        StatusBarUtil.setMarginWithStatusBarView(mBackIv)
        mEditTv = findViewById(R.id.image_edit_image_tv)
        mDoneTv = findViewById(R.id.image_crop_done_tv)

        mAddIv = findViewById(R.id.image_add_image_iv)
        mDeleteOrRotateIv = findViewById(R.id.image_delete_or_rotate_image_iv)
        mViewPager = findViewById(R.id.view_pager2)
        mIndicatorView = findViewById(R.id.image_image_indicator)

        mBackIv!!.setImageDrawable(
            OneDrawableUnits.getInstance().createDrawable(R.drawable.ic_back)
        )
        mDeleteOrRotateIv!!.setImageDrawable(
            OneDrawableUnits.getInstance().createDrawable(R.drawable.image_delete_image_icon_wihte)
        )
        mBackIv!!.setOnClickListener(this)
        mEditTv!!.setOnClickListener(this)
        mDoneTv!!.setOnClickListener(this)
        mAddIv!!.setOnClickListener(this)
        mDeleteOrRotateIv!!.setOnClickListener(this)
    }

    override fun netWorkChange(hasNetWork: Boolean, netWorkType: Int) {
    }

    /**
     * A click that comes too soon after the previous one is dropped. The crop view of the current
     * page is looked up before the branch, and edit, done and delete do nothing when it is
     * missing.
     */
    override fun onClick(v: View) {
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            return
        }
        val currentItem = mViewPager!!.currentItem
        val cropView = mAdapter!!.getViewByPosition(
            currentItem,
            R.id.image_crop_view
        ) as? ImageCropView
        if (v === mBackIv) {
            back()
        } else if (v === mEditTv) {
            val path = mAdapter!!.data[currentItem]
            editImage(cropView ?: return)
        } else if (mDoneTv === v) {
            doEditOrCreate(cropView ?: return, currentItem)
        } else if (v === mAddIv) {
            backSelected()
        } else if (v === mDeleteOrRotateIv) {
            deleteOrRotate(currentItem, cropView ?: return)
        }
    }//end onClick

    override fun onBackPressed() {
        back()
    }

    /**
     * In crop mode, back only leaves crop mode and keeps the activity open; otherwise it returns
     * the selection to the caller.
     */
    private fun back() {
        if (isCorpState) {
            val currentItem = mViewPager!!.currentItem
            val cropView = mAdapter!!.getViewByPosition(
                currentItem,
                R.id.image_crop_view
            ) as ImageCropView
            setNormalState(cropView)
        } else {
            backSelected()
        }
    }//end back


    /**
     * Returns the original path list, not the cropped list, or an empty list when there is no view
     * model.
     */
    private fun backSelected() {
        //进行返回操作
        val intent = Intent()
        val selected = ArrayList<String>()
        if (viewModel != null) {
            viewModel!!.mImagePathList?.let {
                it.value?.let { paths -> selected.addAll(paths) }
            }
        }
        intent.putExtra("selected", selected)
        setResult(RESULT_OK, intent)
        finish()
    }//end backSelected


    /**
     * Paging is turned off so that the page being cropped stays the current item until
     * setNormalState turns it back on.
     */
    private fun editImage(imageCropView: ImageCropView) {
        isCorpState = true
        if (mEditTv != null) {
            mEditTv!!.isEnabled = false

            mEditTv!!.visibility = View.GONE
        }
        if (mDoneTv != null) {
            mDoneTv!!.text = "确定"
        }
        mViewPager?.isUserInputEnabled = false
        mIndicatorView?.visibility = View.INVISIBLE

        mDeleteOrRotateIv?.setImageDrawable(
            OneDrawableUnits.getInstance().createDrawable(R.drawable.image_crop_icon)
        )
        imageCropView.setCropEnabled(true)
    }//end editImage

    /**
     * In crop mode the flag is cleared at once, before doCropImage runs its callback. In normal
     * mode nothing happens offline; after doZipImage the done button is disabled and the crop
     * views of all items are passed, in adapter order, to doConvert2webp. The outcome arrives
     * through teaCreateResult.
     */
    private fun doEditOrCreate(imageCropView: ImageCropView, currentPosition: Int) {
        if (isCorpState) {
            if (viewModel != null) {
                viewModel!!.doCropImage(imageCropView, currentPosition) { setNormalState(imageCropView) }
            }
            isCorpState = false
        } else {

            if (getHasNoNetWorkStatus()) {
                return
            }

            if (viewModel != null) {
                viewModel!!.doZipImage {
                    mDoneTv?.isClickable = false
                    val viewList: MutableList<ImageCropView> = ArrayList()
                    mAdapter?.data?.forEachIndexed { index, _ ->
                        val cropView = mAdapter!!.getViewByPosition(index, R.id.image_crop_view) as ImageCropView
                        viewList.add(cropView)
                    }

                    viewModel?.doConvert2webp(viewList)
                }
            }
        }
    }//end doEditOrCreate


    /**
     * Undoes editImage. The indicator is invisible when the original list holds exactly one path,
     * and visible when it holds any other count or is null.
     */
    private fun setNormalState(imageCropView: ImageCropView) {
        isCorpState = false
        imageCropView.setCropEnabled(false)

        mViewPager?.isUserInputEnabled = true
        if (mEditTv != null) {
            mEditTv!!.isEnabled = true

            mEditTv!!.visibility = View.VISIBLE
        }

        val size = viewModel?.mImagePathList?.value?.size
        if (mDoneTv != null) {
            mDoneTv!!.text = "完成"
        }
        mIndicatorView!!.visibility = if (size != null && size == 1) View.INVISIBLE else View.VISIBLE

        mDeleteOrRotateIv!!.setImageDrawable(
            OneDrawableUnits.getInstance().createDrawable(R.drawable.image_delete_image_icon_wihte)
        )
    }//end setNormalState


    /**
     * The same button rotates in crop mode and deletes in normal mode. When deleting the last
     * image leaves the original list empty, the activity returns an empty selection to the caller.
     */
    private fun deleteOrRotate(currentPosition: Int, imageCropView: ImageCropView) {
        if (isCorpState) {
            imageCropView.rotateImage()
        } else {
            // 删除
            viewModel?.removeImagePath(currentPosition)

            if (Utils.isListEmpty(viewModel?.mImagePathList?.value!!)) {
                backSelected()
            }
        }
    }//end deleteOrRotate

    /**
     * Removes the callback that initViewPager registered.
     */
    override fun onDestroy() {
        super.onDestroy()
        mViewPager?.unregisterOnPageChangeCallback(mPageChangeCallback!!)
    }


    /**
     * Each page first turns cropping off, so a recycled view does not keep a crop frame from
     * another page, and then loads its path into the ImageCropView.
     */
    inner class ImageViewPagerAdapter(data: MutableList<String>?) :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.wrong_answer_layout_item_image_crop, data) {
        override fun convert(holder: BaseViewHolder, item: String) {
            val imageView = holder.getView<ImageCropView>(R.id.image_crop_view)
            imageView.setCropEnabled(false)

            imageView.initData(item)
        }
    }//end ImageViewPagerAdapter

}
