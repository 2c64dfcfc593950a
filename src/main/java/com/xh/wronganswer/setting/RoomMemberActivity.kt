/*
 * Shows the members of one room in a pull-to-refresh list, and lets the user remove a member or
 * open the invitation screen. onCreate reads the room id and status from the intent and builds the
 * adapter. It then observes four results from RoomMemberViewModel: list loaded, list failed,
 * removal succeeded and removal failed. isUpdateMember records whether the membership changed
 * during this visit, and onDestroy broadcasts ACTION_ROOM_MEMBER_UPDATE with the room id when it
 * is set.
 */
package com.xh.wronganswer.setting

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.common.base.BaseActivity
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.log.HLog
import com.xh.common.util.ContextMessage
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.wronganswer.base.CommonConstant
import com.xh.wronganswer.base.FrameActivity
import com.xh.wronganswer.setting.adapter.MemberAdapter
import com.xh.wronganswer.setting.bean.RoomMemberInfo
import com.xh.wronganswer.setting.viewmodle.RoomMemberViewModel
import com.xh.wronganswermodule.R
import kotlinx.android.synthetic.main.activity_room_member_layout.*

class RoomMemberActivity : FrameActivity() {

    private val TAG = RoomMemberActivity::class.java.simpleName

    // Created once in initAdapter. The observers dereference it with !!, so it must exist before
    // any result arrives.
    private var memberAdapter: MemberAdapter? = null
    private var roomId: Long = 0L
    private var isUpdateMember = false// 房间成员是否发生变化
    private var isMemberLoaded = false// 是否已加载过成员列表
    lateinit var roomMemberViewModel: RoomMemberViewModel

    override fun getLayoutResId(): Int {
        return R.layout.activity_room_member_layout
    }

    // 房间状态
    private var roomStatus = CommonConstant.RoomStatus.UPDATE.ordinal

    override fun onCreate(savedInstanceState: Bundle?) {
        // Paired with AppMethodBeat.o using the same id at the end of the method, marking the
        // method's start and end for tracing.
        AppMethodBeat.i(51610)
        super.onCreate(savedInstanceState)
        isUpdateMember = false
        roomMemberViewModel =
            getActivityViewModelProvider(this).get(RoomMemberViewModel::class.java)
        roomId = intent.getLongExtra(CommonConstant.ROOM_ID, 0L)
        // Falls back to 1 when the extra is absent. Only a value equal to
        // RoomStatus.UPDATE.ordinal shows the invite button.
        roomStatus = intent.getIntExtra(
            CommonConstant.ROOM_STATUS,
            1
        )
        HLog.d(TAG, "获取的roomId：$roomId, roomStatus: $roomStatus")

        // Must run after roomStatus is read, because the adapter is built with it, and before the
        // observers below, which use memberAdapter!!.
        initAdapter()

        roomMemberViewModel.run {
            // 显示swipeRefreshLayout
            swipeMemberRl.isRefreshing = true
            getRoomMemberList(roomId)

            // 获取学生成功
            memberSuccess.observe(this@RoomMemberActivity, Observer {
                swipeMemberRl.isRefreshing = false// 结束刷新
                // Marks the member just before the first role-3 entry as a split point. For
                // example, roles [1, 2, 3, 3] set isSplit on index 1. If index 0 already has role
                // 3, nothing is marked.
                for (index in it.withIndex()) {
                    if (it[index.index].role == 3) {
                        if (index.index > 0) it[index.index - 1].isSplit = true
                        break
                    }
                }
                // 数据改变
                if (isMemberLoaded && memberAdapter!!.data.size != it.size) {
                    isUpdateMember = true
                }
                isMemberLoaded = true
                //刷新列表数据
                memberAdapter!!.setNewInstance(it.toMutableList())
            })

            // 获取学生失败
            memberFailed.observe(this@RoomMemberActivity, Observer {
                swipeMemberRl.isRefreshing = false// 结束刷新
                ToastUtils.showLongSafe(it)
            })

            // 移出学生成功
            exitStuSuccess.observe(this@RoomMemberActivity, Observer {
                // it is the adapter position that was handed to exitStu, so the row is looked up
                // by position when the result arrives.
                val exitStu: RoomMemberInfo = memberAdapter!!.getItem(it)
                memberAdapter!!.data.remove(exitStu)
                memberAdapter!!.notifyItemRemoved(it)// 单独刷新
                // A successful removal always marks the room as changed, even though no reload
                // follows.
                isUpdateMember = true
            })

            // 移出学生失败
            exitStuFailed.observe(this@RoomMemberActivity, Observer {
                ToastUtils.showLongSafe(it)
            })

        }

        //回退键点击事件
        memberBackIv.setOnClickListener {
            finish()
        }

        //邀请学生事件
        invitationStuTv?.let {
            it.visibility =
                if (roomStatus == CommonConstant.RoomStatus.UPDATE.ordinal) View.VISIBLE else View.GONE
            it.setOnClickListener {
                // Ignores rapid repeat clicks and clicks while offline.
                if (QuickClickCheckHelper.getInstance()
                        .interceptQuickClickEvent() || NetWorkCheckHelper.getInstance()
                        .noNetWorkCheck()
                ) {
                    return@setOnClickListener
                }
                // Reuses this activity's own intent with ROOM_ID added, so its other extras, such
                // as ROOM_STATUS, are forwarded too.
                BaseActivity.intentLauncher(
                    this@RoomMemberActivity,
                    InvitationStuActivity::class.java,
                    intent.also { intent ->
                        intent.putExtra(CommonConstant.ROOM_ID, roomId)
                    },
                )
            }
        }

        // 设置下拉刷新数据
        swipeMemberRl.apply {
            isEnabled = true
            setOnRefreshListener {
                // The result comes back through memberSuccess or memberFailed, and both stop the
                // spinner.
                roomMemberViewModel.getRoomMemberList(roomId)
            }
        }
        AppMethodBeat.o(51610)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        AppMethodBeat.i(51611)
        super.onActivityResult(requestCode, resultCode, data)
        AppMethodBeat.o(51611)
    }

    /**
     * 初始化Adapter
     */
    private fun initAdapter() {
        AppMethodBeat.i(51612)
        if (memberAdapter == null) {
            memberAdapter = MemberAdapter(roomStatus, null)
        }
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        memberRecycleView.layoutManager = linearLayoutManager
        memberRecycleView.adapter = memberAdapter

        // 设置列表点击事件
        memberAdapter?.let {
            it.addChildClickViewIds(R.id.memberExitTv)
            // Uses the same rapid-click and offline guard as the invite button before acting on
            // the exit button.
            it.setOnItemChildClickListener { adapter, view, position ->
                if (QuickClickCheckHelper.getInstance()
                        .interceptQuickClickEvent() || NetWorkCheckHelper.getInstance()
                        .noNetWorkCheck()
                ) {
                    return@setOnItemChildClickListener
                }

                val stuInfo: RoomMemberInfo =
                    adapter.data[position] as RoomMemberInfo
                when (view.id) {
                    R.id.memberExitTv -> {
                        // The position is carried through the dialog to exitStu, so the success
                        // observer can remove that row.
                        showExitStuDialog(stuInfo, position)
                    }
                }
            }
        }
        AppMethodBeat.o(51612)
    }

    /**
     * 移除学生确认弹窗
     */
    private fun showExitStuDialog(stuInfo: RoomMemberInfo, position: Int) {
        AppMethodBeat.i(51613)
        CommonDialogHelper.getInstance().setMsgContent("确定移除该学生？")
            .setFirstButtonText("取消").setSecButtonText("<font color=#3684F7>确定</font>")
            .setCallBackListener(object : CommonDialogHelper.IDialogButtonOnClickListener {
                override fun secButtonClick() {
                    //移除学生
                    roomMemberViewModel.exitStu(stuInfo, position, roomId)
                }

                override fun firstButtonClick() {

                }
            }).show()
        AppMethodBeat.o(51613)
    }

    override fun onMsgEvent(action: String?, `object`: Any?) {
        AppMethodBeat.i(51614)
        super.onMsgEvent(action, `object`)
        // 当邀请卡发生改变，需重刷该房间人员
        if (action == "invitation_changed") {
            // Set before the reload, so an invitation change is reported even if the member count
            // stays the same.
            isUpdateMember = true
            roomMemberViewModel.getRoomMemberList(roomId)
        }
        AppMethodBeat.o(51614)
    }

    override fun onDestroy() {
        AppMethodBeat.i(51615)
        super.onDestroy()
        // 人员变动发送通知
        if (isUpdateMember) {
            // Sent once when the screen closes, however many changes happened while it was open.
            ContextMessage.sendMsg(CommonConstant.ACTION_ROOM_MEMBER_UPDATE, roomId)
        }
        AppMethodBeat.o(51615)
    }
}
