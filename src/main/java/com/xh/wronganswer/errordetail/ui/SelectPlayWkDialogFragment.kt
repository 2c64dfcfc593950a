/*
 * Shows a list of micro-course entries, received as a JSON string argument, and lets the user play
 * one, delete one, or look up who has viewed one. initView parses that argument into mList, builds
 * the adapter from it and wires the click handlers. The handlers read items from the adapter by
 * position. Play and delete results go back to the host only through the two callback properties.
 * The dialog height grows with the adapter's item count.
 */
package com.xh.wronganswer.errordetail.ui

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.xh.common.base.BaseDialogFragment
import com.xh.common.util.GsonUtil
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.common.util.ViewHelper
import com.xh.wronganswer.base.UserRoleConfig
import com.xh.wronganswer.errordetail.adapter.SelectPlayWkAdapter
import com.xh.wronganswer.errordetail.bean.MicroCourseJsonBean
import com.xh.wronganswer.errordetail.request.MicroCourseRequestHelper
import com.xh.wronganswermodule.R

/**
 * 选择播放微课 弹窗
 */
class SelectPlayWkDialogFragment : BaseDialogFragment() {

    /**
     * Called after each successful delete, with mList once the deleted item has been removed from
     * it.
     */
    var onUpdateMicroCourse: ((list: List<MicroCourseJsonBean>) -> Unit)? = null

    /**
     * Called only for items whose url is neither null nor empty; this dialog does no playing
     * itself.
     */
    var onStartPlayer: ((location: MicroCourseJsonBean) -> Unit)? = null

    companion object {
        const val COURSE_INFO = "microCourse"
    }

    /**
     * Comes from the "question_state" argument and stays 0 when there are no arguments; it is
     * passed to the adapter when the adapter is created.
     */
    private var questionStatus = 0

    internal var mList: MutableList<MicroCourseJsonBean> = ArrayList()

    private var mRecyclerView: RecyclerView? = null
    private var mBtnClose: AppCompatTextView? = null
    internal var mSelectAdapter: SelectPlayWkAdapter? = null

    override fun getRootViewLayout(): Int {
        return R.layout.layout_select_play_wk_dialog_fragment
    }

    override fun initView() {
        mRecyclerView = mRootView.findViewById(R.id.recycler_view)
        mBtnClose = mRootView.findViewById(R.id.btn_close)
        val arguments = arguments
        if (arguments != null) {
            val courseInfo = arguments.getString(COURSE_INFO)
            Log.d("SelectPlayWkDialog", "initView: 微课信息courseInfo: $courseInfo")
            // Gson needs the full generic type to build MicroCourseJsonBean elements, which a
            // plain class literal cannot express because of type erasure.
            val type = object : TypeToken<MutableList<MicroCourseJsonBean>>() {}.type
            mList = GsonUtil.fromJson<MutableList<MicroCourseJsonBean>>(type, courseInfo)
            questionStatus = arguments.getInt("question_state")
        }

        ViewHelper.shakeClick(mBtnClose) {
            dismissAllowingStateLoss()
        }

        // Built after parsing so that it gets the parsed list; without arguments it gets the
        // initial empty list.
        mSelectAdapter = SelectPlayWkAdapter(mList, questionStatus)
        mRecyclerView!!.layoutManager = LinearLayoutManager(context)
        mRecyclerView!!.adapter = mSelectAdapter
        // Only views registered here reach the child-click listener below.
        mSelectAdapter!!.addChildClickViewIds(R.id.btn_delete, R.id.btn_play, R.id.btn_confirm_delete, R.id.viewCountPb)
        // Clicks that QuickClickCheckHelper treats as too quick after the previous one are dropped
        // before any action.
        mSelectAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) return@setOnItemChildClickListener
            when (view.id) {
                R.id.btn_play -> {
                    viewCwp(position)
                }
                R.id.btn_confirm_delete -> {
                    deleteWk(position)
                }
                R.id.viewCountPb -> {
                    viewDurationInfo(position)
                }
            }
        }

        mSelectAdapter!!.setOnItemClickListener { adapter, view, position ->
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) return@setOnItemClickListener;
            // For an owner teacher, a row tap calls the adapter's showOrHideAnimator instead of
            // starting playback.
            if (UserRoleConfig.isOwnerTeacher()) {
                mSelectAdapter!!.showOrHideAnimator(position, false)
            } else {
                viewCwp(position)
            }
        }
    }

    /**
     * 播放微课
     */
    private fun viewCwp(position: Int) {
        val item = mSelectAdapter!!.getItem(position)
        // An item with a null or empty url shows a toast and never reaches onStartPlayer.
        if (TextUtils.isEmpty(item.url)) {
            ToastUtils.showLongSafe("微课地址为空！")
            return
        }

        onStartPlayer?.invoke(item)
    }

    private fun deleteWk(position: Int) {
        val item = mSelectAdapter!!.getItem(position)
        // The list and the host are updated only inside this success callback, using the position
        // captured at click time.
        MicroCourseRequestHelper.deleteMicroCourse(item.microCourseId) {
            Log.d("ErrorDetailActivity", "deleteWk: 微课删除成功item： $item")
            mList.remove(item)
            mSelectAdapter!!.notifyItemRemoved(position)
            onUpdateMicroCourse?.invoke(mList)
            resetAttributes()
            // Deleting the last item closes the dialog.
            if (mSelectAdapter?.itemCount ?: 0 == 0) {
                dismissAllowingStateLoss()
            }
        }
    }

    private fun viewDurationInfo(position: Int) {
        val item = mSelectAdapter!!.getItem(position)
        // When allUserQuantity is zero, no request is sent.
        if (item.allUserQuantity == 0L) {
            ToastUtils.showLongSafe("答疑室暂无学生")
            return
        }
        // On success, the returned list is passed to a new WkViewInfoDialogFragment under
        // "MicroCourseViewInfo"; on failure, a toast shows the message.
        MicroCourseRequestHelper.getCourseViewDurationInfo(item.microCourseId, {
            val durationFragment = WkViewInfoDialogFragment()
            val bundle = Bundle()
            bundle.putParcelableArrayList("MicroCourseViewInfo", it)
            durationFragment.removeAndShowDialog("WkViewInfoDialogFragment", bundle)
        }) {
            ToastUtils.showShort("失败：${it.msg}")
        }
    }

    override fun netWorkChange(hasNetWork: Boolean, netWorkType: Int) {}

    override fun getDialogWidth() = Utils.getDimension(R.dimen.dp_480)

    // 167 + 79 * 微课数目
    override fun getDialogHeight(): Int {
        // For example, 3 items give the resolved dp_167 plus 3 × dp_79, about 404dp; before the
        // adapter exists the count is 0, so the height is only dp_167.
        return Utils.getDimension(R.dimen.dp_167) + Utils.getDimension(R.dimen.dp_79) * (mSelectAdapter?.itemCount
                ?: 0)
    }

    override fun isNeedHeadView() = false

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
