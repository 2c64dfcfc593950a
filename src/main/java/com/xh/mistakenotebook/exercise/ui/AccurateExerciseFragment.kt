/*
 * Shows a subject's knowledge points in a pull-to-refresh list and opens an external exercise
 * screen when one is tapped. initView binds the views, attaches the adapter with the subject's
 * notebookId, then calls onRefresh for the first load. onRefresh asks the presenter for the list
 * using the notebookId and the checked flag, and the presenter answers through setKnowledge.
 * setChecked tells the presenter to re-show the list only when the flag really changes.
 */
package com.xh.mistakenotebook.exercise.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.xh.android.bean.RequestFailBean
import com.xh.android.utils.NetWorkCheckHelper
import com.xh.common.R
import com.xh.common.base.BaseFragment
import com.xh.mistakenotebook.exercise.adapter.KnowledgeAdapter
import com.xh.mistakenotebook.exercise.bean.Knowledge
import com.xh.mistakenotebook.exercise.helper.ExternalDockingHelper
import com.xh.mistakenotebook.exercise.presenter.AccurateExerciseFragmentPresenter
import com.xh.mistakenotebook.main.bean.SubjectDataBean

/**
 * @desc:  精准练界面
 */
class AccurateExerciseFragment() : BaseFragment<IAccurateExerciseFragmentView, AccurateExerciseFragmentPresenter>(), IAccurateExerciseFragmentView,
    SwipeRefreshLayout.OnRefreshListener {
    /**
     * The subject is kept in the arguments, so a fragment that the system recreates shows the
     * same subject.
     */
    constructor(subject: SubjectDataBean) : this() {
        arguments = Bundle().apply { putSerializable("subject", subject) }
    }

    /**
     * Read from the arguments on every access. The cast needs the "subject" key that the secondary
     * constructor stores.
     */
    val subject: SubjectDataBean get() = requireArguments().getSerializable("subject") as SubjectDataBean

    private var refreshFrameLayout: SwipeRefreshLayout? = null

    /**
     * Sent with every getKnowledgeList request. It is changed only through setChecked.
     */
    private var checked = false
    var adapter: KnowledgeAdapter

    override fun initPresenter(): AccurateExerciseFragmentPresenter {
        return AccurateExerciseFragmentPresenter()
    }

    private var rc_content: RecyclerView? = null

    private var tv_empty: TextView? = null
    override fun initView() {
        refreshFrameLayout = findViewById(R.id.refreshFrameLayout) as SwipeRefreshLayout?
        rc_content = findViewById(com.xh.mistakenotebook.R.id.rc_content) as RecyclerView?
        refreshFrameLayout?.setOnRefreshListener(this)
        tv_empty = findViewById(com.xh.wronganswermodule.R.id.tv_empty) as TextView?
        initAdapter()
        //加载数据
        onRefresh()
    }

    override fun layoutId(): Int {
        return com.xh.mistakenotebook.R.layout.fragment_accurate_exercise
    }

    override fun httpFailed(requestFailBean: RequestFailBean?) {
    }

    override fun getBundleData() {
    }

    override fun onResume() {
        super.onResume()
        // Rebinds every row each time the fragment resumes, so rows show their current state after
        // another screen returns.
        adapter.notifyDataSetChanged()
    }

    private fun initAdapter() {
        rc_content?.layoutManager=LinearLayoutManager(context)
        rc_content?.adapter=adapter
        // subject is read-only, so this id stays valid for the fragment's life.
        adapter.notebookId=subject.notebookId
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onRefresh() {
        // When the network check reports no connection, no request is made. The spinner is cleared
        // so a pull gesture does not stay spinning.
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            refreshFrameLayout?.isRefreshing = false
            return
        }
        refreshFrameLayout?.isRefreshing = true
        presenter?.getKnowledgeList(subject.notebookId,checked)
    }

    override fun setKnowledge(knowledges: List<Knowledge>) {
        refreshFrameLayout?.isRefreshing = false
        adapter.setList(knowledges)
        // An empty result shows tv_empty. For example, 0 items sets it to VISIBLE and 3 items sets
        // it to GONE.
        tv_empty?.visibility = if (knowledges.size > 0) View.GONE else View.VISIBLE
    }

    fun setChecked(isChecked: Boolean) {
        // Setting the same value twice makes no presenter call.
        if (checked != isChecked) {
            checked = isChecked
            presenter?.showKnowledge(checked)
        }
    }


    /**
     * init runs during construction, before initView, so the adapter exists when initAdapter
     * attaches it. presenter and subject are read only when an item is clicked.
     */
    init {
        //设置知识点回调
        adapter = KnowledgeAdapter(object : KnowledgeAdapter.IKnowledgeCallback {
            override fun onItemClick(knowledge: Knowledge) {
                // The presenter turns the tapped knowledge point into tag codes. These are sent
                // with the subject's subject value, and the last two arguments are null.
                val data = ExternalDockingHelper.DoKnowledgePointsData(
                    (presenter as AccurateExerciseFragmentPresenter).getKnowledgeTagCodes(knowledge),
                    subject.subject,
                    null,
                    null
                )
                ExternalDockingHelper.openDoKnowledgePoints(requireContext(), data)
            }
        })
    }
}
