/*
 * Shows a full-screen dialog that loads the AI analysis results for one question and renders the
 * current result as HTML in a web view, with paging, helpful/not-helpful buttons and a feedback
 * form. Results arrive through the view model's LiveData observer in initData, which fills aiList
 * and a matching buryList of study-time events, then loadingWeb draws the page at currentPage.
 * Each arrow tap submits the helpful choice, adds elapsed time, moves the page and redraws. onStop
 * submits the selection again and onDestroy sends one statistics event per buryList entry, so both
 * lists must share indices with currentPage.
 */
package com.xh.mistakenotebook.questionlist.dialog

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.bumptech.glide.Glide
import com.xh.android.base.BaseVmDialog
import com.xh.common.ext.gone
import com.xh.common.util.GsonUtil
import com.xh.common.util.ToastUtils
import com.xh.mistakenotebook.R
import com.xh.mistakenotebook.questionlist.bean.AiAnswer
import com.xh.mistakenotebook.questionlist.bean.AiBuryEvent
import com.xh.mistakenotebook.questionlist.bean.FeedbackInfo
import com.xh.mistakenotebook.questionlist.util.GenerateAiAnalysis
import com.xh.mistakenotebook.questionlist.viewmodel.AiAnalysisViewModel
import com.xh.mistakenotebook.redoquestion.utils.onNetAndQuickCheckClick
import com.xh.mistakenotebook.web.CommonWebView
import com.xh.photoplus.ext.onClick
import com.xh.photoplus.ext.visible
import com.xh.xhcore.common.statistic.DataCollectionUtil
import java.io.IOException

/**
 * @Description: ai 答案分析 dialog
 */
class AiAnalysisDialog(
    var questionId: String,
    var subjectId: Long,
    var featureId: String,
    var name: String,
    var query: String
) : BaseVmDialog<AiAnalysisViewModel>() {
    /**
     * Index into both aiList and buryList; set back to 0 whenever a new result list arrives.
     */
    var currentPage = 0
    /**
     * Every view below is looked up on first use through contentView!!, so touching one before the
     * layout is inflated throws.
     */
    val tvPage: TextView by lazy {
        contentView!!.findViewById(R.id.tv_page)
    }
    val ivLeft: TextView by lazy {
        contentView!!.findViewById(R.id.iv_arrow_left)
    }
    val ivRight: TextView by lazy {
        contentView!!.findViewById(R.id.iv_arrow_right)
    }
    val ivCancel: TextView by lazy {
        contentView!!.findViewById(R.id.iv_cancel)
    }
    val webView: CommonWebView by lazy {
        contentView!!.findViewById(R.id.web_view)
    }
    val ivLoading: ImageView by lazy {
        contentView!!.findViewById(R.id.iv_loading)
    }
    val tvLoading: TextView by lazy {
        contentView!!.findViewById(R.id.tv_loading)
    }
    val tvFeedback: TextView by lazy {
        contentView!!.findViewById(R.id.tv_feedback)
    }
    val tvNoHelp: TextView by lazy {
        contentView!!.findViewById(R.id.tv_no_help)
    }
    val tvOwnHelp: TextView by lazy {
        contentView!!.findViewById(R.id.tv_own_help)
    }
    val llEmpty: LinearLayout by lazy {
        contentView!!.findViewById(R.id.ll_empty)
    }
    val tvRefresh: TextView by lazy {
        contentView!!.findViewById(R.id.tv_refresh)
    }
    val groupHelp: Group by lazy {
        contentView!!.findViewById(R.id.group_help)
    }
    val tvTitle: TextView by lazy {
        contentView!!.findViewById(R.id.tv_title)
    }

    override fun getLayout(): Int {
        return R.layout.dialog_ai_analysis
    }

    /**
     * Leaves every argument empty or 0, so the history request then runs with empty ids.
     */
    constructor() : this("", 0L, "", "", "")

    override fun initConfiguration(configuration: BaseVmDialog.Configuration) {
        configuration.apply {
            super.initConfiguration(configuration)
            // Fills the whole screen and slides in from the bottom.
            setDialogHeight(ViewGroup.LayoutParams.MATCH_PARENT).setDialogWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .animFromBottom()
        }
    }

    /**
     * Observers and listeners are registered before the history request starts, so its result has
     * a receiver.
     */
    override fun initView(view: View) {
        initListener()
        initData()
        tvTitle.text = name
        mViewModel.getAiAnalysisHistory(questionId, featureId, query)
        // Only logs whether the bundled MathJax script exists; the outcome changes nothing else.
        val path = "mathjax/es5/tex-mml-chtml.js"
        try {
            view.context.assets.open(path).use {
                Log.d("AssetsAiAnalysisDialog", "File exists")
            }
        } catch (e: IOException) {
            Log.e("AssetsAiAnalysisDialog", "File not found: ${e.message}")
        }
        // The spinner stays up until the web view reports either loading done or an error.
        loadingView()
        webView.setWebViewLoadingDone(object : CommonWebView.WebViewLoadingDone {
            override fun loadingDone() {
                loadingGone()
            }

            override fun onError() {
                loadingGone()
            }
        })
    }

    /**
     * For structured answers each enlightenment item becomes a heading, a question, a "查看答案"
     * button and a hidden answer, numbered from 1; two items give btn1/answer1 and btn2/answer2,
     * which showAnswer(n) in the page script pairs up.
     */
    private fun loadingWeb() {
        val body =
            if (!mViewModel.aiList.isNullOrEmpty()) mViewModel.aiList!![currentPage].aiAnswer?.enlightenment else null
        val question = body?.mapIndexed { index, body ->
            "<h3>问题${index + 1}</h3>" +
                    "<p>${body.provocativeQuestion}</p>" +
                    "  <div  id=\"btn${index + 1}\" class=\"showAnswer\" onclick=\"showAnswer(${index + 1})\">查看答案</div>\n" +
                    "            <div id=\"answer${index + 1}\" class=\"answer\"><br>${body.solution}</div>"
        }?.joinToString(separator = "")
        // Raw answer text is used only when there is no structured body; an empty enlightenment
        // list joins to "" rather than null, so it ends in the empty state.
        val html = question ?: mViewModel.aiList.getOrNull(currentPage)?.answer
        if (!html.isNullOrEmpty()) {
            loadingView()
            val s =
                if (body == null) {
                    GenerateAiAnalysis.toHtmlNoFormat(html)
                } else GenerateAiAnalysis.toHtml(html)
            // Using the asset folder as the base URL lets relative script paths in the generated
            // page load from app assets.
            webView.loadDataWithBaseURL("file:///android_asset/", s, "text/html", "UTF-8", null)
            llEmpty.gone()
            groupHelp.visible()
        } else {
            groupHelp.gone()
            loadingGone()
            llEmpty.visible()
        }
        // Paging controls appear only when there are at least two results.
        tvPage.visibility =
            if (!mViewModel.aiList.isNullOrEmpty() && mViewModel.aiList.size > 1) View.VISIBLE else View.GONE
        ivLeft.visibility =
            if (!mViewModel.aiList.isNullOrEmpty() && mViewModel.aiList.size > 1) View.VISIBLE else View.GONE
        ivRight.visibility =
            if (!mViewModel.aiList.isNullOrEmpty() && mViewModel.aiList.size > 1) View.VISIBLE else View.GONE
        // Restores the stored choice for this page; a missing feedbackInfo or isHelpful clears
        // both buttons.
        mViewModel.aiList.getOrNull(currentPage)?.feedbackInfo?.isHelpful?.let {
            if (it) {
                tvOwnHelp.isSelected = true
                tvNoHelp.isSelected = false
            } else {
                tvNoHelp.isSelected = true
                tvOwnHelp.isSelected = false
            }
        } ?: run {
            tvOwnHelp.isSelected = false
            tvNoHelp.isSelected = false
        }
        // Each time a page is shown its view count goes up and its timer restarts; recordTime
        // later adds the elapsed time.
        mViewModel.buryList.getOrNull(currentPage)?.let {
            it.study_times += 1
            it.start_time = System.currentTimeMillis()
        }
    }


    private fun loadingGone() {
        ivLoading.gone()
        tvLoading.gone()
    }

    private fun initData() {
        // Each emission replaces both lists. Answers that look like a JSON object are parsed into
        // aiAnswer, items with neither form are dropped, and one bury event is added per surviving
        // item so indices line up. A null result leaves both lists empty and shows the empty view.
        mViewModel.aiAnaLysisBeanListLiveData.observe(this) { result ->
            mViewModel.aiList.clear()
            mViewModel.buryList.clear()
            currentPage = 0
            checkPage()
            val it = result?.onEach { temp ->
                temp.answer?.let { answer ->
                    if (isJsonObject(answer.trim().toString())) {
                        temp.aiAnswer = GsonUtil.fromJson(AiAnswer::class.java, answer)
                    }
                }
            }?.filter {
                it.aiAnswer != null || it.answer != null
            }?.onEach { temp ->
                mViewModel.buryList.add(
                    AiBuryEvent(
                        question_id = questionId,
                        ai_resolve_id = temp.messageId,
                        study_time = 0L,
                        subject_id = subjectId.toInt(),
                        start_time = 0L,
                        study_times = 0
                    )
                )
            } ?: ArrayList()
            mViewModel.aiList.addAll(it)
            loadingWeb()
        }
        // A failed request hides the spinner, shows the message and reveals the refresh area.
        mViewModel.failLiveData.observe(this) {
            loadingGone()
            ToastUtils.showShort(it)
            llEmpty.visible()
        }
    }

    /**
     * Adds the time spent on the open page first, then sends every collected event serialized as
     * JSON.
     */
    override fun onDestroy() {
        super.onDestroy()
        recordTime()
        mViewModel.buryList.forEach {
            DataCollectionUtil.setBury(
                22, "10416",
                GsonUtil.toJsonStr(it)
            )
        }
    }

    /**
     * Checks only the first and last characters after trimming, so text like "{x}" also counts as
     * an object.
     */
    fun isJsonObject(str: String?): Boolean {
        if (str == null) return false // 处理 null 输入
        val trimmedStr = str.trim { it <= ' ' }
        return trimmedStr.startsWith("{") && trimmedStr.endsWith("}")
    }

    fun loadingView() {
        Glide.with(activity).load(R.raw.ai_loading).asGif().into(ivLoading)
        ivLoading.visible()
        tvLoading.visible()
    }

    private fun initListener() {
        checkPage()
        tvRefresh.onNetAndQuickCheckClick {
            mViewModel.getAiAnalysisHistory(questionId, featureId, query)
            loadingView()
            llEmpty.gone()
        }
        // Feedback and time are saved before currentPage changes, since both read the page index.
        ivLeft.onNetAndQuickCheckClick {
            submitHelpful()
            recordTime()
            currentPage--
            checkPage()
            loadingWeb()
        }
        ivRight.onNetAndQuickCheckClick {
            submitHelpful()
            recordTime()
            currentPage++
            checkPage()
            loadingWeb()
        }
        ivCancel.onClick {
            dismiss()
        }
        // The callback writes the submitted feedback to whatever item currentPage points at when
        // the form returns.
        tvFeedback.onNetAndQuickCheckClick {
            if (mViewModel.aiList.isNullOrEmpty()) {
                ToastUtils.showShort("无效的ai解析")
                return@onNetAndQuickCheckClick
            }
            val messageId = mViewModel.aiList[currentPage].messageId
            val conversationId = mViewModel.aiList[currentPage].conversationId
            val feedbackInfo = mViewModel.aiList[currentPage].feedbackInfo
            FeedBackDialog(messageId, conversationId, feedbackInfo) {
                mViewModel.aiList[currentPage].feedbackInfo = it
                ToastUtils.showShort("提交成功，感谢你的反馈")
            }.show(activity!!.supportFragmentManager, "FeedBackDialog")
        }
        // The two buttons act as exclusive toggles: selecting one clears the other, and tapping a
        // selected one clears it; nothing is sent until a page change or onStop.
        tvNoHelp.onNetAndQuickCheckClick {
            tvNoHelp.isSelected = !it.isSelected
            if (tvNoHelp.isSelected) tvOwnHelp.isSelected = false
        }
        tvOwnHelp.onNetAndQuickCheckClick {
            tvOwnHelp.isSelected = !it.isSelected
            if (tvOwnHelp.isSelected) tvNoHelp.isSelected = false
        }
    }

    /**
     * Does nothing when neither button is selected; otherwise it stores the choice on the item,
     * creating a FeedbackInfo if needed so revisiting the page restores it, then sends it.
     */
    private fun submitHelpful() {
        if (!(tvOwnHelp.isSelected || tvNoHelp.isSelected)) return
        val item = mViewModel.aiList.getOrNull(currentPage) ?: return
        item.feedbackInfo = item.feedbackInfo?.apply { isHelpful = tvOwnHelp.isSelected }
            ?: FeedbackInfo(null, null, tvOwnHelp.isSelected)
        mViewModel.submitFeedback(item.messageId, item.conversationId, isHelpful = tvOwnHelp.isSelected)
    }

    /**
     * Adds now minus start_time to the current page's event; start_time is set when loadingWeb
     * shows that page.
     */
    private fun recordTime() {
        if (mViewModel.buryList.isNullOrEmpty()) return
        val event = mViewModel.buryList[currentPage]
        event.study_time += System.currentTimeMillis() - event.start_time
    }

    /**
     * Sends the current selection on every stop but does not update the item's local feedbackInfo.
     */
    override fun onStop() {
        super.onStop()
        if (tvOwnHelp.isSelected || tvNoHelp.isSelected) {
            if (mViewModel.aiList.isNullOrEmpty()) return
            mViewModel.submitFeedback(
                mViewModel.aiList[currentPage].messageId,
                mViewModel.aiList[currentPage].conversationId,
                isHelpful = tvOwnHelp.isSelected
            )
        }
    }

    /**
     * The label total is fixed at 2 and Right is enabled only on page 0; on page 1 this shows
     * "2/2" with only Left enabled.
     */
    private fun checkPage() {
        ivLeft.isEnabled = currentPage > 0
        ivRight.isEnabled = currentPage == 0
        tvPage.text = "${currentPage + 1}/2"
    }
}
