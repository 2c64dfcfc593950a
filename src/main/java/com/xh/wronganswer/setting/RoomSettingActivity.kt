/*
 * Drives one screen that creates a room, edits an existing room, or shows a room read-only, chosen
 * by a status ordinal read from the intent. initView reads the room id and status, observes the
 * RoomSettingViewModel results, and calls initRoomStatus to enable, hide and wire widgets for that
 * status. Every change passes through the shared request bean: create mode fills it from the form
 * in createRoom, while update mode changes one field at a time through updateRoom, which records
 * currentUpdateType so the success observer can refresh only that widget. onDestroy broadcasts the
 * bean when isRoomSettingUpdate was set.
 */
package com.xh.wronganswer.setting

import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText

import com.xh.common.base.BaseActivity
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.log.HLog
import com.xh.common.util.ContextMessage
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.wronganswer.base.CommonConstant
import com.xh.wronganswer.base.FrameActivity
import com.xh.wronganswer.base.UserBasicsBean
import com.xh.wronganswer.base.UserRoleConfig
import com.xh.wronganswer.home.SelectSubjectFragment
import com.xh.wronganswer.home.model.SelectItem
import com.xh.wronganswer.home.model.SubjectInfo
import com.xh.wronganswer.setting.bean.CreateOrUpdateRoomReqBean
import com.xh.wronganswer.setting.dialog.UpdateInfoDialog
import com.xh.wronganswer.setting.viewmodle.RoomSettingViewModel
import com.xh.wronganswer.setting.weiget.RoomMemberGroup
import com.xh.wronganswer.view.alpha.AlphaConstraintLayout
import com.xh.wronganswer.view.alpha.AlphaEditText
import com.xh.common.widget.alpha.AlphaTextView
import com.xh.wronganswermodule.R

class RoomSettingActivity : FrameActivity(), View.OnClickListener {

    /**
     * Zero means no existing room: initView then loads neither members nor basic info, and
     * createRoom always sends 0 as the room id.
     */
    private var roomId: Long = 0
    /**
     * Ordinal of CommonConstant.RoomStatus; every branch compares against ordinals, so the sender
     * of the intent must use the same enum order.
     */
    private var roomStatus = CommonConstant.RoomStatus.CREATE.ordinal
    /**
     * Holds the type from the most recent updateRoom call; the createOrUpdateSuccess observer
     * passes it to updateBasicInfo to pick the one widget to refresh.
     */
    private var currentUpdateType = TYPE_NAME
    /**
     * Set true after a successful update or a member or invitation event, and false after a
     * dismiss; onDestroy broadcasts the bean only while it is true.
     */
    private var isRoomSettingUpdate = false
    /**
     * Assigned at the start of initView; any use before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var roomSettingViewModel: RoomSettingViewModel
    /**
     * Starts with zero and empty fields; roomInfoSuccess and createOrUpdateSuccess replace it
     * whole, and setSubjectInfo, updateRoom and createRoom change its fields in place.
     */
    private var createOrUpdateRoomReqBean =
        CreateOrUpdateRoomReqBean(0, "", "", "", 0, null, 0, 0L, "", 0L, "", 0, 0, "", "", 0, "", 0, 0, "")
    /**
     * Subject selection kept between openings of the picker; the four lists are created up front
     * because the onConfirm handler fills them with addAll.
     */
    private var selectInfo: SubjectInfo = SubjectInfo().apply {
        subjectList = ArrayList()
        stageList = ArrayList()
        gradeList = ArrayList()
        bookList = ArrayList()
    }
    private var selectSubjectFragment: SelectSubjectFragment? = null
    /**
     * Kept so the success observer can close the dialog after the server accepts the change; a
     * failure leaves it open.
     */
    private var updateRoomInfoDialog: UpdateInfoDialog? = null
    /**
     * memberId of the current student, found in the member list; it stays 0 when the user is not a
     * student or is not in the list, and exitRoom sends it as is.
     */
    private var currentStuMemberId = 0L

    /**
     * Update types shared by updateRoom, updateBasicInfo and the UpdateInfoDialog, which returns
     * the type it was opened with.
     */
    companion object {
        const val TYPE_NAME = 1
        const val TYPE_STU_NUM = 2
        const val TYPE_DESC = 3
        const val TYPE_JOIN_MODE = 4
        const val TYPE_SUBJECT = 5
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_room_setting_layout
    }

    override fun initView() {
        super.initView()
        // Activity-scoped provider, so every observer below watches the same view model instance.
        roomSettingViewModel = getActivityViewModelProvider(this)[RoomSettingViewModel::class.java]
        roomId = intent.getLongExtra(CommonConstant.ROOM_ID, 0)
        roomStatus = intent.getIntExtra(
            CommonConstant.ROOM_STATUS,
            CommonConstant.RoomStatus.CREATE.ordinal
        )
        HLog.d("www", "111获取的roomId：$roomId, roomStatus: $roomStatus")
        // Only an existing room is fetched; a new room in create mode starts from the empty bean.
        if (roomId > 0) {
            roomSettingViewModel.getRoomMemberList(roomId)
            roomSettingViewModel.getRoomBasicInfo(roomId)
        }
        // In create status success shows a toast and closes the screen; in update status the
        // returned bean replaces the local one and only the changed widget is refreshed. Any other
        // status gets no reaction here.
        roomSettingViewModel.createOrUpdateSuccess.observe(this) {
            if (roomStatus == CommonConstant.RoomStatus.CREATE.ordinal) {
                ToastUtils.showLongSafe("创建成功")
                finish()
            } else if (roomStatus == CommonConstant.RoomStatus.UPDATE.ordinal) {
                ToastUtils.showLongSafe("更新成功")
                // Later edits build on the server's copy, so each following updateRoom call sends
                // all fields as the server last returned them.
                createOrUpdateRoomReqBean = it
                isRoomSettingUpdate = true
                updateBasicInfo()
                updateRoomInfoDialog?.close()
                updateRoomInfoDialog = null
            }
        }
        roomSettingViewModel.createOrUpdateFailed.observe(this) {
            ToastUtils.showLongSafe(it)
        }
        // Shows the member row on every success, but fills the member group and the count only for
        // an existing room outside create status; for example 3 members show "3人".
        roomSettingViewModel.memberSuccess.observe(this) {
            findViewById<AlphaConstraintLayout>(R.id.clPerson).visibility = View.VISIBLE
            if (roomId > 0 && roomStatus != CommonConstant.RoomStatus.CREATE.ordinal) {
                val mMemberLl = findViewById<RoomMemberGroup>(R.id.memberLl)
                mMemberLl.initMemberInfo(it)
                findViewById<AlphaTextView>(R.id.roomNumTv).text = "${it.size}人"
                // For a student, scans for the entry whose userId equals the logged-in id and
                // keeps its memberId for exitRoom; mUserId!! throws when it is null, and toLong
                // throws when it is not numeric.
                if (UserRoleConfig.isStu()) {
                    for (member in it) {
                        if (UserBasicsBean.mUserId!!.toLong() == member.userId) {
                            currentStuMemberId = member.memberId
                            Log.d(
                                "RoomSettingActivity", "initView: 学生的成员memberId：$currentStuMemberId"
                            )
                            break
                        }
                    }
                }
            }
        }
        // Hides the member row and opens the retry dialog with type 0, whose retry button reloads
        // the member list.
        roomSettingViewModel.memberFailed.observe(this) {
            findViewById<AlphaConstraintLayout>(R.id.clPerson).visibility = View.GONE
            ToastUtils.showLongSafe(it)
            showErrorDialog(it, 0)
        }

        // The toast text depends only on the role: students see an exit message, others a dismiss
        // message.
        roomSettingViewModel.dismissRoomSuccess.observe(this) {
            if (UserRoleConfig.isStu()) {
                ToastUtils.showLongSafe("退出成功！")
            } else {
                ToastUtils.showLongSafe("解散成功！")
            }
            // Cleared so onDestroy does not broadcast settings for a room that no longer exists;
            // the dismiss broadcast carries only the room id.
            isRoomSettingUpdate = false
            ContextMessage.sendMsg(CommonConstant.ACTION_ROOM_DISMISS, roomId)
            finish()
        }

        roomSettingViewModel.dismissRoomFailed.observe(this) {
            ToastUtils.showLongSafe(it)
        }
        // The owner fields are overwritten with the logged-in user's id, name and avatar before
        // the form is filled, so later update requests carry them.
        roomSettingViewModel.roomInfoSuccess.observe(this) {
            createOrUpdateRoomReqBean = it
            // it is the same object just assigned to the bean, so this sets the bean's teacherId.
            it.teacherId = UserBasicsBean.mUserId!!.toLong()
            createOrUpdateRoomReqBean.teacherName = UserBasicsBean.userName
            createOrUpdateRoomReqBean.ownerAvatar = UserBasicsBean.avator
            createOrUpdateRoomReqBean.ownerName = UserBasicsBean.userName
            initBasicInfo()
        }
        roomSettingViewModel.roomInfoFailed.observe(this) {
            ToastUtils.showLongSafe(it)
            // Type 1 makes the retry button reload basic info instead of members.
            showErrorDialog(it, 1)
        }
        findViewById<ImageView>(R.id.backIv).setOnClickListener(this)
        // Runs after the observers are registered; fetched data may arrive later and initBasicInfo
        // then fills widgets this call has already enabled or hidden.
        initRoomStatus()

        initLimit()

        //设置邀请学生权限
        findViewById<AlphaTextView>(R.id.settingInvitationStuTv)?.apply {
            visibility =
                if (roomStatus == CommonConstant.RoomStatus.UPDATE.ordinal) View.VISIBLE else View.GONE
            this@RoomSettingActivity.findViewById<View>(R.id.splitView5).visibility = if (roomStatus == CommonConstant.RoomStatus.UPDATE.ordinal) View.VISIBLE else View.GONE
            setOnClickListener {
                if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                    return@setOnClickListener
                }
                // 网络监测 拦截
                if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                    return@setOnClickListener
                }
                // putExtra adds the room id to this activity's own intent and returns it, so the
                // invitation screen also receives every extra this screen was started with,
                // including the room status.
                BaseActivity.intentLauncher(
                    this@RoomSettingActivity,
                    InvitationStuActivity::class.java, intent.putExtra(CommonConstant.ROOM_ID, roomId)
                )
            }
        }
    }

    /**
     * Clamps the capacity field to 1..99 as the user types: "0" becomes "1" and "150" becomes
     * "99", each with a short toast.
     */
    private fun initLimit() {
        findViewById<AlphaEditText>(R.id.stuNumEt).addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                val maxNum = findViewById<AlphaEditText>(R.id.stuNumEt).text.toString()

                // An empty field is skipped so the user can clear it and type again.
                if (!TextUtils.isEmpty(maxNum)) {
                    if (maxNum.toInt() <= 0) {
                        // setText fires this watcher again; the new text is in range, so the
                        // second pass only moves the cursor.
                        findViewById<AlphaEditText>(R.id.stuNumEt).setText("1")
                        ToastUtils.showShort("最少1个学生")
                    }
                    if (maxNum.toInt() > 99) {
                        findViewById<AlphaEditText>(R.id.stuNumEt).setText("99")
                        ToastUtils.showShort("最多99个学生")
                    }
                    // setText puts the cursor at the start, so it is moved to the end of the new
                    // text.
                    findViewById<AlphaEditText>(R.id.stuNumEt).setSelection(
                        findViewById<AppCompatEditText>(R.id.stuNumEt).text!!.length
                    )
                }
            }
        })
    }

    /**
     * Dialog with a quit button that closes the screen and a retry button; type 0 reloads the
     * member list and any other type reloads basic info.
     */
    private fun showErrorDialog(content: String, type: Int) {
        CommonDialogHelper.getInstance().setMsgContent(content).setFirstButtonText("退出")
            .setSecButtonText("<font color=#3684F7>重试</font>")
            .setCallBackListener(object : CommonDialogHelper.IDialogButtonOnClickListener {
                override fun firstButtonClick() {
                    finish()
                }

                override fun secButtonClick() {
                    if (type == 0) {
                        roomSettingViewModel.getRoomMemberList(roomId)
                    } else {
                        roomSettingViewModel.getRoomBasicInfo(roomId)
                    }
                }
            }).show(false)
    }

    /**
     * Fills the form from the bean after basic info loads; a student sees "无" in place of an empty
     * description.
     */
    private fun initBasicInfo() {
        findViewById<AlphaEditText>(R.id.roomNameEt).setText(createOrUpdateRoomReqBean.name)
        if (createOrUpdateRoomReqBean.description.isNullOrEmpty() && UserRoleConfig.isStu()) {
            findViewById<AlphaEditText>(R.id.roomDescEt).setText("无")
        } else {
            findViewById<AlphaEditText>(R.id.roomDescEt).setText(createOrUpdateRoomReqBean.description)
        }
        // In the three view statuses initRoomStatus hides stuNumEt, so the capacity goes to the
        // plain text view instead.
        if (CommonConstant.RoomStatus.STU_VIEW.ordinal == roomStatus || CommonConstant.RoomStatus.TEA_VIEW.ordinal == roomStatus || CommonConstant.RoomStatus.HISTORY.ordinal == roomStatus) {
            findViewById<TextView>(R.id.stuNumTv).text =
                createOrUpdateRoomReqBean.stuCapacity.toString()
        } else {
            findViewById<AlphaEditText>(R.id.stuNumEt).setText(createOrUpdateRoomReqBean.stuCapacity.toString())
        }
        // publicTag 1 checks "open" and 0 checks "closed"; any other value leaves both unchecked,
        // and joinModeTv then reads "不公开".
        findViewById<RadioButton>(R.id.roomOpenRb).isChecked =
            createOrUpdateRoomReqBean.publicTag == 1
        findViewById<RadioButton>(R.id.roomCloseRb).isChecked =
            createOrUpdateRoomReqBean.publicTag == 0
        findViewById<TextView>(R.id.joinModeTv).text = if (findViewById<RadioButton>(R.id.roomOpenRb).isChecked) "公开" else "不公开"
        // Joins the subject, stage, term and book names with "/" and skips empty ones: subjectName
        // "Math", stageName empty and termName "G7" give "Math/G7"; an empty subject with a stage
        // gives a leading "/".
        val stringBuilder = StringBuilder()
        if (!TextUtils.isEmpty(createOrUpdateRoomReqBean.subjectName)) {
            stringBuilder.append(createOrUpdateRoomReqBean.subjectName)
        }
        if (!TextUtils.isEmpty(createOrUpdateRoomReqBean.stageName)) {
            stringBuilder.append("/")
                .append(createOrUpdateRoomReqBean.stageName)
        }
        if (!TextUtils.isEmpty(createOrUpdateRoomReqBean.termName)) {
            stringBuilder.append("/")
                .append(createOrUpdateRoomReqBean.termName)
        }
        if (!TextUtils.isEmpty(createOrUpdateRoomReqBean.bookVersionName)) {
            stringBuilder.append("/")
                .append(createOrUpdateRoomReqBean.bookVersionName)
        }
        findViewById<AlphaTextView>(R.id.subjectTv).text = stringBuilder
        findViewById<AlphaTextView>(R.id.subjectTv).setTextColor(getColor(R.color.color_333333))
    }

    /**
     * Refreshes only the widget for currentUpdateType from the bean the server returned. The
     * join-mode branch sets the radio buttons but not joinModeTv, and the subject branch does not
     * change the text color.
     */
    private fun updateBasicInfo() {
        when (currentUpdateType) {
            TYPE_NAME -> {
                findViewById<AlphaEditText>(R.id.roomNameEt).setText(createOrUpdateRoomReqBean.name)
            }

            TYPE_STU_NUM -> {
                findViewById<AlphaEditText>(R.id.stuNumEt).setText(createOrUpdateRoomReqBean.stuCapacity.toString())
            }

            TYPE_DESC -> {
                findViewById<AlphaEditText>(R.id.roomDescEt).setText(createOrUpdateRoomReqBean.description)
            }

            TYPE_JOIN_MODE -> {
                findViewById<RadioButton>(R.id.roomOpenRb).isChecked =
                    createOrUpdateRoomReqBean.publicTag == 1
                findViewById<RadioButton>(R.id.roomCloseRb).isChecked =
                    createOrUpdateRoomReqBean.publicTag == 0
            }

            TYPE_SUBJECT -> {
                val stringBuilder = StringBuilder()
                if (!TextUtils.isEmpty(createOrUpdateRoomReqBean.subjectName)) {
                    stringBuilder.append(createOrUpdateRoomReqBean.subjectName)
                }
                if (!TextUtils.isEmpty(createOrUpdateRoomReqBean.stageName)) {
                    stringBuilder.append("/")
                        .append(createOrUpdateRoomReqBean.stageName)
                }
                if (!TextUtils.isEmpty(createOrUpdateRoomReqBean.termName)) {
                    stringBuilder.append("/")
                        .append(createOrUpdateRoomReqBean.termName)
                }
                if (!TextUtils.isEmpty(createOrUpdateRoomReqBean.bookVersionName)) {
                    stringBuilder.append("/")
                        .append(createOrUpdateRoomReqBean.bookVersionName)
                }
                findViewById<AlphaTextView>(R.id.subjectTv).text = stringBuilder
            }
        }
    }

    /**
     * Sets titles, enabled and focusable states, visibility and click listeners for each status; a
     * status matching no branch keeps the layout's defaults and has no listeners except the back
     * icon.
     */
    private fun initRoomStatus() {
        when {
            // Create status: every field is directly editable, the save button is shown, and the
            // exit button and member row are hidden.
            roomStatus == CommonConstant.RoomStatus.CREATE.ordinal -> {
                findViewById<TextView>(R.id.roomTitleTv).text = getText(R.string.room_setting_create_room)
                findViewById<AlphaEditText>(R.id.roomNameEt).isEnabled = true
                findViewById<AlphaTextView>(R.id.subjectTv).isEnabled = true
                findViewById<AlphaEditText>(R.id.stuNumEt).isEnabled = true
                findViewById<RadioGroup>(R.id.roomOpenRg).isEnabled = true
                findViewById<AlphaEditText>(R.id.roomDescEt).isEnabled = true
                findViewById<View>(R.id.splitView1).visibility = View.VISIBLE
                findViewById<View>(R.id.splitView2).visibility = View.VISIBLE
                findViewById<View>(R.id.splitView3).visibility = View.VISIBLE
                findViewById<View>(R.id.splitView4).visibility = View.GONE
                findViewById<TextView>(R.id.saveRoomTv).visibility = View.VISIBLE
                findViewById<AlphaTextView>(R.id.exitRoomTv).visibility = View.GONE
                findViewById<AlphaConstraintLayout>(R.id.clPerson).visibility = View.GONE
                findViewById<View>(R.id.clPersonSplit).visibility = View.GONE
                findViewById<AlphaTextView>(R.id.subjectTv).setOnClickListener(this)
                findViewById<TextView>(R.id.saveRoomTv).setOnClickListener(this)
            }

            // Update status: the text fields stay enabled but lose focus, so a tap reaches onClick
            // and opens an UpdateInfoDialog instead of typing in place; the exit button is
            // labelled for dismissing.
            roomStatus == CommonConstant.RoomStatus.UPDATE.ordinal -> {
                findViewById<TextView>(R.id.roomTitleTv).text = getText(R.string.room_setting_update_room)
                findViewById<AlphaEditText>(R.id.roomNameEt).isEnabled = true
                findViewById<AlphaEditText>(R.id.roomNameEt).isFocusable = false
                findViewById<AlphaTextView>(R.id.subjectTv).isEnabled = true
                findViewById<AlphaEditText>(R.id.stuNumEt).isEnabled = true
                findViewById<AlphaEditText>(R.id.stuNumEt).isFocusable = false
                findViewById<RadioGroup>(R.id.roomOpenRg).isEnabled = true
                findViewById<AlphaEditText>(R.id.roomDescEt).isEnabled = true
                findViewById<AlphaEditText>(R.id.roomDescEt).isFocusable = false
                findViewById<View>(R.id.splitView1).visibility = View.VISIBLE
                findViewById<View>(R.id.splitView2).visibility = View.VISIBLE
                findViewById<TextView>(R.id.saveRoomTv).visibility = View.GONE
                findViewById<AlphaTextView>(R.id.exitRoomTv).visibility = View.VISIBLE
                findViewById<AlphaConstraintLayout>(R.id.clPerson).visibility = View.VISIBLE
                findViewById<AlphaTextView>(R.id.exitRoomTv).text = getText(R.string.room_setting_dismiss_room)
                findViewById<AlphaTextView>(R.id.exitRoomTv).setOnClickListener(this)
                findViewById<AlphaConstraintLayout>(R.id.clPerson).setOnClickListener(this)
                findViewById<AlphaTextView>(R.id.subjectTv).setOnClickListener(this)
                findViewById<AlphaEditText>(R.id.roomNameEt).setOnClickListener(this)
                findViewById<AlphaEditText>(R.id.stuNumEt).setOnClickListener(this)
                findViewById<AlphaEditText>(R.id.roomDescEt).setOnClickListener(this)
                // The isPressed check lets only a user touch send an update; the isChecked calls
                // in initBasicInfo and updateBasicInfo also fire this listener but send nothing.
                findViewById<RadioGroup>(R.id.roomOpenRg).setOnCheckedChangeListener { group, checkedId ->
                    if (findViewById<RadioButton>(checkedId).isPressed) {
                        updateRoom(TYPE_JOIN_MODE, "", "")
                    }
                }
            }

            // Teacher view: read-only fields, radio group and capacity edit field hidden, join
            // mode shown as text, and the exit button labelled for dismissing.
            roomStatus == CommonConstant.RoomStatus.TEA_VIEW.ordinal -> {
                findViewById<TextView>(R.id.roomTitleTv).text = getText(R.string.room_setting_update_room)
                findViewById<AlphaEditText>(R.id.roomNameEt).isFocusable = false
                findViewById<AlphaEditText>(R.id.stuNumEt).isFocusable = false
                findViewById<AlphaEditText>(R.id.roomDescEt).isFocusable = false
                findViewById<TextView>(R.id.joinModeTv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.saveRoomTv).visibility = View.GONE
                findViewById<RadioGroup>(R.id.roomOpenRg).visibility = View.GONE
                findViewById<AlphaTextView>(R.id.exitRoomTv).visibility = View.VISIBLE
                findViewById<AlphaConstraintLayout>(R.id.clPerson).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.image_view_2).visibility = View.GONE
                findViewById<AlphaEditText>(R.id.stuNumEt).visibility = View.GONE
                findViewById<AlphaTextView>(R.id.exitRoomTv).text = getText(R.string.room_setting_dismiss_room)
                findViewById<AlphaTextView>(R.id.exitRoomTv).setOnClickListener(this)
                findViewById<AlphaConstraintLayout>(R.id.clPerson).setOnClickListener(this)
            }

            // Student view: like the teacher view, but the exit button carries the leave label.
            roomStatus == CommonConstant.RoomStatus.STU_VIEW.ordinal -> {
                findViewById<TextView>(R.id.roomTitleTv).text = getText(R.string.room_setting_update_room)
                findViewById<AlphaEditText>(R.id.roomNameEt).isFocusable = false
                findViewById<AlphaEditText>(R.id.stuNumEt).isFocusable = false
                findViewById<AlphaEditText>(R.id.roomDescEt).isFocusable = false
                findViewById<TextView>(R.id.joinModeTv).visibility = View.VISIBLE
                findViewById<AlphaTextView>(R.id.exitRoomTv).visibility = View.VISIBLE
                findViewById<AlphaConstraintLayout>(R.id.clPerson).visibility = View.VISIBLE
                findViewById<TextView>(R.id.saveRoomTv).visibility = View.GONE
                findViewById<RadioGroup>(R.id.roomOpenRg).visibility = View.GONE
                findViewById<ImageView>(R.id.image_view_2).visibility = View.GONE
                findViewById<AlphaEditText>(R.id.stuNumEt).visibility = View.GONE
                findViewById<AlphaTextView>(R.id.exitRoomTv).text = getText(R.string.room_setting_exit_room)
                findViewById<AlphaTextView>(R.id.exitRoomTv).setOnClickListener(this)
                findViewById<AlphaConstraintLayout>(R.id.clPerson).setOnClickListener(this)
            }

            // History: read-only with no exit button; only the member row stays clickable.
            roomStatus == CommonConstant.RoomStatus.HISTORY.ordinal -> {
                findViewById<TextView>(R.id.roomTitleTv).text = getText(R.string.room_setting_update_room)
                findViewById<AlphaEditText>(R.id.roomNameEt).isFocusable = false
                findViewById<AlphaEditText>(R.id.stuNumEt).isFocusable = false
                findViewById<AlphaEditText>(R.id.roomDescEt).isFocusable = false
                findViewById<AlphaConstraintLayout>(R.id.clPerson).visibility = View.VISIBLE
                findViewById<TextView>(R.id.joinModeTv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.saveRoomTv).visibility = View.GONE
                findViewById<AlphaTextView>(R.id.exitRoomTv).visibility = View.GONE
                findViewById<RadioGroup>(R.id.roomOpenRg).visibility = View.GONE
                findViewById<ImageView>(R.id.image_view_2).visibility = View.GONE
                findViewById<AlphaEditText>(R.id.stuNumEt).visibility = View.GONE
                findViewById<AlphaConstraintLayout>(R.id.clPerson).setOnClickListener(this)
            }
        }
    }

    /**
     * Both checks return early for every click handled here, the back icon included.
     */
    override fun onClick(v: View?) {
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            return
        }
        // 网络监测 拦截
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            return
        }
        when (v?.id) {
            R.id.roomNameEt -> {
                showUpdateDialog(
                    TYPE_NAME,
                    findViewById<AlphaEditText>(R.id.roomNameEt).text.toString()
                )
            }
            R.id.stuNumEt -> {
                showUpdateDialog(
                    TYPE_STU_NUM,
                    findViewById<AlphaEditText>(R.id.stuNumEt).text.toString()
                )
            }
            R.id.roomDescEt -> {
                showUpdateDialog(
                    TYPE_DESC,
                    findViewById<AlphaEditText>(R.id.roomDescEt).text.toString()
                )
            }
            R.id.backIv -> {
                finish()
            }
            // The owner teacher in update status gets a fresh SubjectInfo seeded from the bean's
            // current values; everyone else gets the shared selectInfo, so create mode reopens
            // with the last choice.
            R.id.subjectTv -> {
                selectSubjectFragment = SelectSubjectFragment(true)
                if (UserRoleConfig.isOwnerTeacher() && roomStatus == CommonConstant.RoomStatus.UPDATE.ordinal) {
                    selectSubjectFragment?.setSelectInfo(SubjectInfo().apply {
                        init(this)
                    })
                } else {
                    selectSubjectFragment?.setSelectInfo(selectInfo)
                }
                selectSubjectFragment?.show(supportFragmentManager, "SelectSubjectFragment")
                // On confirm the choice is copied into selectInfo, then update status sends it to
                // the server while other statuses only write it into the bean and the label
                // through setSubjectInfo.
                selectSubjectFragment?.onConfirm = { subjectInfo ->
                    selectInfo.clear()
                    selectInfo.subjectList.addAll(subjectInfo.subjectList)
                    selectInfo.stageList.addAll(subjectInfo.stageList)
                    selectInfo.gradeList.addAll(subjectInfo.gradeList)
                    selectInfo.bookList.addAll(subjectInfo.bookList)
                    if (roomStatus == CommonConstant.RoomStatus.UPDATE.ordinal) {
                        updateRoom(TYPE_SUBJECT, "", subjectInfo)
                    } else {
                        setSubjectInfo(subjectInfo)
                    }
                    selectSubjectFragment = null
                }

            }
            R.id.saveRoomTv -> {
                createRoom()
            }
            R.id.exitRoomTv -> {
                // An owner teacher in UPDATE status, or a teacher in TEA_VIEW status, dismisses the
                // room. Every other status or role goes through exitRoom.
                if ((roomStatus == CommonConstant.RoomStatus.UPDATE.ordinal && UserRoleConfig.isOwnerTeacher()) || roomStatus == CommonConstant.RoomStatus.TEA_VIEW.ordinal) {
                    dismissRoom()
                } else {
                    exitRoom()
                }
            }
            // The member screen gets the room id and the status so it can apply the same rules.
            R.id.clPerson -> {
                BaseActivity.intentLauncher(
                    this, RoomMemberActivity::class.java,
                    Intent().putExtra(CommonConstant.ROOM_ID, roomId)
                        .putExtra(CommonConstant.ROOM_STATUS, roomStatus)
                )
            }
        }
    }

    /**
     * Fills the given SubjectInfo with at most one item per list from the bean, adding a pair only
     * when its id is nonzero and its name is not empty; bookVersion 0 leaves bookList empty. The
     * term pair goes into gradeList.
     */
    private fun init(subjectInfo: SubjectInfo) {
        subjectInfo.apply {
            // New lists are assigned before filling, so repeated calls never add to earlier items.
            bookList = ArrayList()
            subjectList = ArrayList()
            stageList = ArrayList()
            gradeList = ArrayList()
            if (createOrUpdateRoomReqBean.bookVersion != 0 && !createOrUpdateRoomReqBean.bookVersionName.isNullOrEmpty()) {
                bookList.add(
                    SelectItem(
                        createOrUpdateRoomReqBean.bookVersion.toString(),
                        createOrUpdateRoomReqBean.bookVersionName
                    )
                )
            }
            if (createOrUpdateRoomReqBean.subjectId != 0L && !createOrUpdateRoomReqBean.subjectName.isNullOrEmpty()) {
                subjectList.add(
                    SelectItem(
                        createOrUpdateRoomReqBean.subjectId.toString(),
                        createOrUpdateRoomReqBean.subjectName
                    )
                )
            }
            if (createOrUpdateRoomReqBean.stageId != 0 && !createOrUpdateRoomReqBean.stageName.isNullOrEmpty()) {
                stageList.add(
                    SelectItem(
                        createOrUpdateRoomReqBean.stageId.toString(),
                        createOrUpdateRoomReqBean.stageName
                    )
                )
            }
            if (createOrUpdateRoomReqBean.termId != 0 && !createOrUpdateRoomReqBean.termName.isNullOrEmpty()) {
                gradeList.add(
                    SelectItem(
                        createOrUpdateRoomReqBean.termId.toString(),
                        createOrUpdateRoomReqBean.termName
                    )
                )
            }
        }
    }

    /**
     * The dialog gets the field type, the current text and the bean's existingCapacity; its save
     * callback sends the returned type and content to updateRoom with no value.
     */
    private fun showUpdateDialog(updateType: Int, content: String) {
        updateRoomInfoDialog = UpdateInfoDialog(
            updateType, content, createOrUpdateRoomReqBean.existingCapacity
        )
        updateRoomInfoDialog?.show(supportFragmentManager, "UpdateRoomInfoDialog")
        updateRoomInfoDialog?.onSaveInfo = {
            updateRoom(it.updateType, it.content, "")
        }
    }

    /**
     * Create-mode path: takes the first item of each list, writes its id and name into the bean
     * and builds the label. Subject "Math" with id "3", no stage and grade "G7" with id "7" gives
     * "Math/G7", subjectId 3 and termId 7.
     */
    private fun setSubjectInfo(subjectInfo: SubjectInfo) {
        val builder = StringBuilder()
        if (subjectInfo.subjectList.isNotEmpty()) {
            builder.append(subjectInfo.subjectList[0].name)
            // The SelectItem id is a string; toLong and toInt throw NumberFormatException when it
            // is not numeric. An empty list keeps the bean's earlier value for that field but
            // leaves it out of the label.
            createOrUpdateRoomReqBean.subjectId = subjectInfo.subjectList[0].id.toLong()
            createOrUpdateRoomReqBean.subjectName = subjectInfo.subjectList[0].name
        }
        if (subjectInfo.stageList.isNotEmpty()) {
            builder.append("/")
            builder.append(subjectInfo.stageList[0].name)
            createOrUpdateRoomReqBean.stageId = subjectInfo.stageList[0].id.toInt()
            createOrUpdateRoomReqBean.stageName = subjectInfo.stageList[0].name
        }

        if (subjectInfo.gradeList.isNotEmpty()) {
            builder.append("/")
            builder.append(subjectInfo.gradeList[0].name)
            createOrUpdateRoomReqBean.termId = subjectInfo.gradeList[0].id.toInt()
            createOrUpdateRoomReqBean.termName = subjectInfo.gradeList[0].name
        }

        if (subjectInfo.bookList.isNotEmpty()) {
            builder.append("/")
            builder.append(subjectInfo.bookList[0].name)
            createOrUpdateRoomReqBean.bookVersion = subjectInfo.bookList[0].id.toInt()
            createOrUpdateRoomReqBean.bookVersionName = subjectInfo.bookList[0].name
        }

        findViewById<AlphaTextView>(R.id.subjectTv).setTextColor(getColor(R.color.color_333333))
        findViewById<AlphaTextView>(R.id.subjectTv).text = builder
    }


    /**
     * Confirmation dialog; only the second button calls the view model, and the result comes back
     * through dismissRoomSuccess or dismissRoomFailed.
     */
    private fun dismissRoom() {
        CommonDialogHelper.getInstance().setMsgContent(getString(R.string.dismiss_room_tip))
            .setFirstButtonText("<font color=#999999>我再想想</font>")
            .setSecButtonText("<font color=#FF3C34>${getString(R.string.dismiss_room_con)}</font>")
            .setCallBackListener(object : CommonDialogHelper.IDialogButtonOnClickListener {
                override fun firstButtonClick() {
                }

                override fun secButtonClick() {
                    roomSettingViewModel.dismissRoom(roomId)
                }
            }).show()
    }

    /**
     * Leave confirmation for students; the request uses currentStuMemberId, which stays 0 until
     * the member list has loaded and contained this user.
     */
    private fun exitRoom() {
        CommonDialogHelper.getInstance().setMsgContent(
            "退出后，答疑室内之前数据仍会保留。你可以在\n“我的”中查看历史答疑室"
        ).setFirstButtonText("<font color=#999999>我再想想</font>")
            .setSecButtonText("<font color=#FF3C34>${getString(R.string.dismiss_room_con_stu)}</font>")
            .setCallBackListener(object : CommonDialogHelper.IDialogButtonOnClickListener {
                override fun firstButtonClick() {
                }

                override fun secButtonClick() {
                    roomSettingViewModel.exitRoom(roomId, currentStuMemberId)
                }
            }).show()
    }

    /**
     * Writes one field into the bean by type, then sends the whole bean for roomId. The bean
     * changes before the request, so the change stays in it even when createOrUpdateFailed fires.
     */
    private fun updateRoom(updateType: Int, content: String, value: Any?) {
        currentUpdateType = updateType
        when (updateType) {
            TYPE_NAME -> {
                createOrUpdateRoomReqBean.name = content
            }

            TYPE_STU_NUM -> {
                // content comes from the update dialog; toInt throws NumberFormatException when it
                // is not a number.
                createOrUpdateRoomReqBean.stuCapacity = content.toInt()
            }

            TYPE_DESC -> {
                createOrUpdateRoomReqBean.description = content
            }

            TYPE_JOIN_MODE -> {
                // Read at call time; the radio listener calls this after the check has changed, so
                // it sees the new choice.
                createOrUpdateRoomReqBean.publicTag =
                    if (findViewById<RadioButton>(R.id.roomOpenRb).isChecked) 1 else 0
            }

            TYPE_SUBJECT -> {
                // Other value types change nothing, but the request below is still sent; an empty
                // list keeps that field's previous value.
                if (value is SubjectInfo) {
                    if (value.subjectList.isNotEmpty()) {
                        createOrUpdateRoomReqBean.subjectId = value.subjectList[0].id.toLong()
                        createOrUpdateRoomReqBean.subjectName = value.subjectList[0].name
                    }
                    if (value.stageList.isNotEmpty()) {
                        createOrUpdateRoomReqBean.stageId = value.stageList[0].id.toInt()
                        createOrUpdateRoomReqBean.stageName = value.stageList[0].name
                    }
                    if (value.gradeList.isNotEmpty()) {
                        createOrUpdateRoomReqBean.termId = value.gradeList[0].id.toInt()
                        createOrUpdateRoomReqBean.termName = value.gradeList[0].name
                    }
                    if (value.bookList.isNotEmpty()) {
                        createOrUpdateRoomReqBean.bookVersion = value.bookList[0].id.toInt()
                        createOrUpdateRoomReqBean.bookVersionName = value.bookList[0].name
                    }
                }
            }
        }
        roomSettingViewModel.createOrUpdateRoom(roomId, createOrUpdateRoomReqBean)

    }

    /**
     * Reads and trims the form, stops at the first failed check, then fills the bean with the
     * logged-in user as owner and a teacher count of 1 and sends it with room id 0. The subject
     * ids are already in the bean from setSubjectInfo.
     */
    private fun createRoom() {
        val roomName =
            findViewById<AppCompatEditText>(R.id.roomNameEt).text!!.trim().toString()
        val subjectInfo = findViewById<AlphaTextView>(R.id.subjectTv).text.trim().toString()
        val maxStuNum =
            findViewById<AppCompatEditText>(R.id.stuNumEt).text!!.trim().toString()
        val isOpen = findViewById<RadioButton>(R.id.roomOpenRb).isChecked
        val isClose = findViewById<RadioButton>(R.id.roomCloseRb).isChecked
        val roomDesc =
            findViewById<AppCompatEditText>(R.id.roomDescEt).text!!.trim().toString()
        if (!checkArgInvalid(roomName, subjectInfo, maxStuNum, isOpen, isClose)) {
            return
        }
        createOrUpdateRoomReqBean.name = roomName
        createOrUpdateRoomReqBean.stuCapacity = maxStuNum.toInt()
        createOrUpdateRoomReqBean.publicTag = if (isOpen) 1 else 0
        createOrUpdateRoomReqBean.description = roomDesc
        createOrUpdateRoomReqBean.teacherId = UserBasicsBean.mUserId!!.toLong()
        createOrUpdateRoomReqBean.teacherName = UserBasicsBean.userName
        createOrUpdateRoomReqBean.teacherNum = 1
        createOrUpdateRoomReqBean.ownerAvatar = UserBasicsBean.avator
        createOrUpdateRoomReqBean.ownerName = UserBasicsBean.userName
        roomSettingViewModel.createOrUpdateRoom(0, createOrUpdateRoomReqBean)
    }

    /**
     * Returns true only when every check passes; checks run in order (name, subject label,
     * capacity present, capacity in 1..99, open or closed chosen) and the first failure shows a
     * toast and returns false.
     */
    private fun checkArgInvalid(
        roomName: String, subjectInfo: String, maxStuNum: String, isOpen: Boolean, isClose: Boolean
    ): Boolean {
        if (TextUtils.isEmpty(roomName)) {
            ToastUtils.showLongSafe("请输入名称!")
            return false
        }
        // The label still reading "请选择" means no subject was confirmed.
        if (TextUtils.isEmpty(subjectInfo) || "请选择" == subjectInfo) {
            ToastUtils.showLongSafe("请选择属性!")
            return false
        }
        if (TextUtils.isEmpty(maxStuNum)) {
            ToastUtils.showLongSafe("请输入学生上限!")
            return false
        }
        // Non-empty text that is not a number would throw here; "100" fails the range check below.
        val num = maxStuNum.toInt()
        if (num < 1 || num > 99) {
            ToastUtils.showLongSafe("请输入1~99的人数!")
            return false
        }
        if (!isOpen && !isClose) {
            ToastUtils.showLongSafe("请选择是否公开!")
            return false
        }
        return true
    }

    /**
     * A member or invitation change elsewhere reloads the member list here.
     */
    override fun onMsgEvent(action: String?, value: Any?) {
        super.onMsgEvent(action, value)
        if (action == CommonConstant.ACTION_ROOM_MEMBER_UPDATE || action == "invitation_changed") {
            // 数据发生更新，下个页面返回时要刷新，否则房间不处理
            isRoomSettingUpdate = true
            roomSettingViewModel.getRoomMemberList(roomId)
        }
    }

    /**
     * The settings broadcast is sent after super.onDestroy, only when some update or member event
     * happened and no dismiss succeeded after it.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (isRoomSettingUpdate) {
            ContextMessage.sendMsg(CommonConstant.ACTION_ROOM_SETTING_UPDATE, createOrUpdateRoomReqBean)
        }
        updateRoomInfoDialog = null
        selectSubjectFragment = null
    }
}
