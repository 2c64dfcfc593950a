/*
 * Shows a form for creating a task in a room, or editing one when a task id is passed in the
 * intent. The two time labels open a SelectTimeDialog, and its confirm callback stores the chosen
 * Date in endTime or liveTime. Tapping publish validates the form, builds a TaskInfo and sends it
 * through HomeModel.createTask, with an update flag for edit mode. In edit mode,
 * HomeModel.getTaskInfo fills the form and the stored dates from the saved task.
 */
package com.xh.wronganswer.home

import android.app.Activity
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.wronganswer.base.FrameActivity
import com.xh.wronganswer.home.model.ResRooms
import com.xh.wronganswer.home.model.TaskInfo
import com.xh.wronganswermodule.R
import kotlinx.android.synthetic.main.activity_create_task.*
import java.text.SimpleDateFormat
import java.util.Date

class CreateTaskActivity : FrameActivity() {

    /**
     * Gives month, day, weekday and 24-hour time; both time labels and the edit-mode prefill use
     * it.
     */
    private val format = SimpleDateFormat("M月d日EHH:mm")
    private var curTaskId: Int? = null
    private var endTime: Date? = null
    private var liveTime: Date? = null
    override fun getLayoutResId(): Int {
        return R.layout.activity_create_task
    }

    override fun initView() {
        super.initView()
        // A missing extra yields -1, so curTaskId is never null here; -1 means create mode and any
        // larger id means edit mode.
        curTaskId = intent.getIntExtra("taskId", -1)
        if (curTaskId!! > -1) {
            tvTitle.text = "修改任务"
            tvPublish.text = "保存"
        }
        ivBack.setOnClickListener { finish() }
        tvEndTime.setOnClickListener {
            // The dialog gets the currently held date, which is null until one has been confirmed;
            // onConfirm keeps the Date for submission and shows it formatted.
            val selectTimeDialog = SelectTimeDialog(endTime)
            selectTimeDialog.onConfirm = {
                endTime = it
                tvEndTime.text = format.format(it)
            }
            selectTimeDialog.show(supportFragmentManager, "")
        }

        etMaxNum.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            // Keeps the count within 1..20: typing "0" becomes "1" and "25" becomes "20", each
            // with a toast. The setText call runs this watcher again, but the new value is in
            // range, so it stops there. The cursor is moved to the end after the rewrite.
            override fun afterTextChanged(s: Editable) {
                val str = etMaxNum.text.toString()
                if (!TextUtils.isEmpty(str)) {
                    val num = str.toInt()
                    if (num <= 0) {
                        etMaxNum.setText("1")
                        ToastUtils.showShort("每人最少1题")
                    }
                    if (num > 20) {
                        etMaxNum.setText("20")
                        ToastUtils.showShort("每人最多20题")
                    }
                    etMaxNum.setSelection(etMaxNum.text.length)
                }
            }

        })

        tvLiveTime.setOnClickListener {
            val selectTimeDialog = SelectTimeDialog(liveTime)
            selectTimeDialog.onConfirm = {
                liveTime = it
                tvLiveTime.text = format.format(it)
            }
            selectTimeDialog.show(supportFragmentManager, "")
        }
        // The form starts in no-live mode, and the listener below shows the live-time row only
        // while rbHaveLive is checked.
        rbNoLive.isChecked = true
        rg.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == R.id.rbHaveLive) {
                llLiveTime.visibility = View.VISIBLE
            } else if (checkedId == R.id.rbNoLive) {
                llLiveTime.visibility = View.GONE
            }
        }
        // This room's qaRoomId is used for both the submit and the edit-mode load.
        val info = intent.getParcelableExtra("info") as ResRooms.Data
        tvPublish.setOnClickListener {
            // A rapid repeat tap or having no network ends the click before any validation runs.
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) return@setOnClickListener
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                return@setOnClickListener
            }
            // Checks run in a fixed order: count, end date, description, then live time only when
            // live is chosen. The first failure shows a toast and stops the submit.
            val num = etMaxNum.text.toString()
            val desc = etInfo.text.toString().trim()
            if (TextUtils.isEmpty(num)) {
                ToastUtils.showShort("请输入上交题目数量")
                return@setOnClickListener
            }
            if (endTime == null) {
                ToastUtils.showShort("请输入上交截止日期")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(desc)) {
                ToastUtils.showShort("请输入本次任务要求说明")
                return@setOnClickListener
            }
            if (rbHaveLive.isChecked && liveTime == null) {
                ToastUtils.showShort("请输入直播开始时间")
                return@setOnClickListener
            }
            val isHaveLive = if (rbNoLive.isChecked) 0 else 1
            // Times are sent as epoch milliseconds, and 0 means there is no live session.
            val liveTimeTs = if (rbNoLive.isChecked) {
                0L
            } else {
                if (liveTime != null) {
                    liveTime!!.time
                } else 0L
            }
            val limitNum = num.toInt()
            val endTimeTs = if (endTime == null) 0L else endTime!!.time
            // A new task is sent with id 0; an edit sends the existing id.
            val taskInfo = TaskInfo(desc, isHaveLive, liveTimeTs, limitNum, endTimeTs, if (curTaskId!! == -1) 0 else curTaskId!!, null)
            // The button is disabled while the request runs. Only the failure callback enables it
            // again, because success closes the screen.
            tvPublish.isEnabled = false
            //判断是发布任务还是修改任务
            val isUpdate = curTaskId!! > -1
            CommonDialogHelper.getInstance().showProgress(false)
            HomeModel.createTask(isUpdate, info.qaRoomId, taskInfo, {
                CommonDialogHelper.getInstance().hideProgress()
                // RESULT_OK tells the calling screen that a task was created or saved.
                setResult(Activity.RESULT_OK)
                finish()
                ToastUtils.showShort(if (curTaskId!! > -1) "保存成功" else "发布成功")
            }, {
                CommonDialogHelper.getInstance().hideProgress()
                tvPublish.isEnabled = true
                ToastUtils.showShort(it.msg)
            })
        }
        if (curTaskId!! != -1) {
            // A saved liveTime of 0 is treated as no live time. The failure callback is empty, so
            // the form stays blank if loading fails.
            HomeModel.getTaskInfo(info.qaRoomId, curTaskId!!.toLong(), {
                it as TaskInfo
                etMaxNum.setText("${it.questionNum}")
                tvEndTime.text = format.format(Date(it.submitEndTime))
                if (it.liveTime == 0L) {
                    tvLiveTime.text = null

                    liveTime = null
                } else {
                    liveTime = Date(it.liveTime)
                    tvLiveTime.text = format.format(Date(it.liveTime))
                }
                etInfo.setText(it.desc)
                // Checking a radio button here fires the group listener, which shows or hides the
                // live-time row.
                if (it.live == 0) {
                    rbNoLive.isChecked = true
                } else {
                    rbHaveLive.isChecked = true
                }
                // Setting endTime lets an unchanged form pass the end-date check without the
                // dialog being reopened.
                endTime = Date(it.submitEndTime)
            }, {
            })
        }

    }

}
