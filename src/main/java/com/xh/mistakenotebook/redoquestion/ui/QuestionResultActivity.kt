/*
 * Shows the outcome of one mistake-redo session. It reads the notebook and redo ids from the
 * launching intent and closes the page with a toast if either is missing; otherwise it asks the
 * view model for the result. The success callback fills in the report time, accuracy, duration and
 * summary text, then adds one chip per question to the flexbox. The failure callback only hides
 * the progress indicator and shows the message. The buttons either close the page or open the
 * analysis page with the same two ids.
 */
package com.xh.mistakenotebook.redoquestion.ui

import android.content.Intent
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.Gravity
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.flexbox.FlexboxLayout
import com.xh.common.base.BaseVmActivity
import com.xh.common.bean.ReDoResultDetail
import com.xh.common.log.HLog
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.common.utils.SpannableStringBuilderUtil
import com.xh.common.utils.StatusBarUtil
import com.xh.common.utils.TimeUtil
import com.xh.mistakenotebook.R
import com.xh.mistakenotebook.redoquestion.utils.onNetAndQuickCheckClick
import com.xh.mistakenotebook.redoquestion.utils.onQuickCheckClick
import com.xh.mistakenotebook.redoquestion.viewmodel.QuestionResultViewModel
import kotlinx.android.synthetic.main.activity_question_result_layout.*
import java.util.Date

/**
 * 做题结果页
 */
class QuestionResultActivity :BaseVmActivity<QuestionResultViewModel>(){
    /**错题本id[notebookId]*/
    private var mNotebookId: Long? = null
    /**错题重做对应的做题id */
    private var mRedoId: Long? = null

    override fun getLayoutResId(): Int {
        return R.layout.activity_question_result_layout
    }

    override fun initView() {
        super.initView()
        StatusBarUtil.setGradientColor(this, bg_iv)
        initClickListener()

        // If there is no intent, nothing is loaded and the page stays empty.
        intent?.let {
            // getLongExtra returns the default -1 when the extra is absent, so -1 means "not
            // supplied". After this block both fields are non-null, which the !! in getDoResult
            // relies on.
            mNotebookId = it.getLongExtra("notebookId", -1)
            mRedoId = it.getLongExtra("redoId", -1)
            HLog.d(
                "QuestionResultActivity",
                "做题结果页QuestionResultActivity开启 mNotebookId:$mNotebookId, mRedoId: $mRedoId"
            )
            // Each check returns early, so getDoResult runs only when both ids were supplied.
            if (mRedoId == (-1).toLong()) {
                ToastUtils.showShort("参数错误！")
                this.finish()
                return
            }
            if (mNotebookId == (-1).toLong()) {
                ToastUtils.showShort("参数错误！")
                this.finish()
                return
            }

            getDoResult()
        }
    }

    /**
     * 获取做题结果
     */
    private fun getDoResult() {
        showProgress()

        // Duration is divided by 60 and shown in minutes, with whole-minute truncation: 150
        // becomes "2分钟". Any value under 60 gives 0, which is shown as 1, so the page never reads
        // "0分钟".
        mViewModel.getResult(mRedoId!!, mNotebookId!!, {
            hideProgress()
            // 做题时间 :
            tvTipTime.text = "${
                TimeUtil.getYea2DayCHNFromDateAndTime(
                    Date(it.reportTime)
                )
            }错题重做"
            // 正确率
            tvRightRate.text =
                SpannableStringBuilderUtil.create("%", "${it.accuracy?.toInt()}%", AbsoluteSizeSpan(34))
            // 用时
            tvTime.text = SpannableStringBuilderUtil.create(
                "分钟", "${if (it.duration?.div(60) == 0L) 1 else it.duration?.div(60)}分钟",
                AbsoluteSizeSpan(34)
            )
            // When the server sends no knowledge summary, a default encouragement text is shown
            // instead.
            tvResultInfo.text = it.knowledgeStr ?: "继续加油哦"

            initDoResultDetail(it.redoResults)
        },
            {i: Int, s: String? ->
                hideProgress()
                // The error code is ignored and only the message text is toasted.
                ToastUtils.showShort("$s")
            })
    }

    private fun initClickListener() {
        ivCloseResult.onQuickCheckClick(block = {
            finish()
        })

        tvBackWrongList.onQuickCheckClick(block = {
            finish()
        })
        // Both ids are passed on unchanged. Calling finish removes this result page from the back
        // stack.
        tvGoAnalysis.onNetAndQuickCheckClick(block = {
            startActivity(Intent(this, QuestionAnalysisActivity::class.java).apply {
                putExtra("notebookId", mNotebookId)
                putExtra("redoId", mRedoId)
            })
            finish()
        })
    }

    /**
     * 做题结果，每一题的状态
     */
    private fun initDoResultDetail(list: ArrayList<ReDoResultDetail>?) {
        // A null list adds no chips.
        if (list != null) {
            for (item in list) {
                val textview = TextView(this)
                // A sub-question shows its parent and sub index, for example index 3 and sonIndex
                // 2 give "3[2]". A question without a sonQuestionId shows only "3".
                textview.text = if (TextUtils.isEmpty(item.sonQuestionId)) "${item.index}" else "${item.index}[${item.sonIndex}]"
                textview.setTextColor(
                    ContextCompat.getColor(
                        textview.context,
                        R.color.color_ffffff
                    )
                )
                textview.textSize = 22f
                textview.gravity = Gravity.CENTER
                val params = FlexboxLayout.LayoutParams(
                    Utils.getDimension(R.dimen.dp_70),
                    Utils.getDimension(R.dimen.dp_44)
                ).apply {
                    // setMargins takes raw pixels, unlike the dimension resources used for the
                    // size above.
                    setMargins(0, 0, 20, 10)
                }
                textview.layoutParams = params

                // Passed and failed questions get different background drawables.
                if (item.passed) {
                    textview.setBackgroundResource(R.drawable.shape_bg_ff1dbf8a_35dp)
                } else {
                    textview.setBackgroundResource(R.drawable.shape_bg_fffd766f_35dp)
                }
                flexboxResult.addView(textview)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        HLog.d(
            "QuestionResultActivity",
            "做题结果页onDestroy  mNotebookId:$mNotebookId, mRedoId: $mRedoId"
        )
    }
}
