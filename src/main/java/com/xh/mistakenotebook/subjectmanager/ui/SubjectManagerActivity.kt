/*
 * Shows enabled and disabled subjects in two RecyclerViews and forwards user actions to
 * SubjectManagerPresenter. Toggling a switch in either list calls subjectChanged, and dragging in
 * the enabled list reaches onItemMove through itemTouchCallback. Leaving by the back key or the
 * back icon runs subjectsSort. It saves the order when the touch callback reports a move, then
 * closes the screen. When a request is sent, the screen waits for the server's reply before
 * finishing.
 */
package com.xh.mistakenotebook.subjectmanager.ui

import android.view.KeyEvent
import android.widget.ImageView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.android.base.BaseActivity
import com.xh.android.bean.RequestFailBean
import com.xh.android.utils.ToastUtils
import com.xh.common.base.BaseResBean
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.mistakenotebook.R
import com.xh.mistakenotebook.main.bean.SubjectDataBean
import com.xh.mistakenotebook.subjectmanager.adapter.SubjectListManagerAdapter
import com.xh.mistakenotebook.subjectmanager.adapter.SubjectListManagerAdapter.IOnItemMove
import com.xh.mistakenotebook.subjectmanager.adapter.SubjectListManagerAdapter.ISubjectManagerCallback
import com.xh.mistakenotebook.subjectmanager.adapter.SubjectListManagerAdapter.MyItemTouchHelperCallback
import com.xh.mistakenotebook.subjectmanager.presenter.SubjectManagerPresenter
import com.xh.xhcore.common.http.strategy.LogUtils

class SubjectManagerActivity : BaseActivity(), ISubjectManagerView {

    private var openAdapter: SubjectListManagerAdapter? = null
    private var closedAdapter: SubjectListManagerAdapter? = null

    /**
     * initAdapter attaches this to the enabled list, and subjectsSort reads its onMove flag to
     * decide whether to save.
     */
    var itemTouchCallback = MyItemTouchHelperCallback(object : IOnItemMove {
        override fun onItemMove(fromId: Long, toId: Long) {
            // The presenter is cast to a nullable type, so a null presenter skips the move.
            AppMethodBeat.i(2170)
            (presenter as SubjectManagerPresenter?)?.onItemMove(fromId, toId)
            AppMethodBeat.o(2170)
        }
    })

    override fun initPresenter(): SubjectManagerPresenter {
        AppMethodBeat.i(2107)
        val subjectManagerPresenter = SubjectManagerPresenter()
        AppMethodBeat.o(2107)
        return subjectManagerPresenter
    }

    override fun initView() {
        AppMethodBeat.i(2110)
        super.initView()
        // The back icon takes the same path as the back key, so the order is saved either way.
        findViewById<ImageView>(R.id.iv_back)?.setOnClickListener {
            AppMethodBeat.i(2132)
            subjectsSort()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
            AppMethodBeat.o(2132)
        }
        AppMethodBeat.o(2110)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        AppMethodBeat.i(2112)
        // Returning true consumes back, so the base class does not close the screen; subjectsSort
        // calls finish itself.
        val result = if (keyCode == KeyEvent.KEYCODE_BACK) {
            subjectsSort()
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
        AppMethodBeat.o(2112)
        return result
    }

    /** Saves the new order if items were moved, then closes the screen. */
    private fun subjectsSort() {
        // Enabled beans are added before disabled ones, so the presenter's weighting ranks every
        // enabled subject above every disabled one. With two enabled and one disabled, they get
        // weights 3, 2 and 1.
        AppMethodBeat.i(2113)
        if (itemTouchCallback.onMove) {
            val subjects = arrayListOf<SubjectDataBean>()
            // A null or empty adapter adds nothing.
            if (openAdapter?.data != null && openAdapter?.data?.size ?: 0 > 0) {
                subjects.addAll(openAdapter?.data as MutableList<SubjectDataBean>)
            }
            if (closedAdapter?.data != null && closedAdapter?.data?.size ?: 0 > 0) {
                subjects.addAll(closedAdapter?.data as MutableList<SubjectDataBean>)
            }
            // When both lists are empty, nothing is sent and the screen closes at once.
            if (subjects.size > 0) {
                (presenter as SubjectManagerPresenter?)?.sortData(subjects, object : AbstractOnApiListener<BaseResBean>() {
                    override fun onSuccess(data: BaseResBean?) {
        AppMethodBeat.i(2081)
                        LogUtils.d("xhhyj", "科目排序成功")
                        // The screen closes only after the reply arrives, on success and on error
                        // alike.
                        finish()
        AppMethodBeat.o(2081)
                    }

                    override fun onError(bean: RequestFailBean?) {
        AppMethodBeat.i(2084)
                        // The toast shows the server's error code and message before the screen
                        // closes.
                        ToastUtils.showToast("科目排序失败！code:${bean?.errorCode},msg:${bean?.businessErrorMsg}")
                        LogUtils.d("xhhyj", "科目排序失败！code:${bean?.errorCode},msg:${bean?.businessErrorMsg}")
                        finish()
        AppMethodBeat.o(2084)
                    }
                })
            }else{
                finish()
            }
        } else {
            finish()
        }
        AppMethodBeat.o(2113)
    }

    override fun initData() {
        AppMethodBeat.i(2115)
        // The adapters must exist before handleData, because its setSubjects call fills them
        // through null-safe calls that would otherwise do nothing.
        initAdapter()
        (presenter as SubjectManagerPresenter?)?.handleData(intent)
        AppMethodBeat.o(2115)
    }

    override fun setSubjects(subjectsOpen: MutableList<SubjectDataBean>?, subjectsClosed: MutableList<SubjectDataBean>?) {
        AppMethodBeat.i(2117)
        // Each adapter receives the presenter's own split list as it is.
        openAdapter?.setList(subjectsOpen)
        closedAdapter?.setList(subjectsClosed)
        AppMethodBeat.o(2117)
    }

    override fun notifyData(enable: Boolean) {
        AppMethodBeat.i(2119)
        // enable is the value the user tried to set. A failed enable leaves the bean in the
        // disabled list, so that list is redrawn; a failed disable redraws the enabled list.
        if (enable) {
            closedAdapter?.notifyDataSetChanged()
        } else {
            openAdapter?.notifyDataSetChanged()
        }
        AppMethodBeat.o(2119)
    }

    private fun initAdapter() {
        AppMethodBeat.i(2125)
        openAdapter = SubjectListManagerAdapter()
        closedAdapter = SubjectListManagerAdapter()
        findViewById<RecyclerView>(R.id.rc_subject_enable)?.layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rc_subject_unenable)?.layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rc_subject_enable)?.adapter = openAdapter
        findViewById<RecyclerView>(R.id.rc_subject_unenable)?.adapter = closedAdapter
        // One callback serves both adapters, because the presenter needs only the bean and the new
        // flag.
        val iSubjectManagerCallback: ISubjectManagerCallback = object : ISubjectManagerCallback {
            override fun onCheckChanged(item: SubjectDataBean, isChecked: Boolean) {
        AppMethodBeat.i(2172)
                (presenter as SubjectManagerPresenter?)?.subjectChanged(item, isChecked)
        AppMethodBeat.o(2172)
            }
        }
        openAdapter?.callback = iSubjectManagerCallback
        closedAdapter?.callback = iSubjectManagerCallback
        // Only the enabled list supports drag to reorder
        ItemTouchHelper(itemTouchCallback).attachToRecyclerView(findViewById<RecyclerView>(R.id.rc_subject_enable))
        AppMethodBeat.o(2125)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_subject_manager
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Passes window focus changes to the Matrix tracer.
        AppMethodBeat.at(this, hasFocus)
    }
}
