/*
 * Question detail screen. initView reads the extras and wires the buttons, and getDetail loads
 * either an image question (bitmap through Glide into PicModelTarget) or a regular one through the
 * ViewModel; showDetail then fills info, essence, error count, tags, knowledge points, image type,
 * handwriting and AI features. Note and summary strokes recorded as baselines (originNote,
 * originSummary) are compared with the current strokes before back, previous and next, and
 * saveStrokes writes, uploads and stores them only when they differ. Navigation, retry and item
 * actions are delegated to callback objects constructed with this activity.
 */
package com.xh.mistakenotebook.questionlist.ui

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.xh.common.base.BaseVmActivity
import com.xh.common.bean.QuestionBean
import com.xh.common.bean.QuestionDetailResInfoBean
import com.xh.common.bean.TagList
import com.xh.common.manager.ResourceDownloadManager
import com.xh.common.manager.ResourceUploadManager
import com.xh.common.manager.UserManager
import com.xh.common.util.ToastUtils
import com.xh.common.utils.FileUtils
import com.xh.common.widget.alpha.AlphaTextView
import com.xh.android.dialog.CommonCustomDialogHelper
import com.xh.mistakenotebook.R
import com.xh.mistakenotebook.offline.flex.FlexItem
import com.xh.mistakenotebook.offline.flex.FlexLayoutView
import com.xh.mistakenotebook.questionlist.bean.Feature
import com.xh.mistakenotebook.questionlist.pop.AiAnalysisPop
import com.xh.mistakenotebook.questionlist.view.ErrorQuestionView
import com.xh.mistakenotebook.questionlist.viewmodel.WrongQuestionDetailViewModel
import com.xh.mistakenotebook.searchquestion.viewmodel.SearchQuestionViewModel
import com.xh.mistakenotebook.subjectmistake.bean.SaveKnowledgeBeanItem
import com.xh.mistakenotebook.subjectmistake.manger.req.FilterReqManager
import com.xh.mistakenotebook.subjectmistake.ui.filter.SetLabelDialog
import com.zhitongyunle.xh_handwriting.HandWritingView
import kotlin.jvm.internal.Ref

/**
 * 错题详情：题目（或图片题的原图）、在题目上的笔记与总结笔迹（可书写，离开时保存上传）、标签、知识点、精华、
 * 错题次数、AI 解析、重做、发送、删除；上一题/下一题在列表的题目间切换
 *
 * extras：notebookId、questionId、noteUrl、imageUrl（图片题）、idsAndImages（"题目id-图片地址" 列表）
 */
class WrongQuestionDetailActivity : BaseVmActivity<WrongQuestionDetailViewModel>() {

    /**
     * Set from the extra in initView, -1 when the extra is absent; the ?: -1 fallbacks cover calls
     * while it is still null.
     */
    var notebookId: Long? = null
    var questionId: String? = null
    var imageUrl: String? = null
    /**
     * Entries have the form questionId-imageUrl; the id is the text before the first dash.
     */
    var quesIdsAndImages: ArrayList<String>? = null
    /**
     * Position of the current question in quesIdsAndImages, shown 1-based in the title.
     */
    var currentQuesIndex = 0
    var questionResBean: QuestionDetailResInfoBean? = null
    var questionInfo: QuestionBean? = null
    /**
     * Cleared by the first showDetail, so the baselines taken there are recorded once per screen.
     */
    var isFirstLoad = true

    private var features: List<Feature>? = null
    // 本题的标签与知识点（标签、知识点编辑的起点）
    private var tagList: MutableList<TagList> = ArrayList()
    private var knowledgeItems: List<FlexItem> = emptyList()
    // 载入时的笔迹，用来判断是否改动过
    private var originNote: String? = null
    private var originSummary: String? = null

    /**
     * Looked up on first access, which must come after the content view is set.
     */
    private val handWritingView by lazy { findViewById<HandWritingView>(R.id.handWritingView) }
    private val summaryHandWritingView by lazy { findViewById<HandWritingView>(R.id.summaryHandWritingView) }
    private val flexLabel by lazy { findViewById<FlexLayoutView>(R.id.flexLabel) }
    private val flexKnowledge by lazy { findViewById<FlexLayoutView>(R.id.flexKnowledge) }
    private val flexType by lazy { findViewById<FlexLayoutView>(R.id.flexType) }

    override fun getLayoutResId(): Int = R.layout.activity_wrong_question_detail

    override fun initView() {
        super.initView()
        notebookId = intent.getLongExtra("notebookId", -1)
        questionId = intent.getStringExtra("questionId")
        imageUrl = intent.getStringExtra("imageUrl")
        quesIdsAndImages = intent.getStringArrayListExtra("idsAndImages")
        // A missing id gives -1, clamped to 0, and a null list gives 0; e.g. ["7-a", "9-b"] with
        // questionId "9" gives index 1 and title 2/2.
        currentQuesIndex = quesIdsAndImages?.indexOfFirst { it.substringBefore("-") == questionId }?.coerceAtLeast(0) ?: 0
        // Back saves changed strokes before closing.
        findViewById<View>(R.id.tv_detail_back).setOnClickListener { finishAndSaveStrokes() }
        // Previous and next first save changed strokes; the callback receives true when nothing
        // changed or the save succeeded, false otherwise.
        findViewById<View>(R.id.tv_detail_prev).setOnClickListener { saveThen(PrevQuestionCallback(this)) }
        findViewById<View>(R.id.tv_detail_next).setOnClickListener { saveThen(NextQuestionCallback(this)) }
        // Send and delete share one callback type, given 0 for send and 1 for delete.
        findViewById<View>(R.id.tv_detail_send).setOnClickListener { ItemActionCallback(this).invoke(0) }
        findViewById<View>(R.id.tv_detail_delete).setOnClickListener { ItemActionCallback(this).invoke(1) }
        findViewById<View>(R.id.tv_detail_redo).setOnClickListener {
            // Redo needs a notebook id, which after initView is -1 when the extra was missing.
            val id = notebookId ?: return@setOnClickListener
            mViewModel.getRedoId(id, questionId, RedoCallback(this))
        }
        findViewById<View>(R.id.tvAiAnalysis).setOnClickListener { v ->
            AiAnalysisPop(features).show(v) { AiAnalysisCallback(this).invoke(it) }
        }
        // 点标签（或"+"）设置本题标签；点知识点的编辑图标勾选本题的知识点
        flexLabel.setOnChildViewClickListener { _, childViewId, _ -> if (childViewId == 11) showSetLabelDialog() }
        // Only child view id 11 opens knowledge editing; other taps are ignored.
        flexKnowledge.setOnChildViewClickListener { _, childViewId, _ -> if (childViewId == 11) editKnowledge() }
        // Initial load for the question named in the extras.
        getDetail()
    }

    /** 按当前题目（图片题或普通题）加载详情 */
    fun getDetail() {
        // Shows the position, e.g. 3/10 for index 2 of ten entries; blank without a list.
        findViewById<TextView>(R.id.tv_detail_title).text =
            quesIdsAndImages?.let { "${currentQuesIndex + 1}/${it.size}" } ?: ""
        // Both canvases are cleared so the previous question's strokes do not remain while the new
        // detail loads.
        handWritingView.clear()
        summaryHandWritingView.clear()
        // The type selector stays hidden until showDetail handles an image question.
        flexType.visibility = View.GONE
        val url = imageUrl
        val imageView = findViewById<ImageView>(R.id.iv_content)
        val questionView = findViewById<ErrorQuestionView>(R.id.errorQuestionView)
        // A non-empty imageUrl selects the image path; the bitmap goes to PicModelTarget, built
        // with this activity.
        if (!url.isNullOrEmpty()) {
            imageView.visibility = View.VISIBLE
            questionView.visibility = View.GONE
            Glide.with(this).load(url).asBitmap().into(PicModelTarget(this))
        } else {
            imageView.visibility = View.GONE
            questionView.visibility = View.VISIBLE
            getQuestionDetail()
        }
    }

    fun getQuestionDetail() {
        // Without a question id nothing loads and no retry is offered.
        val id = questionId ?: return
        // A load failure opens the retry dialog in load mode (isSaveStrokes false).
        mViewModel.getQuestionDetail(id, notebookId ?: -1, { detail, bean ->
            questionInfo = bean
            val questionView = findViewById<ErrorQuestionView>(R.id.errorQuestionView)
            // 答案与解析等服务端允许（A-21 displayAnswer）后才显示
            bean.qtQuestionList?.let { questionView.setData(it, null, 0, 1, false) }
            showDetail(detail)
            // The answer is shown only if the check succeeds, display is allowed, and the user has
            // not moved to another question meanwhile (id still equals questionId).
            mViewModel.checkEnableOpenAnalysis(id, detail.subjectId) { success, displayAnswer, _, _ ->
                if (success && displayAnswer && id == questionId) questionView.showAnswer(true)
            }
        }, { _, msg -> showRetry(msg, false) })
    }

    fun getPicQuestionDetail() {
        val id = questionId ?: return
        mViewModel.getPicQuestionDetail(id, notebookId ?: -1, { detail, _ ->
            questionInfo = null
            showDetail(detail)
        }, { _, msg -> showRetry(msg, false) })
    }

    private fun showRetry(msg: String?, isSaveStrokes: Boolean) {
        // Shared retry dialog: msg, or a default text chosen by isSaveStrokes; the listener
        // receives the same flag and this activity.
        CommonCustomDialogHelper.getInstance()
            .setTitle("提示")
            .setMsgContent(msg ?: if (isSaveStrokes) "笔记保存失败" else "题目加载失败")
            .setFirstButtonText("重试")
            .setSecButtonText("退出")
            .setCallBackListener(RetryDialogClickListener(isSaveStrokes, this))
            .show(false)
    }

    private fun showDetail(detail: QuestionDetailResInfoBean) {
        questionResBean = detail
        // Subject and source joined by two spaces, skipping nulls; empty text when both are null.
        val info = listOfNotNull(detail.subjectName, detail.questionSource).joinToString("  ")
        findViewById<TextView>(R.id.tv_detail_info).text = info
        // Applies the detail's current essence flag to the views right away.
        SetEssenceCallback(this, detail.essence).invoke(null)
        findViewById<View>(R.id.iv_essence).setOnClickListener { EssenceClickListener(detail, this).invoke(it) }
        findViewById<View>(R.id.tv_essence).setOnClickListener { EssenceClickListener(detail, this).invoke(it) }
        findViewById<TextView>(R.id.tv_detail_difficult).apply {
            text = "错${detail.errorCount}次"
            setOnClickListener { ShowDifficultQuestionPopCallback(detail).invoke(it) }
        }
        // A missing tag list becomes an empty mutable list, so the trailing add item still shows.
        setTag(detail.tagList ?: ArrayList())
        showKnowledge(knowledgeOf(detail))
        // The type selector is shown only for image questions.
        if (!imageUrl.isNullOrEmpty()) setTypeDefault(detail.imageType)
        // 笔记：普通题的已由 ViewModel 下载到本地，图片题的在这里下载后恢复
        val localNotePath = Ref.ObjectRef<String>().apply { element = detail.localNotePath }
        if (imageUrl.isNullOrEmpty()) {
            loadHandWrite(localNotePath.element)
        } else {
            // Only a note value that is a URL is downloaded; otherwise the image question shows no
            // note strokes.
            detail.note?.takeIf { FileUtils.checkIsUrl(it) }?.let {
                mViewModel.downloadQuestionBoatInfo(arrayListOf(it), LoadHandWriteListener(this, localNotePath))
            }
        }
        // The summary is fetched only when conclusion is non-empty; local carries the save path
        // from getAnswerFileSavePath to the callback.
        detail.conclusion?.takeIf { it.isNotEmpty() }?.let { url ->
            val local = Ref.ObjectRef<String?>().apply { element = FileUtils.getAnswerFileSavePath(url) }
            mViewModel.downloadSummaryNote(url, LoadSummaryNoteCallback(this, local))
        }
        if (detail.subjectId != null) {
            // AI features are requested only when the detail has a subject, through a new
            // SearchQuestionViewModel; a null result is passed on as null.
            SearchQuestionViewModel().getSubScribePermission { LoadAiListCallback(this).invoke(it?.toMutableList()) }
        }
        // Baselines are taken here only for the first detail shown; loadHandWrite and
        // loadSummaryNote reset their own baseline whenever they restore strokes.
        if (isFirstLoad) {
            isFirstLoad = false
            originNote = handWritingView.getStrokes(true)
            originSummary = summaryHandWritingView.getStrokes(true)
        }
    }

    /** 在题目上恢复笔记（本地文件） */
    fun loadHandWrite(localPath: String?) {
        // A null path or a null read returns early, leaving the canvas and its baseline untouched.
        val strokes = localPath?.let { FileUtils.readString(it) } ?: return
        handWritingView.clear()
        handWritingView.restoreToImage(strokes)
        // The baseline is read back from the view so later comparisons use the same serialisation
        // getStrokes produces.
        originNote = handWritingView.getStrokes(true)
    }

    /** 恢复总结笔迹（本地文件） */
    fun loadSummaryNote(localPath: String?) {
        val strokes = localPath?.let { FileUtils.readString(it) } ?: return
        summaryHandWritingView.clear()
        summaryHandWritingView.restoreToImage(strokes)
        originSummary = summaryHandWritingView.getStrokes(true)
    }

    /** 本题的标签，末尾一个"+"：点它们设置标签 */
    fun setTag(list: MutableList<TagList>) {
        tagList = list
        // The trailing item with itemType 1 is the add entry; a null tagId gives a null id.
        flexLabel.update(list.map { FlexItem(it.tagId?.toString(), it.tagName) } + FlexItem(itemType = 1))
    }

    /** 设置标签（勾选本错题本的标签），保存后 LabelListCallback 把选中的标签放回页面 */
    private fun showSetLabelDialog() {
        val id = questionId ?: return
        // Current tags are converted to LabelBean and passed as the selected list with this
        // question's id and the notebook id.
        SetLabelDialog().apply { mOnSetLabelSuccessCallback = LabelListCallback(this@WrongQuestionDetailActivity) }
            .removeAndShowDialog(this, "SetLabelDialog", Bundle().apply {
                putLong("notebookId", notebookId ?: -1)
                putStringArrayList(SetLabelDialog.QUESTION_ID_LIST, arrayListOf(id))
                putParcelableArrayList(SetLabelDialog.SELECTED_LABEL_LIST,
                    ArrayList(tagList.map { FilterReqManager.LabelBean(it.tagId, it.tagName) }))
            })
    }

    /** 本题的知识点：学生选定的（A-36）优先，否则题目自带的 */
    private fun knowledgeOf(detail: QuestionDetailResInfoBean): List<FlexItem> {
        // Flattens every relation group and keeps entries whose userSelected is true; null counts
        // as not selected.
        val chosen = detail.tagRelationResponses?.flatMap { it.tagRelationInfoResponseList }?.filter { it.userSelected == true }
        // E.g. two user-selected entries show only those two even when nodes has five; with none,
        // all nodes show, or nothing when nodes is null.
        return if (!chosen.isNullOrEmpty()) chosen.map { FlexItem(it.tagCode, it.tagName) }
        else detail.nodes?.map { FlexItem(it.tagCode, it.tagName) } ?: emptyList()
    }

    private fun showKnowledge(items: List<FlexItem>) {
        knowledgeItems = items
        // knowledgeItems excludes the trailing add item, which is appended only for display.
        flexKnowledge.update(items + FlexItem(itemType = 1), "知识点：", 1)
    }

    /** 在题目关联的知识点中勾选符合本题的，保存（SaveKnowledgeCallback）或取消 */
    private fun editKnowledge() {
        val detail = questionResBean ?: return
        // Candidates are the question's nodes plus every relation entry; distinctBy below keeps
        // the first item for each id.
        val candidates = (detail.nodes?.map { FlexItem(it.tagCode, it.tagName) } ?: emptyList()) +
                (detail.tagRelationResponses?.flatMap { it.tagRelationInfoResponseList }?.map { FlexItem(it.tagCode, it.tagName) } ?: emptyList())
        // Each candidate starts selected if its id is among the shown knowledge items; the result,
        // null on cancel, goes to SaveKnowledgeCallback.
        flexKnowledge.update(candidates.distinctBy { it.id }.map { item -> item.copy(isSelect = knowledgeItems.any { it.id == item.id }) },
            "知识点：", 2, 2) { SaveKnowledgeCallback(this).invoke(it?.toMutableList()) }
    }

    fun setFeatures(features: List<Feature>?) {
        this.features = features
    }

    /** 图片题的类型：imageType "0" 为题目，其余为其他；选另一类型保存后由 TypeTagCallback 改到服务端 */
    fun setTypeDefault(imageType: String?) {
        flexType.visibility = View.VISIBLE
        // Only "0" pre-selects the first item; null or any other value selects the second, and a
        // null imageType is handed to TypeTagCallback as "1".
        flexType.update(listOf(FlexItem("0", "题目", isSelect = imageType == "0"), FlexItem("1", "其他", isSelect = imageType != "0")),
            "类        型：", 2, 1) { TypeTagCallback(this, imageType ?: "1").invoke(it?.toMutableList()) }
    }

    /** 保存勾选的知识点；null（取消）回到原来的知识点 */
    fun saveKnowledge(knowledgeList: MutableList<FlexItem>?) {
        val id = questionId ?: return
        // Cancel redraws from the stored knowledgeItems, replacing the edit list.
        if (knowledgeList == null) {
            showKnowledge(knowledgeItems)
            return
        }
        // A non-numeric user id is sent as 0.
        val userId = UserManager.getInstance().userId.toIntOrNull() ?: 0
        // tagCodeIndex keeps the chosen order; e.g. [a, b] gives indexes 0 and 1.
        val items = knowledgeList.mapIndexed { index, item ->
            SaveKnowledgeBeanItem(questionId = id, tagCode = item.id, tagCodeIndex = index, userId = userId)
        }
        // The display and knowledgeItems are updated only inside the success callback.
        mViewModel.saveKnowledge(items) {
            ToastUtils.showShort("保存成功")
            showKnowledge(knowledgeList)
        }
    }

    /**
     * True when either canvas differs from its baseline according to the ViewModel's comparison.
     */
    private fun strokesChanged(): Boolean =
        mViewModel.checkStrokeModify(originNote, handWritingView.getStrokes(true)) ||
                mViewModel.checkStrokeModify(originSummary, summaryHandWritingView.getStrokes(true))

    /** 有改动时先保存笔迹，保存结果交给 next（true 继续） */
    private fun saveThen(next: (Boolean) -> Unit) {
        // Nothing changed: proceeds at once with true and uploads nothing.
        if (!strokesChanged()) {
            next(true)
            return
        }
        saveStrokes { ok ->
            if (!ok) showRetry(null, true)
            next(ok)
        }
    }

    /** 保存全部笔迹（重试时调用） */
    fun saveAllStrokes() {
        // Saves without checking for changes and only reports failure.
        saveStrokes { ok -> if (!ok) showRetry(null, true) }
    }

    /** 保存改动过的笔迹后关闭页面 */
    fun finishAndSaveStrokes() {
        if (!strokesChanged()) {
            finish()
            return
        }
        // A failed save keeps the screen open with the retry dialog instead of closing.
        saveStrokes { ok -> if (ok) finish() else showRetry(null, true) }
    }

    /** 笔迹写成文件（总结另存一张图片）并上传，再把地址保存到题目 */
    private fun saveStrokes(done: (Boolean) -> Unit) {
        val note = handWritingView.getStrokes(true)
        val summary = summaryHandWritingView.getStrokes(true)
        val files = LinkedHashMap<String, String>()
        // Handed to SaveStuNodeCallback for the summary snapshot's path and read when the note is
        // saved.
        val summaryImgPath = Ref.ObjectRef<String>()
        // Upload list, also handed to SaveStuNodeCallback with the path holder.
        val uploads = Ref.ObjectRef<MutableList<String>>().apply { element = ArrayList() }
        // An empty canvas produces no file, so nothing is uploaded for it.
        if (note.isNotEmpty()) files["note"] = FileUtils.writeHandWrite2File(note)
        if (summary.isNotEmpty()) {
            files["summary"] = FileUtils.writeHandWrite2File(summary)
            mViewModel.viewSnapshot(findViewById(R.id.cl_summary), SaveStuNodeCallback(summaryImgPath, uploads))
        }
        // Stroke files are inserted at the front, ahead of anything the snapshot callback has
        // already added, note before summary.
        uploads.element.addAll(0, files.values)
        // Looks up each local path's uploaded URL in the upload result, so a missing file or path
        // yields null for that field; on success the saved strokes become the new baselines, so a
        // later exit does not upload them again.
        val finishSave = { urls: Map<String, String> ->
            mViewModel.saveStuNote(urls[files["note"]], questionResBean?.originNote, notebookId, questionId,
                urls[files["summary"]], summaryImgPath.element?.let { urls[it] }) { success, _, _ ->
                if (success) {
                    originNote = note
                    originSummary = summary
                }
                done(success)
            }
        }
        // With nothing to upload, saveStuNote is still called, with null URLs.
        if (uploads.element.isEmpty()) {
            finishSave(emptyMap())
            return
        }
        // Upload failure reports false without calling saveStuNote; progress callbacks are
        // ignored.
        ResourceUploadManager().uploadHwFiles(uploads.element, object : ResourceUploadManager.ResourceUploadListener {
            override fun onSuccess(infoMap: Map<String, String>?) {
                finishSave(infoMap ?: emptyMap())
            }

            override fun onError(throwable: Throwable?) {
                done(false)
            }

            override fun showProgress(vararg msg: String?) {}

            override fun hideProgress() {}
        })
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is consumed, so the activity closes only after strokes are found unchanged
        // or saved.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishAndSaveStrokes()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
