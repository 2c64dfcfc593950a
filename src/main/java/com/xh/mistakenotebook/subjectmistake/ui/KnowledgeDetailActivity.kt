/*
 * Shows one knowledge point: its name, description, optional lecture and example questions. The
 * detail is requested from the view model in initData using the tag id and notebook id from the
 * launching intent. Its LiveData result drives setResult, which fills the texts, rebuilds the
 * example question views and decides whether the empty view shows. Click handlers read the latest
 * result again to open the lecture, start the exercise or toggle answers. One shared flag keeps
 * the answer toggle icon and every example question's answer visibility in step.
 */
package com.xh.mistakenotebook.subjectmistake.ui

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.forEach

import com.xh.common.base.BaseVmActivity
import com.xh.common.bean.QuestionDetailResInfoBean
import com.xh.common.ext.fromHtml
import com.xh.common.ext.gone
import com.xh.common.lecture.MicroLectureBean
import com.xh.common.lecture.MicroLectureDialogFragment
import com.xh.common.log.HLog
import com.xh.common.utils.QuestionUtils
import com.xh.mistakenotebook.R
import com.xh.mistakenotebook.exercise.helper.ExternalDockingHelper
import com.xh.mistakenotebook.questionlist.view.ErrorQuestionView
import com.xh.mistakenotebook.subjectmistake.bean.KnowledgeDetailBean
import com.xh.mistakenotebook.subjectmistake.manger.FilterManger
import com.xh.mistakenotebook.subjectmistake.viewmodel.KnowledgeDetailViewModel
import com.xh.photoplus.ext.onClick
import com.xh.photoplus.ext.visible
import com.xh.wronganswermodule.R as WrongAnswerR

class KnowledgeDetailActivity : BaseVmActivity<KnowledgeDetailViewModel>() {

    private val ivDetailBack by lazy {
        findViewById<ImageView>(R.id.ivDetailBack)
    }

    private val tvDetailName by lazy {
        findViewById<TextView>(R.id.tvDetailName)
    }

    private val ivKnowledgeCover by lazy {
        findViewById<TextView>(R.id.iv_knowledge_cover)
    }

    private val tvKnowledgeTitle by lazy {
        findViewById<TextView>(R.id.tv_knowledge_title)
    }

    private val tvKnowledgeDetail by lazy {
        findViewById<TextView>(R.id.tv_knowledge_detail)
    }

    private val llExampleQt by lazy {
        findViewById<LinearLayout>(R.id.ll_example_qt)
    }

    private val tvKnowledgeExercise by lazy {
        findViewById<TextView>(R.id.tv_knowledge_exercise)
    }

    private val tvAnswer by lazy {
        findViewById<TextView>(R.id.tv_answer)
    }

    private val ivAnswer by lazy {
        findViewById<ImageView>(R.id.iv_answer)
    }

    /**
     * Shown or hidden both by the result observer and by setResult, so the later of the two
     * decides what stays on screen.
     */
    val tvEmpty: TextView by lazy {
        findViewById<TextView>(WrongAnswerR.id.tv_empty)
    }

    private val clExample by lazy {
        findViewById<ConstraintLayout>(R.id.cl_example)
    }

    private val tagsId: String? by lazy {
        intent.getStringExtra("TAGS_ID")
    }

    /**
     * Falls back to -1 when the extra is missing; it is used both for the detail request and for
     * picking the subject when opening the exercise.
     */
    private val notebookId: Long by lazy {
        intent.getLongExtra("notebookId", -1)
    }


    override fun initView() {
        super.initView()
    }

    override fun initListener() {
        super.initListener()
        ivDetailBack.onClick {
            finish()
        }
        // Reads the view model's current result on each click, so nothing happens until a result
        // with a non-null lecture URL has arrived.
        ivKnowledgeCover.onClick {
            mViewModel.result.value?.tagLectureUrl?.let { url ->
                // .cwp courseware opens in the micro lecture dialog, anything else plays as a video
                if (url.endsWith(".cwp")) {
                    playMicroLecture(
                        arrayListOf(
                            MicroLectureBean().apply {
                                this.lectureUrl = url
                                this.lectureName = mViewModel.result.value?.tagName ?: ""
                                // The dialog bean takes the length as text, so a missing length
                                // becomes "0".
                                this.lectureLength = mViewModel.result.value?.tagLectureLength?.toString() ?: "0"
                                this.lectureId = mViewModel.result.value?.lectureId
                            }
                        )
                    )
                } else {
                    VideoActivity.start(this, url)
                }
            }

        }
        tvKnowledgeExercise.onClick {
            // Returns without opening anything while the result or its tag code is still null.
            val tagCode = mViewModel.result.value?.tagCode ?: return@onClick
            ExternalDockingHelper.openDoKnowledgePoints(
                this,
                ExternalDockingHelper.DoKnowledgePointsData(arrayListOf(tagCode.toString())
                    , FilterManger.mFilterSubject.filter {
                        it.notebookId == notebookId
                    }.first().subject, null, null)
            )
        }
        ivAnswer.onClick {
            showAnswer()
        }
        tvAnswer.onClick {
            showAnswer()
        }

        // A null result shows the empty view; otherwise setResult runs and may change that view
        // again.
        mViewModel.result.observe(this) { detail ->
            if (detail == null) {
                tvEmpty.visible()
            } else {
                tvEmpty.gone()
                setResult(detail)
            }
        }


    }

    /**
     * Examples are rebuilt before the empty check so the section matches the new result. For
     * example, with no lecture URL, no description and no example questions, tvEmpty is shown;
     * with only a description, it stays hidden. When a lecture URL exists, tvEmpty is left as the
     * observer set it.
     */
    private fun setResult(detail: KnowledgeDetailBean?) {
        tvDetailName.setText(detail?.tagName)
        tvKnowledgeTitle.setText(detail?.tagName)
        tvKnowledgeDetail.setText(detail?.tagDescription.fromHtml())
        addExample(detail?.exampleQuestions)
        if (!detail?.tagLectureUrl.isNullOrEmpty()) {
            ivKnowledgeCover.visible()
        } else {
            ivKnowledgeCover.gone()
            // Empty state only when there is no lecture, no description and no example question
            if (!detail?.tagDescription.isNullOrEmpty() || !detail?.exampleQuestions.isNullOrEmpty()) {
                tvEmpty.gone()
            } else {
                tvEmpty.visible()
            }
        }
    }

    /**
     * One flag for all example questions, starting at false; showAnswer flips it and then applies
     * it to the icon and to each question.
     */
    var isShowAnswer: Boolean = false

    /**
     * Returns early on an empty list, which is what an example question with null lectures passes.
     */
    private fun playMicroLecture(item: ArrayList<MicroLectureBean>) {
        HLog.d("WrongQuestionDetailActivity", "微课信息：$item")
        if (item.isNullOrEmpty()) return
        MicroLectureDialogFragment.newInstance(item).show(supportFragmentManager)
    }

    /**
     * A null or empty list hides the whole example section and leaves the old rows in the
     * container.
     */
    fun addExample(exampleQuestions: List<QuestionDetailResInfoBean>?) {
        if (exampleQuestions.isNullOrEmpty()) {
            clExample.gone()
            return
        }
        clExample.visible()
        // Clears rows from an earlier result so repeated results do not stack duplicate questions.
        llExampleQt.removeAllViews()
        exampleQuestions.forEachIndexed { index, qt ->
            val bean = mViewModel.questionBeanForNormalQuestion(qt)
            // Each new example starts with its answer closed.
            bean.closeAnswer = true
            val view = layoutInflater.inflate(R.layout.layout_example_question, llExampleQt, false)
            val tvExampleType = view.findViewById<TextView>(R.id.tvExampleType)
            val ivExampleMicro = view.findViewById<TextView>(R.id.ivExampleMicro)
            val qtQuestion = view.findViewById<ErrorQuestionView>(R.id.qtQuestion)
            ivExampleMicro.onClick {
                playMicroLecture(qt.lectures ?: arrayListOf())
            }
            // The label joins the 1-based position with the type name, so index 0 gives "1."
            // followed by the type name.
            tvExampleType.text = "${index + 1}." + QuestionUtils.getQuestionUserTypeName(qt.questionSystemType)
            // The micro lecture button only shows when the example has at least one lecture.
            ivExampleMicro.visibility = if (qt.lectures.isNullOrEmpty()) View.GONE else View.VISIBLE
            qtQuestion.setData(bean.qtQuestionList, linkedMapOf(), 1, index + 1, false)
            llExampleQt.addView(view)
        }
    }

    fun showAnswer() {
        // The flag flips first, so the icon and the questions below get the new state.
        isShowAnswer = !isShowAnswer
        ivAnswer.setImageResource(
            if (isShowAnswer) {
                R.mipmap.ic_show_answer
            } else {
                R.mipmap.ic_hide_answer
            }
        )
        // Every child of llExampleQt comes from layout_example_question, so each one holds a
        // qtQuestion view to cast.
        llExampleQt.forEach {
            (it.findViewById<View>(R.id.qtQuestion) as ErrorQuestionView).showAnswer(isShowAnswer)
        }
    }

    override fun initData() {
        super.initData()
        // launchKnowledge always puts both extras, so the forced read of TAGS_ID holds for
        // launches that go through it.
        mViewModel.getKnowledgeDetail(intent.getStringExtra("TAGS_ID")!!, notebookId)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_knowledge_detail
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }

    companion object {
        /**
         * Builds the intent with the tag id under "TAGS_ID" and the notebook id under
         * "notebookId", the keys this activity reads back.
         */
        fun launchKnowledge(
            context: Context,
            tagsId: String,
            notebookId: Long
        ) {
            val intent = Intent(context, KnowledgeDetailActivity::class.java)
            intent.putExtra("TAGS_ID", tagsId)
            intent.putExtra("notebookId", notebookId)
            context.startActivity(intent)
        }

    }


}
