/*
 * Shows a preview of the questions to be exported, then asks the server to export them. initView
 * reads the ExportInfoBean from the intent and builds the adapter rows from it and the static
 * qtQuestionList, chosen by exportFormat. It places a TitleBean on top. Either export button sets
 * exportWay and calls requestExport. A 200 response's exportId opens SendMailDialogFragment, and a
 * successful send finishes the activity.
 */
package com.xh.mistakenotebook.exported

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.xh.android.base.BaseActivity
import com.xh.android.base.BaseView
import com.xh.android.base.DefaultPresenter
import com.xh.android.bean.RequestFailBean
import com.xh.android.utils.ToastUtils
import com.xh.android.utils.Utils
import com.xh.android.view.FontTextView
import com.xh.common.mmkv.MmkvUtils
import com.xh.common.networkapi.ExportApiImpl
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.common.networkapi.request.ExportInfoBean
import com.xh.common.networkapi.response.ExportResponse
import com.xh.mistakenotebook.R
import com.xh.mistakenotebook.exported.adapter.ExportedAdapter
import com.xh.mistakenotebook.exported.bean.QuesBean
import com.xh.mistakenotebook.exported.bean.TitleBean
import com.xh.mistakenotebook.exported.dialog.SendMailDialogFragment
import com.xh.mistakenotebook.subjectmistake.manger.FilterManger
import com.xh.questiontype.bean.QTQuestion
import com.xh.xhcore.common.http.strategy.LogUtils

class ExportPreviewActivity : BaseActivity() {

    /**
     * Null until initView reads the intent. While it is null, requestExport returns without doing
     * anything.
     */
    private var exportInfoBean: ExportInfoBean? = null

    private val exportedAdapter by lazy { ExportedAdapter() }

    override fun initPresenter(): DefaultPresenter<BaseView> {
        return DefaultPresenter()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_export_preview
    }

    override fun initView() {
        super.initView()
        setTitle("导出预览")

        exportInfoBean = intent.getSerializableExtra("bean") as ExportInfoBean?

        // answer visibility limit is given in days, the adapter takes milliseconds
        val limitTime = FilterManger.mFilterSubject.find { it.notebookId == exportInfoBean?.notebookId?.toLong() }?.answerVisibilityLimit
        // A limit of 3 days becomes 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms. With no matching
        // notebook or a null limit, the adapter keeps its own value.
        limitTime?.let {
            exportedAdapter.limitTime = limitTime * 24 * 60 * 60 * 1000L
        }

        findViewById<RecyclerView>(R.id.recyclerView).adapter = exportedAdapter
        // Any other format, or a null bean, gives a null list, so neither questions nor a title
        // row are shown.
        val list = when (exportInfoBean?.exportFormat) {
            "1" -> {
                // questions without answers
                val setQuestionList = setQuestionList(false)
                exportedAdapter.isShowAnswer = false
                setQuestionList
            }

            "2" -> {
                // questions with answers
                val setQuestionList = setQuestionList(true)
                exportedAdapter.isShowAnswer = true
                setQuestionList
            }

            "4" -> {
                // first image of each question only
                exportInfoBean?.exportInfoList?.map {
                    // A question with an empty image list gets a null imgUrl, because getOrNull
                    // returns null there.
                    QuesBean().apply {
                        imgUrl = it.imgUrlList?.getOrNull(0)
                    }
                }?.toMutableList<MultiItemEntity>()
            }

            else -> {
                null
            }
        }
        list?.let {
            val titleBean = TitleBean()
            titleBean.subject = exportInfoBean?.subjectName
            it.add(0, titleBean)
            exportedAdapter.setList(it)
        }
    }

    /**
     * Pairs each question group with the exportInfoList entry at the same index. Both lists must
     * be in the same order, and exportInfoList must be at least as long, or get throws. showAnswer
     * is written into the QTQuestion objects themselves, so the shared list keeps the flag.
     */
    private fun setQuestionList(showAnswer: Boolean): MutableList<MultiItemEntity> {
        return qtQuestionList.mapIndexed { index, list ->
            val quesBean = QuesBean()
            list.forEach {
                it.setShowAnswer(showAnswer)
            }
            exportInfoBean?.exportInfoList?.get(index)?.let {
                quesBean.source = it.questionSource
                quesBean.createDate = it.createDate
                if ((it.imgUrlList?.size ?: 0) > 0) {
                    quesBean.imgUrl = it.imgUrlList?.get(0)
                }
            }
            quesBean.ques = list

            quesBean
        }
            .toMutableList<MultiItemEntity>()
    }

    override fun initListener() {
        super.initListener()
        findViewById<FontTextView>(R.id.exportWordText).setOnClickListener {
            // word
            exportInfoBean?.exportWay = 1
            requestExport()
        }

        findViewById<FontTextView>(R.id.exportPdfText).setOnClickListener {
            // pdf
            exportInfoBean?.exportWay = 2
            requestExport()
        }
    }

    private fun requestExport() {
        if (exportInfoBean == null) {
            return
        }
        showProgress()
        ExportApiImpl.instance.doExport(
            exportInfoBean!!, object : AbstractOnApiListener<ExportResponse>() {
                override fun onSuccess(data: ExportResponse) {
                    hideProgress()
                    // The call itself can succeed while carrying a failure code. Anything but 200,
                    // including a missing code, shows the server message instead of the mail
                    // dialog.
                    if (data.code == null || data.code != 200) {
                        ToastUtils.showLong(data.msg)
                        LogUtils.d("xhhyj", "导出失败！code:" + data.code + ", msg:" + data.msg)
                    } else {
                        showMailDialog(data.data.exportId)
                    }
                }

                override fun onError(bean: RequestFailBean?) {
                    hideProgress()
                    this@ExportPreviewActivity.httpFailed(bean)
                }
            })
    }

    private fun showMailDialog(exportId: String?) {
        // A null exportId leaves the screen as it is: the progress is already hidden and nothing
        // is shown.
        if (exportId != null) {
            val sendMailDialogFragment = SendMailDialogFragment()
            sendMailDialogFragment.onSendSuccessListener = object : SendMailDialogFragment.OnSendSuccessListener {
                override fun onSendSuccess() {
                    // runCatching drops any exception from this block. The destroyed check keeps
                    // finish from running on an activity that is already gone.
                    this@ExportPreviewActivity.runCatching {
                        if (!Utils.isActivityDestroyed(this)) {
                            finish()
                        }
                    }
                }
            }
            // Prefills the dialog with the first stored address, or null when nothing is stored.
            sendMailDialogFragment.setLastMail(MmkvUtils.getSendMailList().firstOrNull())
            sendMailDialogFragment.setExportId(exportId)
            sendMailDialogFragment.show(supportFragmentManager)
        }
    }

    companion object {
        /**
         * Callers must fill this before launching the activity. Each inner list becomes one
         * question row. Being static, it outlives the activity and keeps the last stored
         * questions.
         */
        var qtQuestionList: List<List<QTQuestion>> = mutableListOf()
    }
}
