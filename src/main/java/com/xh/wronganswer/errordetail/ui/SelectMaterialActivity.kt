/*
 * Shows a two-column grid of ErrorDetailBean images from the launching intent, in a prepare-lesson
 * mode or a helper-question mode picked by IS_PREPARE_LESSON. Tapping an item opens a single-image
 * preview dialog. The adapter's mSelectedImageList holds the selection and is swapped whenever a
 * "select_or_unselect_material" message arrives. The next button then sends the selected URLs to
 * PreviewLiveMaterialActivity in prepare mode. In the other mode it merges the URLs into a PDF,
 * downloads it, and broadcasts the result to start recording.
 */
package com.xh.wronganswer.errordetail.ui

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.xh.common.util.ContextMessage
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.QuickClickCheckHelper
import com.xh.wronganswer.base.BaseStatusActivity
import com.xh.wronganswer.base.CommonConstant
import com.xh.wronganswer.errordetail.adapter.SelectMaterialAdapter
import com.xh.wronganswer.errordetail.bean.ErrorDetailBean
import com.xh.wronganswer.errordetail.request.TeaDetailRequestHelper
import com.xh.wronganswer.utils.FilePathUtil
import com.xh.wronganswer.utils.StatusBarUtil
import com.xh.wronganswer.utils.download.CwpDownloadUnZipManger
import com.xh.wronganswermodule.R

/**
 * @Description 选择资料页
 * @Package com.xh.wronganswer.errordetail.ui
 * @ClassName SelectMaterialActivity
 */
class SelectMaterialActivity : BaseStatusActivity(), View.OnClickListener {

    /**
     * Read from the "haveLive" extra and passed on unchanged to PreviewLiveMaterialActivity.
     */
    private var haveLive: Boolean = false

    /**
     * Read from the "LiveName" extra and passed on under the same key.
     */
    private var liveEndTime: Long = 0L

    private var mTaskId: Long = 0

    private var mAnswerRoomId: Long = 0

    private var mIsPrepareLesson: Boolean = false

    private lateinit var mRecyclerView: RecyclerView

    private lateinit var mBtnCancel: TextView

    private lateinit var mTvTitle: TextView

    private lateinit var mBtnNext: TextView

    private lateinit var mBtnClose: ImageView

    private lateinit var mAdapter: SelectMaterialAdapter

    private var mErrorDetailBeanList: ArrayList<ErrorDetailBean>? = null

    /**
     * getStringExtra returns null when the extra is absent, so this initial value is overwritten.
     * A null value means the merge list starts directly with the selected images.
     */
    private var mRecordWkSelectedUrl: String? = ""

    override fun getLayoutResId(): Int {
        return R.layout.activity_select_material
    }

    override fun initView() {
        intent?.let {
            mAnswerRoomId = it.getLongExtra("answerRoomId", 0)
            mTaskId = it.getLongExtra("taskId", 0)
            mErrorDetailBeanList =
                it.getParcelableArrayListExtra("error_detail_bean_list")
            mIsPrepareLesson = it.getBooleanExtra(IS_PREPARE_LESSON, false)
            mRecordWkSelectedUrl = it.getStringExtra(RECORD_WK_SELECTED_URL)
            haveLive = it.getBooleanExtra("haveLive", false)
            liveEndTime=it.getLongExtra("LiveName",0)

        }
        mBtnClose = findViewById(R.id.btn_close)
        mBtnCancel = findViewById(R.id.btn_cancel)
        mTvTitle = findViewById(R.id.tv_title)
        StatusBarUtil.setMarginWithStatusBarView(mTvTitle)
        mBtnNext = findViewById(R.id.btn_next)
        mRecyclerView = findViewById(R.id.recycler_view)
        // The mode sets the title and which header button shows. INVISIBLE keeps the hidden
        // button's layout space.
        if (mIsPrepareLesson) {
            mTvTitle.text = "选择备课素材"
            mBtnClose.visibility = View.VISIBLE
            mBtnCancel.visibility = View.INVISIBLE
        } else {
            mTvTitle.text = "选择辅助题目"
            mBtnClose.visibility = View.INVISIBLE
            mBtnCancel.visibility = View.VISIBLE
        }
        initListener()
        //设置RecycleView的缓存池，限制普通item的最大缓存数量
        mRecyclerView.recycledViewPool.setMaxRecycledViews(0, 10)
        mAdapter = SelectMaterialAdapter(mIsPrepareLesson, mErrorDetailBeanList)
        mRecyclerView.layoutManager = GridLayoutManager(this, 2)
        mRecyclerView.adapter = mAdapter
        // The preview gets only the tapped bean's imageUrl under "ImageUrl". It does not change
        // the selection.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return@setOnItemClickListener
            }
            val previewMaterialFragment = PreviewMaterialFragment()
            val bundle = Bundle()
            val data = mAdapter.data[position]
            bundle.putString("ImageUrl", data.imageUrl)
            previewMaterialFragment.removeAndShowDialog("PreviewMaterialFragment", bundle)

        }
        mAdapter.addChildClickViewIds(R.id.fl_select_click_area)
        mAdapter.setOnItemChildClickListener { _, view, position ->

        }

    }

    private fun initListener() {
        mBtnClose.setOnClickListener(this)
        mBtnCancel.setOnClickListener(this)
        mBtnNext.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // This uses the same debounce singleton as item taps, so a rapid second tap on any control
        // is ignored.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            return
        }
        when (v?.id) {
            R.id.btn_close, R.id.btn_cancel -> {
                //关闭 or 取消
                finish()
            }
            R.id.btn_next -> {
                // The next step stops here whenever the network check returns true.
                if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                    return
                }
                //下一步
                if (mIsPrepareLesson) {
                    // Prepare mode requires at least one selected bean. Otherwise it only shows a
                    // toast and stays on this page.
                    if (mAdapter.mSelectedImageList.size != 0) {
                        //跳转到备课资料页
                        val intent = Intent(this, PreviewLiveMaterialActivity::class.java)
                        intent.putExtra("haveLive",haveLive)
                        intent.putExtra("LiveName",liveEndTime)
                        intent.putExtra("answerRoomId", mAnswerRoomId)
                        intent.putExtra("taskId", mTaskId)

                        //记录选中素材的图片地址
                        val positionList = ArrayList<String>()
                        mAdapter.mSelectedImageList.forEach {
                            positionList.add(it.imageUrl)
                        }
                        intent.putStringArrayListExtra(
                            "live_material_list", positionList
                        )
                        startActivity(intent)
                    } else {
                        showToast("请至少选择一条备课素材")
                    }
                } else {
                    //合成pdf
                    val realUrlList = ArrayList<String>()
                    // The recorded URL, when present, always goes first. For example, a recorded
                    // URL "a" plus selections "b" and "c" gives ["a", "b", "c"].
                    mRecordWkSelectedUrl?.let {
                        realUrlList.add(it)
                    }

                    mAdapter.mSelectedImageList.forEach {
                        realUrlList.add(it.imageUrl)
                    }
                    // The merge callback receives a result whose pdfFile is asserted non-null and
                    // downloaded into FilePathUtil's download directory.
                    TeaDetailRequestHelper.mergePdf(true, 0, "", realUrlList) {
                        Log.d(TAG, "合成pdf地址成功： $it")
                        CwpDownloadUnZipManger.downloadSingleFile(it.pdfFile!!,
                            FilePathUtil.getDownLoadPath(),
                            {
                                Log.d(
                                    TAG,
                                    "downloadSingleFile pdf下载成功: $it"
                                )
                                // Only a download result with type 4 is broadcast as
                                // START_RECORD_PDF_ACTION and closes this page. Any other type
                                // leaves the activity open.
                                if (it.type == 4) {
                                    //去录制视频
                                    ContextMessage.sendMsg(
                                        CommonConstant.START_RECORD_PDF_ACTION,
                                        it
                                    )
                                    finish()
                                }
                            })
                    }
                }
            }
        }
    }

    /**
     * These constants are intent extra keys shared with the code that starts this activity.
     */
    companion object {
        private const val TAG = "SelectMaterialActivity"
        const val IS_PREPARE_LESSON = "isPrepareLesson"
        const val PREVIEW_POSITION = "preview_position"
        const val SELECT_MATERIAL_POSITION_LIST = "select_material_position_list"
        const val RECORD_WK_SELECTED_URL = "record_wk_selected_url"
    }

    override fun onMsgEvent(action: String?, obj: Any?) {
        super.onMsgEvent(action, obj)
        when (action) {
            "select_or_unselect_material" -> {
                //选择或取消选择资料回调
                val imageList = obj as MutableList<ErrorDetailBean>
                // The adapter's selection is replaced by the list sent with the message, which is
                // cast without a check. notifyDataSetChanged then redraws every cell so the
                // selection marks match.
                mAdapter.mSelectedImageList = imageList
                mAdapter.notifyDataSetChanged()
            }
            // The page closes once the prepare task is reported as created, which also removes it
            // from the back stack behind PreviewLiveMaterialActivity.
            CommonConstant.CREATE_LIVE_PREPARE_TASK_FINISH -> {
                finish()
            }
        }
    }

}
