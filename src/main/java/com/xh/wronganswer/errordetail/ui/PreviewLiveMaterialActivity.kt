/*
 * Shows the material images whose paths arrive in the intent, and on tapping send merges them into
 * a PDF and creates a prepare task for the answer room. If the intent says a live is already set,
 * the stored end time is formatted and used right away. Otherwise a dialog asks for a live time;
 * the task info is then fetched, marked live with that time and saved, and its submit end time is
 * used instead. When the prepare task request returns, a finish message is sent and the screen
 * closes.
 */
package com.xh.wronganswer.errordetail.ui

import android.os.Bundle
import android.util.Log
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.util.ContextMessage
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.common.util.ViewHelper
import com.xh.wronganswer.base.BaseStatusActivity
import com.xh.wronganswer.base.CommonConstant
import com.xh.wronganswer.errordetail.adapter.PreviewLiveMaterialAdapter
import com.xh.wronganswer.errordetail.request.TeaDetailRequestHelper
import com.xh.wronganswer.home.HomeModel
import com.xh.wronganswer.home.model.TaskInfo
import com.xh.wronganswer.utils.SimpleCommonUtils
import com.xh.wronganswer.utils.StatusBarUtil
import com.xh.wronganswermodule.R

import java.text.SimpleDateFormat

class PreviewLiveMaterialActivity : BaseStatusActivity() {

    private var mBtnClose: ImageView? = null //关闭按钮
    private var mBtnSendLive: AppCompatTextView? = null //发送直播间按钮
    private var mRecyclerView: RecyclerView? = null
    private var mAdapter: PreviewLiveMaterialAdapter? = null

    /**
     * Stays null when the intent lacks the extra; the adapter then receives null and the send path
     * does nothing.
     */
    private var liveMaterialList: ArrayList<String>? = null //直播资料列表界面传递的图片路径list

    private var mAnswerRoomId: Long = 0 //答疑课id
    var mTaskId: Long = 0 //任务id
    private var haveLive = false
    /**
     * Epoch milliseconds read from the "LiveName" extra, 0 by default; used only when haveLive is
     * true.
     */
    private var liveEndTime: Long = 0L
    /**
     * Month and day without leading zeros, weekday text from the default locale, then a 24-hour
     * time, e.g. 9:05 on March 3 renders the month as 3, the day as 3 and the time as 09:05.
     */
    private val format: SimpleDateFormat = SimpleDateFormat("M月d日EHH:mm")

    companion object {
        const val LIVE_MATERIAL_LIST = "live_material_list"
    }

    override fun getLayoutResId(): Int {
        return R.layout.layout_preview_live_material_fragment
    }

    override fun isNeedHeadView(): Boolean {
        return false
    }

    override fun netWorkChange(hasNetWork: Boolean, netWorkType: Int) {

    }

    override fun initView() {
        intent?.let {
            liveMaterialList = it.getStringArrayListExtra(LIVE_MATERIAL_LIST)
            mAnswerRoomId = it.getLongExtra("answerRoomId", 0)
            mTaskId = it.getLongExtra("taskId", 0)
            haveLive = it.getBooleanExtra("haveLive", false)
            liveEndTime = it.getLongExtra("LiveName", 0)
        }
        mRecyclerView = findViewById(R.id.recycler_view)
        mBtnClose = findViewById(R.id.btn_close)
        // Pushes the close button below the status bar, since this screen draws no head view.
        StatusBarUtil.setMarginWithStatusBarView(mBtnClose)
        mBtnSendLive = findViewById(R.id.btn_send_to_live)
        ViewHelper.shakeClick(mBtnClose) {
            finish()
        }
        mAdapter = PreviewLiveMaterialAdapter(liveMaterialList)
        mRecyclerView!!.layoutManager = LinearLayoutManager(this)
        mRecyclerView!!.adapter = mAdapter
        mBtnSendLive!!.setOnClickListener {
            // Drops repeated taps so the PDF merge and task creation are not started twice.
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return@setOnClickListener
            }
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                return@setOnClickListener
            }
            if (haveLive) {//已开直播
                CommonDialogHelper.getInstance().showProgress()
                // DateFormat accepts a Long here and reads it as milliseconds since the epoch.
                val live = format.format(liveEndTime)
                mergePdfAndSendToLYK(live)
            } else {//未开直播
                val dialogFragment = SetLiveInfoDialogFragment()
                // Runs only when the dialog reports a chosen live time; until then no request is
                // made.
                dialogFragment.createLiveRoom = { liveTime ->
                    CommonDialogHelper.getInstance().showProgress()
                    HomeModel.getTaskInfo(mAnswerRoomId, mTaskId, {
                        val info = it as TaskInfo
                        info.live = 1
                        info.liveTime = liveTime
                        // Saves the task with live set to 1, then uses its submit end time, not
                        // the chosen live time, as the time text for the merge.
                        HomeModel.createTask(true, mAnswerRoomId, info, {
                            val live = format.format(info.submitEndTime)
                            mergePdfAndSendToLYK(live)
                        }, { errorBean ->
                            ToastUtils.showShort("更新任务失败! ${errorBean.msg}")
                            CommonDialogHelper.getInstance().hideProgress()
                        })
                    }, { errorBean ->
                        CommonDialogHelper.getInstance().hideProgress()
                        ToastUtils.showShort("获取任务信息失败! ${errorBean.msg}")
                    })
                }
                // Showing the dialog is the only effect of the tap on this path; the chain
                // continues in createLiveRoom.
                dialogFragment.removeAndShowDialog("SetLiveInfoDialogFragment", Bundle())
            }
        }
    }

    /**
     * Merges the image list into a PDF, then creates the prepare task from the returned file name,
     * PDF and source id plus the real screen size. Does nothing if the list is null.
     */
    private fun mergePdfAndSendToLYK(live: String) {
        liveMaterialList?.let { list ->
            TeaDetailRequestHelper.mergePdf(false, 1, live, list) {
                Log.d("PreviewLiveMaterial", "创建直播备课任务-合成pdf地址成功： $it")
                TeaDetailRequestHelper.postCreateLykPrepareTask(mAnswerRoomId, mTaskId, TeaDetailRequestHelper.CreatePrepareTaskBean(it.fileName!!, it.pdfFile!!, it.sourceId!!, SimpleCommonUtils.realHeight, SimpleCommonUtils.realWidth)) {
                    //发送文件
                    ToastUtils.showShort("发送文件成功!")
                    // Notifies listeners before closing, so they learn the task exists even though
                    // this screen goes away.
                    ContextMessage.sendMsg(CommonConstant.CREATE_LIVE_PREPARE_TASK_FINISH, "")
                    finish()
                }
            }
        }
    }

}
