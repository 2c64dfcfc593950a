/*
 * Shows a read-only analysis of a redo session's questions, one question at a time. initView reads
 * the notebookId and redoId extras, rejects a missing value (the -1 default), and calls
 * getQuestionList; the view model's result fills allQuestionList and totalCount. initQuestionInfo
 * then downloads the current question's answer files and renders the question when the download
 * succeeds. The previous and next buttons move currentQuestionIndex and repeat the render and
 * button-state update. A failed load or download opens a retry dialog that repeats whichever step
 * failed.
 */
package com.xh.mistakenotebook.redoquestion.ui

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView

import com.xh.android.bean.RequestFailBean
import com.xh.android.dialog.CommonCustomDialogHelper
import com.xh.common.base.BaseVmActivity
import com.xh.common.bean.QuestionBean
import com.xh.common.bean.QuestionDetailResInfoBean
import com.xh.common.log.HLog
import com.xh.common.manager.ResourceDownloadManager
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.common.utils.QuestionUtils
import com.xh.common.widget.alpha.AlphaTextView
import com.xh.mistakenotebook.R
import com.xh.mistakenotebook.questionlist.bean.WrongQuestionItemBean
import com.xh.mistakenotebook.redoquestion.utils.DoQuestionUtils
import com.xh.mistakenotebook.redoquestion.utils.onQuickCheckClick
import com.xh.mistakenotebook.redoquestion.view.DoQuestionView
import com.xh.mistakenotebook.redoquestion.viewmodel.QuestionAnalysisViewModel
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil

/**
 * 功能描述: 做题查看解析页
 */
class QuestionAnalysisActivity : BaseVmActivity<QuestionAnalysisViewModel>() {
    /**
     * Set only in getQuestionList's success callback, so initQuestionInfo must not run before the
     * list has loaded.
     */
    private lateinit var allQuestionList: ArrayList<QuestionDetailResInfoBean>

    //当前正在做的题目在总题目列表中的下标
    private var currentQuestionIndex = 0
    /**
     * Assigned only when the current question's download succeeds.
     */
    private lateinit var currentQuestionInfo: WrongQuestionItemBean
    /**
     * Mirrors the loaded list size; it stays 0 until the list arrives, so the progress strip is
     * empty before then.
     */
    private var totalCount = 0
    /**
     * Filled from the intent extras with -1 as the default; getQuestionList unwraps both with !!.
     */
    private var mNotebookId: Long? = null
    private var mRedoId: Long? = null
    override fun getLayoutResId(): Int {
        return R.layout.activiity_question_analysis_layout
    }

    /**
     * Rebuilds the whole strip on each call, one image per question. Positions up to and including
     * the current one are marked done: with totalCount 5 and currentQuestionIndex 1, images 1–2
     * are done and 3–5 are not.
     */
    private fun updateReDoProgress() {
        findViewById<LinearLayout>(R.id.llDoProgress).removeAllViews()
        for (index in 1..totalCount) {
            val imageView = ImageView(this)
            val imageSrc = if (index <= currentQuestionIndex + 1) {
                R.mipmap.ic_do_progress
            } else {
                R.mipmap.ic_un_do_progress
            }
            imageView.setImageResource(imageSrc)
            // Every image gets the dp_36 width and wraps its content height.
            imageView.layoutParams = LinearLayout.LayoutParams(Utils.getDimension(R.dimen.dp_36), ViewGroup.LayoutParams.WRAP_CONTENT)
            findViewById<LinearLayout>(R.id.llDoProgress).addView(imageView)
        }

    }

    override fun initView() {
        super.initView()
        TextViewAdaptationUtil.setIsNewVersion(true)

        // If there is no intent, this block is skipped: no list is loaded and only the click
        // listeners are set.
        intent?.run {
            mNotebookId = getLongExtra("notebookId", -1)
            mRedoId = getLongExtra("redoId", -1)
            HLog.d("QuestionAnalysisActivity", "做题查看解析QuestionAnalysisActivity开启 mNotebookId:$mNotebookId, mRedoId: $mRedoId")
            // -1 means the extra was absent; finish plus return prevents the network call.
            if (mRedoId != null && mRedoId == -1L) {
                ToastUtils.showShort("参数错误！")
                finish()
                return
            }
            if (mNotebookId != null && mNotebookId == -1L) {
                ToastUtils.showShort("参数错误！")
                finish()
                return
            }
            getQuestionList()
        }
        initViewClickListener()
    }

    fun getQuestionList() {
        showProgress()
        // Both ids have already been read from the extras by the time initView reaches this call.
        mViewModel.getResultQuestion(mRedoId!!, mNotebookId!!, { questionList ->
            hideProgress()
            // The index is not reset here, so a retried load re-renders the same question
            // position.
            allQuestionList = questionList
            totalCount = questionList.size
            initQuestionInfo()
            setNextBtnAndPreviousBtn()
        }, { _, errMsg ->
            hideProgress()
            // Avoids showing a dialog over an activity that is already destroyed.
            if (isDestroyed) return@getResultQuestion
            showRetryDialog("失败${errMsg}")
        })
    }

    private fun setNextBtnAndPreviousBtn() {
        // With totalCount 3: index 0 disables previous, index 1 enables both, and index 2 disables
        // next. With a single question, both buttons are disabled.
        if (totalCount == 1) {
            findViewById<AlphaTextView>(R.id.tvPrevious).isEnabled = false
            findViewById<AlphaTextView>(R.id.tvNext).isEnabled = false
        } else {
            if (currentQuestionIndex >= (totalCount - 1)) {
                findViewById<AlphaTextView>(R.id.tvPrevious).isEnabled = true
                findViewById<AlphaTextView>(R.id.tvNext).isEnabled = false
            } else if (currentQuestionIndex == 0) {
                findViewById<AlphaTextView>(R.id.tvPrevious).isEnabled = false
                findViewById<AlphaTextView>(R.id.tvNext).isEnabled = true
            } else {
                findViewById<AlphaTextView>(R.id.tvPrevious).isEnabled = true
                findViewById<AlphaTextView>(R.id.tvNext).isEnabled = true
            }
        }
    }

    private fun initViewClickListener() {
        // Both the back icon and the return-to-list button simply close this page.
        findViewById<ImageView>(R.id.ivBack).onQuickCheckClick {
            finish()
        }
        findViewById<AlphaTextView>(R.id.tvBackWrongList).onQuickCheckClick {
            finish()
        }
        findViewById<AlphaTextView>(R.id.tvPrevious).onQuickCheckClick {
            getPreviousQuestion()
        }

        findViewById<AlphaTextView>(R.id.tvNext).onQuickCheckClick {
            getNextQuestion()
        }
    }

    fun initQuestionInfo() {
        updateReDoProgress()
        // The progress strip is refreshed first, then the guard stops an index past the list end
        // (for example an empty list) from being read.
        if (currentQuestionIndex >= allQuestionList.size) {
            return
        }
        HLog.d("QuestionAnalysis", "当前题目信息,currentQuestionIndex: $currentQuestionIndex， questionInfo: ${allQuestionList[currentQuestionIndex]}")
        // The listener's showProgress and hideProgress forward to the activity's own loading
        // indicator while the download runs.
        mViewModel.downloadAnswerFiles(allQuestionList[currentQuestionIndex], object : ResourceDownloadManager.ResourceDownloadListener {
            override fun onSuccess(filePath: String?) {
                // Views are touched only on the UI thread. The question is re-read using the index
                // value at callback time, not at request time.
                runOnUiThread {
                    if (isDestroyed) return@runOnUiThread
                    currentQuestionInfo = mViewModel.getCurrentQuestionInfo(allQuestionList[currentQuestionIndex])
                    // The first entry of qtQuestionList supplies the question type and the
                    // multi-choice flag for the header.
                    val questionTypeBean = currentQuestionInfo.qtQuestionList!![0]
                    val questionBean: QuestionBean = questionTypeBean.qtQuestionEntity?.questionContent as QuestionBean
                    initHeader(questionBean.questionSystemType, DoQuestionUtils.isMultiChoice(questionTypeBean))
                    currentQuestionInfo.qtQuestionList?.forEach {
                        // Answers are shown for every sub-question unless the question's source is
                        // the photo-collected value.
                        it.showAnswer = currentQuestionInfo.questionSource != "拍照收集"
                    }
                    findViewById<DoQuestionView>(R.id.questionView).showQuestion(currentQuestionInfo.qtQuestionList!!, true)
                }
            }

            override fun onError(e: Throwable?) {
                if (isDestroyed) return

                RequestFailBean().setCustomMsg(e?.message)
                ToastUtils.showShort("笔记下载失败")
                // Passing true makes the dialog's retry repeat only this download, not the list
                // fetch.
                showRetryDialog("做题笔记下载失败", true)
                HLog.d("QuestionAnalysis", "做题笔记下载失败,onError: " + e?.message)
            }

            override fun showProgress(vararg args: String) {
                this@QuestionAnalysisActivity.showProgress()
            }

            override fun hideProgress() {
                this@QuestionAnalysisActivity.hideProgress()
            }
        })
    }

    private fun initHeader(questionSystemType: Int, isMultiChoice: Boolean) {
        val questionSystemTypeName = QuestionUtils.getQuestionUserTypeName(questionSystemType)
        // The header number is one-based: index 0 with type name T gives "1.T", and a multi-choice
        // question gets the suffix appended after that.
        findViewById<AppCompatTextView>(R.id.tvQuestionType).text = String.format("%d.%s", currentQuestionIndex + 1, questionSystemTypeName)
        if (isMultiChoice) {
            findViewById<AppCompatTextView>(R.id.tvQuestionType).text = findViewById<AppCompatTextView>(R.id.tvQuestionType).text.toString() + "（多选）"
        }
    }


    /**
     * 查看下一题
     */
    private fun getNextQuestion() {
        // With totalCount 3 and the index already at 2, no move happens and only a toast appears.
        if (currentQuestionIndex < totalCount - 1) {
            currentQuestionIndex += 1
            initQuestionInfo()
            setNextBtnAndPreviousBtn()
        } else {
            ToastUtils.showShort("已经是最后一题了")
        }
    }

    /**
     * 查看上一题
     */
    private fun getPreviousQuestion() {
        // At index 0 the index is left unchanged and only a toast appears.
        if (currentQuestionIndex > 0) {
            currentQuestionIndex -= 1
            initQuestionInfo()
            setNextBtnAndPreviousBtn()
        } else {
            ToastUtils.showShort("已经是第一题了")
        }
    }

    /**
     * isDownloadStrokes chooses the retry path: true re-runs initQuestionInfo, while false or null
     * refetches the whole list. The exit button closes the page.
     */
    private fun showRetryDialog(msg: String, isDownloadStrokes: Boolean? = false) {
        CommonCustomDialogHelper.getInstance()
            .setMsgContent(msg)
            .setFirstButtonText("重试")
            .setSecButtonText("退出")
            .setCallBackListener(object : CommonCustomDialogHelper.IDialogButtonOnClickListener {
                override fun firstButtonClick() {
                    if (isDownloadStrokes == true) {
                        initQuestionInfo()
                    } else {
                        getQuestionList()
                    }
                }

                override fun secButtonClick() {
                    finish()
                }
            }).show(false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Logs the same ids as initView so a page's open and close can be paired in the log.
        HLog.d("QuestionAnalysisActivity", "做题查看解析页onDestroy  mNotebookId:$mNotebookId, mRedoId: $mRedoId")
    }

}
