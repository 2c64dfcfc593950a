/*
 * Screen for redoing one mistake-notebook question on its own, built on ReDoQuestionActivity.
 * initView needs a valid notebookId extra, takes the question from the in-memory cache under the
 * "key" extra and wraps it in a one-item list. It then wires the draft handwriting tool to the
 * question view, relabels the next button "完成" and hides the progress row. The "完成" button closes
 * the screen, and the right and wrong buttons report the result through doQuestionFinished before
 * closing. onDestroy removes the cached question under the same key.
 */
package com.xh.mistakenotebook.redoquestion.ui

import com.xh.common.bean.QuestionDetailResInfoBean
import com.xh.common.log.HLog
import com.xh.common.util.CacheHelper
import com.xh.common.util.ToastUtils
import com.xh.common.widget.alpha.AlphaTextView
import com.xh.handwritingtool.weiget.HandWritingToolView
import com.xh.mistakenotebook.redoquestion.utils.onNetAndQuickCheckClick
import com.xh.mistakenotebook.redoquestion.utils.onQuickCheckClick
import com.xh.mistakenotebook.redoquestion.view.DoQuestionView
import com.xh.mistakenotebook.redoquestion.viewmodel.ReDoQuestionViewModel
import com.xh.mistakenotebook.R
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil
import com.zhitongyunle.xh_handwriting.HandWritingView
import android.view.View
import android.widget.LinearLayout

class SingleReDoQuestionActivity: ReDoQuestionActivity<ReDoQuestionViewModel>() {

    /**
     * Read lazily from the intent on first use, and 0 when absent, so initView and onDestroy use
     * the same cache key.
     */
    val key by lazy {
        intent.getLongExtra("key", 0L)
    }

    override fun initView() {
        mViewModel.isSingleReDo = true
        TextViewAdaptationUtil.setIsNewVersion(true)
        intent?.let {
            mNotebookId = it.getLongExtra("notebookId", -1L)
            HLog.d("SingleReDoQuestionActivity", "错题重做页面开启：   notebookId = ${mNotebookId}")
            // The return leaves initView, so none of the view setup below runs once finish is
            // requested.
            if (mNotebookId == -1L) {
                ToastUtils.showShort("错题本id错误")
                finish()
                return
            }
            mViewModel.redoId = it.getLongExtra("redoId", -1)
            // The question must already be in the memory cache under key. With one element in the
            // list, totalCount becomes 1.
            val allQuestionList = arrayListOf(CacheHelper.getInstance().getDataFromMemCache(key) as QuestionDetailResInfoBean)
            this.allQuestionList = allQuestionList
            totalCount = allQuestionList.size
            findViewById<DoQuestionView>(R.id.questionView).setOnChildViewClickListener(onChildViewClickListenerImpl)
        }
        findViewById<AlphaTextView>(R.id.tvObjectiveNext).text = "完成"
        findViewById<HandWritingToolView>(R.id.detailHandWritingViewTool).resetUI()
        findViewById<HandWritingToolView>(R.id.detailHandWritingViewTool).setHandWritingView(
            findViewById<HandWritingView>(R.id.handWritingViewDraft),
            false
        )
        findViewById<DoQuestionView>(R.id.questionView).setPaintsView(findViewById<HandWritingToolView>(R.id.detailHandWritingViewTool))
        initQuestionInfo()
        initClickListener()
        findViewById<LinearLayout>(R.id.llDoProgress).visibility = View.INVISIBLE
    }

    override fun initClickListener() {
        super.initClickListener()
        findViewById<AlphaTextView>(R.id.tvObjectiveNext).onQuickCheckClick {
            finish()
        }
        findViewById<AlphaTextView>(R.id.tvSubjectivityError).onNetAndQuickCheckClick {
            HLog.d("SingleReDoQuestionActivity", "答错了：${mNotebookId}")
            // finish is passed as the callback, so the screen closes only when doQuestionFinished
            // calls it after handling the false result.
            doQuestionFinished(false) { finish() }
        }
        findViewById<AlphaTextView>(R.id.tvSubjectivityRight).onNetAndQuickCheckClick {
            HLog.d("SingleReDoQuestionActivity", "答对了：${mNotebookId}")
            doQuestionFinished(true) { finish() }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the cached question when the screen is destroyed, so it does not stay in the
        // memory cache.
        CacheHelper.getInstance().removeDataFromMemory(key)
    }
}
