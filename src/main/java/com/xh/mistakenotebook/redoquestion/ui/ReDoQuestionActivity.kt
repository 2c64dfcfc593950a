/*
 * Runs a timed redo session over a notebook's wrong questions, one question at a time. initView
 * reads the filters from the intent, and getNetQuestionList loads the list into allQuestionList.
 * initQuestionInfo then renders the question at currentQuestionIndex. The submit button goes to
 * judgeDoingNextScene. Objective answers are submitted at once and graded on screen. Subjective
 * answers show the reference answer and wait for the student to mark themselves right or wrong.
 * Either path ends in doQuestionFinished, which uploads any handwriting and posts the result.
 * getNextQuestion then advances, or opens the result screen after the last question.
 */
package com.xh.mistakenotebook.redoquestion.ui

import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.chu.adapter.listener.OnChildViewClickListener
import com.xh.android.bean.RequestFailBean
import com.xh.android.dialog.CommonCustomDialogHelper
import com.xh.common.app.AppActivityLifecycleManager
import com.xh.common.base.BaseVmActivity
import com.xh.common.bean.QuestionBean
import com.xh.common.bean.QuestionDetailResInfoBean
import com.xh.common.log.HLog
import com.xh.common.manager.PlayListenerManager
import com.xh.common.manager.ResourceUploadManager
import com.xh.common.manager.UserManager
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.common.utils.QuestionUtils
import com.xh.common.utils.TimeUtil
import com.xh.mistakenotebook.R
import com.xh.mistakenotebook.questionlist.bean.WrongQuestionItemBean
import com.xh.mistakenotebook.questionlist.view.ProgressLoadingViewHelper
import com.xh.mistakenotebook.redoquestion.bean.StudentQuestionBean
import com.xh.mistakenotebook.redoquestion.bean.SubmitQuestionReqBean
import com.xh.mistakenotebook.redoquestion.utils.DoQuestionUtils
import com.xh.mistakenotebook.redoquestion.utils.onNetAndQuickCheckClick
import com.xh.mistakenotebook.redoquestion.utils.onQuickCheckClick
import com.xh.mistakenotebook.redoquestion.viewmodel.ReDoQuestionViewModel
import com.xh.questiontype.bean.QTQuestion
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil
import kotlinx.android.synthetic.main.activity_re_do_question_layout.*

private const val TAG = "ReDoQuestionActivity"

open class ReDoQuestionActivity<T>: BaseVmActivity<ReDoQuestionViewModel>(){


    /**
     * Stays -1 when the intent has no "notebookId". initView checks that value and closes the page
     * before any request is made.
     */
    var mNotebookId: Long?= null

    var mHomeworkString: String? = null
    var mKnowledgeTagsString: String? = null

    var mQuestionSourceString: String? = null

    var mTagsString: String? = null
    lateinit var allQuestionList: ArrayList<QuestionDetailResInfoBean>
    var totalCount: Int = 0
    private var currentQuestionIndex = 0
    private lateinit var currentQuestionInfo: WrongQuestionItemBean
    private var mProgressLoadingViewHelper: ProgressLoadingViewHelper? = null


    /**
     * Both time bounds fall back to -1 when the extra is missing and are passed unchanged to the
     * question-list request.
     */
    private val mStartTime: Long? by  lazy {
        intent.getLongExtra("startTime", -1L)
    }

    private val mEndTime: Long? by  lazy {
        intent.getLongExtra("endTime", -1L)
    }

    /**
     * Seconds counted by runnable for the whole session. It is never reset between questions, so
     * each submission's duration is cumulative from the first question.
     */
    private var doQuestionTime : Long = 1

    /**
     * Set the first time the timer is posted, so onStart only restarts a counter that was already
     * running.
     */
    private var timerStarted = false

    override fun getLayoutResId(): Int {
        return R.layout.activity_re_do_question_layout
    }

    override fun initView() {
        super.initView()
        // The loading helper has to exist before getNetQuestionList calls showProgress(false,
        // ...), which also re-attaches it if it is null.
        attachToView()
        TextViewAdaptationUtil.setIsNewVersion(true)
        intent?.let {
            mNotebookId = it.getLongExtra("notebookId", -1L)

            HLog.d(TAG, "错题重做页面开启：   notebookId = $mNotebookId")

            mHomeworkString = it.getStringExtra("HOMEWORKS_ID")
            mKnowledgeTagsString = it.getStringExtra("KNOWLEDGE_TAGS_ID")
            mQuestionSourceString = it.getStringExtra("question_source")
            mTagsString = it.getStringExtra("TAGS_ID")


            // A missing extra gives -1, which shows a toast and closes the page. This keeps the
            // later mNotebookId!! from seeing a bad id.
            if(mNotebookId == -1L){
                ToastUtils.showShort("错题本id错误")
                finish()
                return
            }

            getNetQuestionList()
        }


        detailHandWritingViewTool.resetUI()
        detailHandWritingViewTool.setHandWritingView(handWritingViewDraft,false)
        questionView.setPaintsView(detailHandWritingViewTool)
        initClickListener()
    }



    /**
     * Any list counts as success. With zero items, the no-question dialog is shown instead of
     * rendering. The timer and the child-view click listener start only when there is at least one
     * question. Failure code 604 also leads to the no-question dialog, and any other failure
     * offers a retry.
     */
    private fun getNetQuestionList(){
        showProgress(false, "题目抽取中")
        mViewModel.getReDoQuestionList(
            mNotebookId!!,mHomeworkString,
            mKnowledgeTagsString,
            mQuestionSourceString,
            mTagsString,
            success={
                hideProgress(false)
                allQuestionList = it
                totalCount = it.size
                if(totalCount > 0){
                    initQuestionInfo()
                    startTimeCounter()
                    questionView.setOnChildViewClickListener(onChildViewClickListenerImpl)
                }else{
                    showNoTopicDialog("暂无错题")
                }

            },
            failed = { code, msg ->
                hideProgress(false)
                if(code == 604){
                    showNoTopicDialog(msg?:"暂无错题")
                }else{
                    showRetryDialog(msg?:"抽题错误")
                }
            },
            mStartTime,mEndTime
        )
    }

    /**
     * The first button repeats the whole list request. The second closes the page.
     */
    private fun showRetryDialog(msg:String){
        CommonCustomDialogHelper.getInstance().setMsgContent(msg).setFirstButtonText("重试").setSecButtonText(
            "退出").setCallBackListener(object  : CommonCustomDialogHelper.IDialogButtonOnClickListener{
            override fun firstButtonClick() {
                getNetQuestionList()
            }

            override fun secButtonClick() {
                finish()
            }

        }).show(false)
    }

    /**
     * A single-button dialog whose only action closes the page, since there is nothing to
     * practise.
     */
    private fun showNoTopicDialog(msg:String) {
        CommonCustomDialogHelper.getInstance().setMsgContent(msg).setFirstButtonText("确定")
            .setSingleLine(false).setCallBackListener(object : CommonCustomDialogHelper.IDialogButtonOnClickListener {
                override fun firstButtonClick() {
                    finish()
                }

                override fun secButtonClick() {}
            }).showSingleDialog(false)
    }

    override fun onResume() {
        super.onResume()
        // Forces landscape on every resume while the shared flag is true. A false or null flag
        // leaves the orientation alone.
        if(AppActivityLifecycleManager.IS_LANDSCAPE == true){
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
    }

    override fun onStart() {
        super.onStart()
        // Removes any pending tick before posting a new one, so returning to the page never runs
        // two counters at once.
        if (timerStarted) {
            detailHandWritingViewTool.removeCallbacks(runnable)
            startTimeCounter()
        }
    }

    override fun onStop() {
        super.onStop()
        // Pausing the tick on stop means time spent away from the page is not counted.
        detailHandWritingViewTool.removeCallbacks(runnable)
        PlayListenerManager.instance.onStop()
    }


    /**
     * Rebuilds one icon per question, marking every index up to and including the current one as
     * done. For example, with totalCount 5 and currentQuestionIndex 1, icons 1 and 2 are filled
     * and icons 3 to 5 are not.
     */
    private fun updateReDoProgress() {
        llDoProgress.removeAllViews()
        for (i in 1..totalCount) {
            val progressItem = ImageView(this)
            val itemResId = if (i <= currentQuestionIndex + 1) {
                R.mipmap.ic_do_progress
            } else {
                R.mipmap.ic_un_do_progress
            }
            progressItem.setImageResource(itemResId)
            val itemLayoutParams = LinearLayout.LayoutParams(Utils.getDimension(R.dimen.dp_36),
                ViewGroup.LayoutParams.WRAP_CONTENT)
            progressItem.layoutParams = itemLayoutParams
            llDoProgress.addView(progressItem)
        }
    }

    private fun startTimeCounter() {
        timerStarted = true
        detailHandWritingViewTool.postDelayed(runnable, 1000)
    }

    /**
     * Adds one second per tick and reposts itself on the handwriting tool view. The isDestroyed
     * check ends the chain once the activity is gone.
     */
    private val runnable = object : Runnable {
        override fun run() {
            if (isDestroyed) {
                return
            }
            doQuestionTime++
            tvTime.text = TimeUtil.getGapTime(doQuestionTime * 1000)
            detailHandWritingViewTool.postDelayed(this, 1000)
        }
    }



    /**
     * Element 0 of qtQuestionList is treated as the main question. Its content is cast to
     * QuestionBean to get the type for the header. Later code relies on this list being non-null
     * and non-empty.
     */
    fun initQuestionInfo() {
        resetDoQuestionView()
        updateReDoProgress()
        //处理单题
        var questionInfo = allQuestionList[currentQuestionIndex]
        currentQuestionInfo = mViewModel.getCurrentQuestionInfo(questionInfo)
        val mainQuestionBean = (currentQuestionInfo.qtQuestionList!![0].qtQuestionEntity?.questionContent as QuestionBean)
        initHeader(mainQuestionBean.questionSystemType, DoQuestionUtils.isMultiChoice(currentQuestionInfo.qtQuestionList!![0]))
        setShowQuestion()
    }

    private fun setShowQuestion(){
        try {
            currentQuestionInfo.qtQuestionList?.forEach {
                // Reference answers are shown unless the item's questionSource equals the fixed
                // source label. The same call re-renders the question after submission.
                it.showAnswer = currentQuestionInfo.questionSource != "拍照收集"

            }



            // Rendering errors are caught and logged, so a malformed question leaves the view as
            // it was instead of crashing the page.
            questionView.showQuestion(currentQuestionInfo.qtQuestionList!!)
        } catch (e:Exception) {
            e.printStackTrace()
            HLog.d(TAG, "题目异常："+e?.printStackTrace())
        }

    }

    private fun initHeader(questionSystemType: Int, isMultiChoice: Boolean) {
        val questionTypeName = QuestionUtils.getQuestionUserTypeName(questionSystemType)
        // Produces "<number>.<type name>" from the 1-based index. For example, index 0 with type
        // name X gives "1.X", and "1.X（多选）" when the main question is multi-choice.
        tvQuestionType.text = String.format("%d.%s", currentQuestionIndex + 1, questionTypeName)

        if (isMultiChoice) {
            tvQuestionType.text = "${tvQuestionType.text}（多选）"
        }
    }



    /**
     * 恢复题目状态
     */
    private fun resetDoQuestionView() {
        // Clears the previous question's draft and restores the pre-submit controls. The result
        // icon, the self-grading buttons and the next buttons are hidden again.
        handWritingViewDraft.clear()
        handWritingViewDraft.setCanDraw(true)
        detailHandWritingViewTool.visibility = View.VISIBLE
        tvSubmit.visibility = View.VISIBLE
        tvShowDraft.visibility = View.VISIBLE
        ivBack.visibility = View.VISIBLE
        flDraft.visibility = View.GONE
        ivDoQuestionResult.visibility = View.GONE
        tvSubjectivityError.visibility = View.GONE
        tvSubjectivityRight.visibility = View.GONE
        tvObjectiveNext.visibility = View.GONE
        llNext.visibility = View.GONE

    }


    private fun getNextQuestion() {
       // Advances while questions remain. After the last one, the result screen gets the notebook
       // id and the redoId held by the view model.
       if(currentQuestionIndex < totalCount - 1) {
           currentQuestionIndex ++
           initQuestionInfo()
       } else {
           // Without network, the last question does not leave the page, so the session stays
           // open.
           if (hasNoNetWorkStatus) {
               return
           }
           val intent = Intent(this,QuestionResultActivity::class.java)
           intent.putExtra("notebookId", mNotebookId)
           intent.putExtra("redoId",mViewModel.redoId)
           startActivity(intent)
           finish()
       }
    }



    /**
     * Back always asks for confirmation. The default back behaviour is never called, so only the
     * dialog's give-up button closes the page.
     */
    override fun onBackPressed() {
        showGiveUPDialog()
    }


    private fun showGiveUPDialog() {
        CommonCustomDialogHelper.getInstance().setMsgContent("要放弃本次练习吗？").setFirstButtonText("再想想")
                .setSecButtonText("放弃").setCallBackListener(object : CommonCustomDialogHelper.IDialogButtonOnClickListener {
                    override fun firstButtonClick() {

                    }

                    override fun secButtonClick() {
                        finish()
                    }

                }).show(false)
    }


    /**
     * Open so a subclass can replace the wiring. Each handler goes through the quick-check click
     * helpers. Submit and self-grading also use the network variant, because they send requests.
     */
    open fun initClickListener() {
        ivBack.onQuickCheckClick {
            showGiveUPDialog()
        }
        tvSubmit.onNetAndQuickCheckClick {
            HLog.d(TAG, "点击提交：$mNotebookId")
            ivBack.visibility = View.VISIBLE
            flDraft.visibility = View.GONE
            // Runs before judgeDoingNextScene(4), which then checks whether the answer is complete
            // and picks the objective or subjective path.
            questionView.setQuestion()
            judgeDoingNextScene(4)
        }
        tvShowDraft.onQuickCheckClick {
            // The back button is made INVISIBLE rather than GONE while the draft overlay is open,
            // then restored when the overlay closes.
            ivBack.visibility = View.INVISIBLE
            flDraft.visibility = View.VISIBLE
        }
        ivCloseDraft.onQuickCheckClick {
            ivBack.visibility = View.VISIBLE
            flDraft.visibility = View.GONE
        }

        tvObjectiveNext.onQuickCheckClick {
            getNextQuestion()
        }

        tvSubjectivityError.onNetAndQuickCheckClick {
            HLog.d(TAG, "答错了，下一题：$mNotebookId")
            // The self-grade is passed as isPass. The next question loads only from the callback,
            // which runs after a successful submission.
            doQuestionFinished(false){getNextQuestion()}
        }

        tvSubjectivityRight.onNetAndQuickCheckClick {
            HLog.d(TAG, "答对了，下一题：$mNotebookId")
            doQuestionFinished(true) {getNextQuestion()}
        }


    }

    /**
     * 判断场景,提交
     */
    private fun judgeDoingNextScene(nextSceneType: Int) {

        // The completion check must return true before anything changes. When it returns false, a
        // toast is shown and the scene type is left as it was.
        val mainQuestion = currentQuestionInfo.qtQuestionList!![0]
        // 是否复合题
        val isComplexQuestion = currentQuestionInfo.qtQuestionList!!.size > 1
        val answerNotFinished = if (isComplexQuestion) {
            DoQuestionUtils.judgeDoingProblemFinishForComplex(currentQuestionInfo.qtQuestionList!!)
        } else {
            DoQuestionUtils.judgeDoingProblemFinish(mainQuestion)
        }
        if (!answerNotFinished) {
            ToastUtils.showShort("没有做完呢")
            return
        }
        // The scene type is set on the main question and, for composite questions, on every
        // element, before the view is re-rendered.
        mainQuestion.sceneType = nextSceneType
        if (isComplexQuestion) {
            for (diffIndex in 0 until currentQuestionInfo.qtQuestionList!!.size) {
                currentQuestionInfo.qtQuestionList!![diffIndex].sceneType = nextSceneType
            }
        }
        val notNeedProofread = DoQuestionUtils.isNotNeedProofread(
            mainQuestion.qtQuestionEntity.questionContent.questionSystemType)
        // For a single question, only the main type decides whether auto-grading is possible. For
        // a composite one, elements from index 1 are checked and element 0 is left out. A single
        // subquestion that needs proofreading sends the whole composite down the subjective path.
        var allObjectiveQuestion = notNeedProofread
        if (isComplexQuestion) {
            // 复合题：小题全是客观题时直接一起提交
            allObjectiveQuestion = true
            for (diffIndex in 1 until currentQuestionInfo.qtQuestionList!!.size) {
                val qtQuestion = currentQuestionInfo.qtQuestionList!![diffIndex]
                if (!DoQuestionUtils.isNotNeedProofread(
                        qtQuestion.qtQuestionEntity.questionContent.questionSystemType)) {
                    allObjectiveQuestion = false
                    break
                }
            }
        }
        HLog.d(TAG, "全是客观题提交么？ notNeedProofread： $allObjectiveQuestion，" +
                " 是否有小题isComplexQuestion： $isComplexQuestion")
        if(allObjectiveQuestion){

            // The objective path submits first. The grading view appears only when the request
            // succeeds, so on failure the question stays editable.
            doQuestionFinished{it->
                if(it){
                    setShowQuestion()
                    handleObjectiveFinish(isComplexQuestion)
                }

            }
        } else {
            // The subjective path sends nothing yet. It reveals the answer and waits for the
            // student's right or wrong choice.
            setShowQuestion()
            handleSubjectivityFinish()
        }

    }

    /**
     * 主观题提交完成
     */
    private fun handleSubjectivityFinish() {
        // Locks the draft and swaps the submit controls for the right and wrong buttons, which
        // send the self-grade.
        handWritingViewDraft.setCanDraw(false)
        ivDoQuestionResult.visibility = View.GONE
        detailHandWritingViewTool.visibility = View.GONE
        tvSubmit.visibility = View.GONE

        llNext.visibility = View.VISIBLE
        tvSubjectivityError.visibility = View.VISIBLE
        tvSubjectivityRight.visibility = View.VISIBLE
    }


    /**
     * 客观题提交完成
     */
    private fun handleObjectiveFinish(isComplexQuestion: Boolean) {

        handWritingViewDraft.setCanDraw(false)
        detailHandWritingViewTool.visibility = View.GONE
        tvSubmit.visibility = View.GONE

        ivDoQuestionResult.visibility = View.VISIBLE
        llNext.visibility = View.VISIBLE
        tvObjectiveNext.visibility = View.VISIBLE
        // Counts as correct only when every auto-gradable item is right and at least one was
        // graded. For example, 3 of 3 shows the right icon, while 2 of 3 or 0 of 0 shows the error
        // icon.
        val rightState =  DoQuestionUtils.calculateAccuracy(isComplexQuestion,currentQuestionInfo.qtQuestionList!!)
        val isCurrentQuestionRight =
            (rightState.notNeedProofreadCount == rightState.notNeedProofreadRightCount
                    && rightState.notNeedProofreadRightCount != 0)
        ivDoQuestionResult.setImageResource(if (isCurrentQuestionRight) {
            R.mipmap.icon_result_right
        } else {
            R.mipmap.icon_result_error
        })
    }


    /**
     * true表示对，false表示错
     */
    fun doQuestionFinished(isPass: Boolean? = null,callBack:((isPass:Boolean)->Unit)? = null){
        // isPass is null on the objective path and true or false from self-grading. In both cases
        // it is passed to storeStudentQuestionBean for each submitted item.
        val submitQuestionList = ArrayList<StudentQuestionBean>()
        val isComplexQuestion = currentQuestionInfo.qtQuestionList!!.size > 1
        val allQuestionList2Submit = ArrayList<QTQuestion>()

        // Elements from index 1 are collected. A composite question submits one entry per
        // subquestion. A single question submits only element 0.
        for (diffIndex in 1 until currentQuestionInfo.qtQuestionList!!.size) {
            val qtQuestion = currentQuestionInfo.qtQuestionList!![diffIndex]
            allQuestionList2Submit.add(qtQuestion)
        }

        if (isComplexQuestion) {
            allQuestionList2Submit.forEach{
                val studentQuestionBean = StudentQuestionBean()
                DoQuestionUtils.storeStudentQuestionBean(isPass, studentQuestionBean, it)
                submitQuestionList.add(studentQuestionBean)
            }
        }else{
            val studentQuestionBean = StudentQuestionBean()
            DoQuestionUtils.storeStudentQuestionBean(isPass, studentQuestionBean,
                currentQuestionInfo.qtQuestionList!![0])
            submitQuestionList.add(studentQuestionBean)
        }
        val submitQuestionReqBean = SubmitQuestionReqBean()
        // knowLevel falls back to 0 when missing. The ids come from the raw list entry at
        // currentQuestionIndex, not from the converted currentQuestionInfo.
        submitQuestionReqBean.duration= doQuestionTime
        submitQuestionReqBean.knowLevel= allQuestionList[currentQuestionIndex].knowLevel?:0
        submitQuestionReqBean.notebookId= mNotebookId
        submitQuestionReqBean.questionId= allQuestionList[currentQuestionIndex].questionId
        submitQuestionReqBean.redoId= mViewModel.redoId
        ///多道题合到一起传id
        submitQuestionReqBean.sonQuestionIds= allQuestionList[currentQuestionIndex].sonQuestionIds
        submitQuestionReqBean.userId=   UserManager.getInstance().getUserId().toLong()
        submitQuestionReqBean.redoSubmits= submitQuestionList

        // Local stroke files found in the entries decide whether an upload has to happen before
        // the request.
        val needUploadPaths = DoQuestionUtils.needUploadPaths(submitQuestionList)


        HLog.d(TAG, "当前提交是否有笔记上传needUploadPaths： $needUploadPaths" +
                " ,mNotebookId: $mNotebookId, " +
                "题目序号currentQuestionIndex: $currentQuestionIndex"
        )
        if (needUploadPaths.size == 0) {
            doSubmitRequest(submitQuestionReqBean,callBack)
            return
        } else {
            uploadStrokesAndSubmit(needUploadPaths, submitQuestionReqBean,callBack)
        }

    }

    private fun uploadStrokesAndSubmit(needUploadPaths: List<String>, submitQuestionReqBean:
    SubmitQuestionReqBean,callBack:((isPass:Boolean)->Unit)?) {
        // A new upload manager is used for each submission. Its progress callbacks use the dialog
        // form of showProgress and hideProgress.
        val uploadManager = ResourceUploadManager()
        HLog.d(TAG, "开始上传做题笔记needUploadPaths： $needUploadPaths" +
                " ,mNotebookId: $mNotebookId, " +
                "题目序号currentQuestionIndex: $currentQuestionIndex")
        uploadManager.uploadHwFiles(needUploadPaths, object : ResourceUploadManager.ResourceUploadListener {
            override fun showProgress(vararg noLoad: String) {
                showProgress(true)
            }

            override fun hideProgress() {
                hideProgress(true)
            }

            override fun onSuccess(uploadFileIds: MutableMap<String, String>) {
                HLog.d(TAG, "上传做题笔记成功" +
                        " ,mNotebookId: $mNotebookId," +
                        " 题目序号currentQuestionIndex: $currentQuestionIndex")
                HLog.d(TAG, "上传做题笔记成功 ,map: $uploadFileIds" )
                // Local paths in redoSubmits are replaced using the returned map, so the request
                // is sent with uploaded references instead of file paths.
                DoQuestionUtils.convertPathsToUrls(submitQuestionReqBean.redoSubmits, uploadFileIds)
               doSubmitRequest(submitQuestionReqBean,callBack)

            }

            // An upload error shows a toast and stops there. No submission is sent and the
            // callback is never invoked, so the student can submit again from the same screen.
            override fun onError(e: Throwable?) {
                if (isDestroyed) {
                    return
                }
                RequestFailBean().setCustomMsg(e?.message)
                ToastUtils.showShort("笔记上传失败")
            }
        })
    }

    /**
     * The callback fires only when the response passes. Otherwise a toast names the failing
     * question, and the screen stays on the current question.
     */
    private fun doSubmitRequest(submitQuestionReqBean: SubmitQuestionReqBean,callBack: ((isPass: Boolean)->Unit)?=null) {
        showProgress(true)
        mViewModel.submitReDoQuestion(submitQuestionReqBean){isPass,questionId, questionName ->
            hideProgress(true)
            if(isPass){
                callBack?.invoke(true)
            }else{
                ToastUtils.showShort("失败:$questionName")
            }
        }
    }


    /**
     * isDialog 为 true 时使用父类的加载弹窗，否则使用页面内的加载视图
     */
    private fun showProgress(isDialog: Boolean, vararg progressText: String) {
        // Calls are ignored once the activity is finishing. The work runs on the UI thread, so
        // upload and network callbacks can use it directly. Only the first progressText is used,
        // and an empty string is shown when none is given.
        if(isFinishing){
            return
        }
        runOnUiThread {
            if(isDialog){
                super.showProgress()
            }else {
                if (mProgressLoadingViewHelper == null) {
                    attachToView()
                }
                mProgressLoadingViewHelper!!.setProgressText(if (progressText.isNotEmpty()) progressText[0] else "")
                    .setFillScreen(true)
                    .show()
                updateLoading(true)
            }
        }
    }

    private fun hideProgress(isDialog: Boolean) {
        if(isFinishing){
            return
        }
        runOnUiThread {
            if(isDialog){
                super.hideProgress()
            }else {
                // Dismisses only an attached helper. If none was ever created, the loadingContent
                // visibility is not touched.
                mProgressLoadingViewHelper?.let {
                    mProgressLoadingViewHelper!!.dismiss()
                    updateLoading(false)
                }
            }
        }
    }


    private fun updateLoading(isShow: Boolean) {
        if (isShow) {
            loadingContent?.also { it.visibility = View.VISIBLE }
        } else {
            loadingContent?.also { it.visibility = View.GONE }
        }
    }

    private fun attachToView() {
        // The helper is attached to loadingContent's parent. Any previous helper is dismissed and
        // dropped first, so at most one instance exists.
        val containerView = loadingContent?.parent as ViewGroup
        if (mProgressLoadingViewHelper != null) {
            mProgressLoadingViewHelper?.let {
                mProgressLoadingViewHelper!!.dismiss()
            }
            mProgressLoadingViewHelper = null
        }
        mProgressLoadingViewHelper = ProgressLoadingViewHelper.attachToView(containerView)
    }

    override fun onDestroy() {
        super.onDestroy()
        HLog.d(TAG, "错题重做页面onDestroy：notebookId = $mNotebookId")
        // Stops playback on destroy as well as on stop, so audio does not keep playing after the
        // page is gone.
        PlayListenerManager.instance.onStop()
    }
     /**
      * Child view id 4 starts playback with the extras as a string. Every other id is ignored.
      */
     val onChildViewClickListenerImpl = OnChildViewClickListener { _, childViewId, extras ->
        when (childViewId) {
            4 -> PlayListenerManager.instance.play(context, extras.toString())
            else -> {
            }
        }
    }
}
