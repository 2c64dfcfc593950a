/*
 * Acts as a transparent entry page that other apps launch with extras to open one screen of the
 * mistake notebook. When the inherited welcome flow calls jump2MainActivity, it first requests
 * subject data through MainModel. The listener stores the enabled and disabled subjects in
 * FilterManger, then handleData reads targetPage and opens the subject mistake list, the search
 * page for a shared image or the main screen, or defers to the parent's jump. Most branches start
 * the next activity and finish this one. A failed subject request finishes at once, and an
 * unmatched subject or a dispatch error shows a dialog that exits the app.
 */
package com.xh.mistakenotebook.main.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.provider.MediaStore
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.android.bean.RequestFailBean
import com.xh.android.dialog.AlertDialogFragment
import com.xh.android.utils.ToastUtils
import com.xh.common.app.AppActivityLifecycleManager
import com.xh.common.app.AppManager
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.mistakenotebook.R
import com.xh.mistakenotebook.main.bean.SubjectDataBean
import com.xh.mistakenotebook.main.bean.SubjectDataResBean
import com.xh.mistakenotebook.main.model.MainModel
import com.xh.mistakenotebook.main.presenter.WelcomePresenter
import com.xh.mistakenotebook.searchquestion.SearchQuestionActivity
import com.xh.mistakenotebook.subjectmistake.manger.FilterManger
import com.xh.mistakenotebook.subjectmistake.ui.SubjectMistakeListActivity
import com.xh.xhcore.common.http.strategy.LogUtils
import java.io.File
import java.io.FileOutputStream

/**
 *  页面主要逻辑
 *  根据 targetPage 来做不同跳转
 */
class GoodQuestionActivity : WelcomeActivity() {

    /**
     * Keys and targetPage values read from the launching intent's extras.
     */
    companion object {
        const val SOURCE_PACKAGE_NAME = "sourcePackageName"
        const val SUBJECT_ID = "subjectId"
        const val TARGET_PAGE = "targetPage"

        /**
         * 页面类型
         */
        const val HOME_PAGE = "HOME_PAGE" // 主页
        const val HISTORY_WRONG = "HISTORY_WRONG" // 历史错题
        const val SEARCH_IMAGE_PAGE = "SEARCH_IMAGE_PAGE" // 搜题结果页
        const val STUDY_ROAD_TO_WRONG_MAIN = "STUDY_ROAD_TO_WRONG_MAIN" // 学习之路进入错题本主页
        const val STUDY_ROAD_TO_WRONG_LIST = "STUDY_ROAD_TO_WRONG_LIST" // 学习之路进入错题本列表页
        /**
         * HISTORY_WRONG jumps also pass this value as "from", so the list page receives the same
         * origin for both targets.
         */
        const val WRONG_QUESTION_LIST_PAGE = "WRONG_QUESTION_LIST_PAGE" 
    }

    val mainModel = MainModel()
    
    override fun onCreate(savedInstanceState: Bundle?) {
        // The flag is set before super.onCreate so it is already true while the inherited creation
        // code runs; only the two study-road targets set it.
        val targetPage = intent.extras?.getString(TARGET_PAGE)
        if (targetPage == STUDY_ROAD_TO_WRONG_MAIN || targetPage == STUDY_ROAD_TO_WRONG_LIST) {
            AppActivityLifecycleManager.IS_LANDSCAPE = true
        }
        // 转屏
        super.onCreate(savedInstanceState)
    }

    /**
     * Left empty so the transparent page never shows the version text that the welcome flow
     * supplies.
     */
    override fun updateVersionName(versionText: String) {
        //不显示版本号
    }

    /**
     * Cleared and refilled on each successful response, so it holds only the latest subject list.
     */
    var subjects = mutableListOf<SubjectDataBean>()

    /**
     * Nullable so onDestroy can drop it; jump2MainActivity issues the request only while it is
     * non-null.
     */
    var listener: AbstractOnApiListener<SubjectDataResBean>? = object : AbstractOnApiListener<SubjectDataResBean>() {
        override fun onSuccess(data: SubjectDataResBean?) {
            intent?.let {
                data?.let {
                    subjects.clear()
                    data.data?.let {
                        if (it.isNotEmpty()) {
                            subjects.addAll(it)
                        }
                    }
                    // The enabled list is always written, even when empty, but mOtherSubject is
                    // written only when some subject is disabled, so an earlier value otherwise
                    // stays. Example: [A enabled, B disabled, C enabled] gives mFilterSubject [A,
                    // C] and mOtherSubject [B].
                    FilterManger.mFilterSubject = getEnableSubjects()
                    // 所有的科目，减去已经开通的科目，获取未开通科目
                    val otherSubject = subjects.filter { !it.enabled }
                    if (otherSubject.isNotEmpty()) {
                        FilterManger.mOtherSubject = otherSubject.toMutableList()
                    }

                } ?: ToastUtils.showToast("科目信息为空")

                // Runs even when data is null after the toast; then the subject-based targets find
                // no match, and STUDY_ROAD_TO_WRONG_LIST shows the exit dialog.
                handleData(intent, data)
            }
        }

        override fun onError(bean: RequestFailBean?) {
            // 跳转出错退出
            LogUtils.d("跳转错题本退出 获取学科失败 onError:${bean?.toString()}")
            // A failed subject request closes this page without opening any other.
            finish()
        }
    }

    /**
     * Replaces the parent's direct jump; the parent's version is reached only through super for
     * STUDY_ROAD_TO_WRONG_MAIN in handleData.
     */
    override fun jump2MainActivity() {
        // 先获取科目数据，成功后再按 targetPage 跳转
        listener?.let {
            mainModel.getSubjectData(it)
        }
    }

    /**
     * 获取开通的科目集合
     */
    private fun getEnableSubjects():MutableList<SubjectDataBean> {
        // A new list is built on each call, so FilterManger never holds the same instance as
        // subjects.
        val subjectEnable = mutableListOf<SubjectDataBean>()
        if (subjects.isNotEmpty()) {
            subjects.forEach {
                if (it.enabled) {
                    subjectEnable.add(it)
                }
            }
        }
        return subjectEnable
    }

    override fun getLayoutResId(): Int = R.layout.activity_transparent

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }

    /**
     * Casts presenter to WelcomePresenter and runs its init again, restarting the welcome flow
     * when a running instance gets a new launch.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        (presenter as WelcomePresenter).init(context)
    }

    private fun handleData(intent: Intent, data: SubjectDataResBean?) {
        try {
            LogUtils.d("handleData:${intent.extras}")
            val sourcePackageName = intent.extras?.getString(SOURCE_PACKAGE_NAME)
            val targetPage = intent.extras?.getString(TARGET_PAGE)
            // With no targetPage or an unknown one, no branch runs and this page is neither
            // redirected nor finished.
            targetPage?.also { page ->
                when (page) {
                    HISTORY_WRONG -> {
                        data?.data?.forEach { 
                            // getInt gives 0 when SUBJECT_ID is absent, so only a subject with id
                            // 0 would match; if several entries share the id, each one starts the
                            // list page.
                            if (intent.extras?.getInt(SUBJECT_ID) == it.subject) {
                                nextHistoryWrong(it.notebookId, it.name, from = WRONG_QUESTION_LIST_PAGE)
                            }
                        }
                    }
                    SEARCH_IMAGE_PAGE -> {
                        handleSharedImage(intent)
                    }
                    STUDY_ROAD_TO_WRONG_LIST -> {
                        // Records whether any subject matched; with no match the exit dialog is
                        // shown instead of a jump.
                        var isJump = false
                        data?.data?.forEach { 
                            if (intent.extras?.getInt(SUBJECT_ID) == it.subject) {
                                isJump = true
                                nextHistoryWrong(it.notebookId, it.name, 
                                    tagsName = intent.extras?.getString("TAGS_NAME"),
                                    tagsId = intent.extras?.getString("TAGS_ID"),
                                    homeworksName = intent.extras?.getString("HOMEWORKS_NAME"),
                                    homeworksId = intent.extras?.getString("HOMEWORKS_ID"),
                                    from = STUDY_ROAD_TO_WRONG_LIST,
                                    allowSwitchTab = intent.extras?.getBoolean("ALLOW_SWITCH_TAB"))
                            }
                        }
                        if (!isJump) {
                            showHintDialog()
                        }
                    }
                    HOME_PAGE -> {
                        nextHomePage()
                    }
                    STUDY_ROAD_TO_WRONG_MAIN -> {
                        // Calls the parent's original jump and skips this class's subject request.
                        super.jump2MainActivity()
                    }
                    WRONG_QUESTION_LIST_PAGE -> {
                        data?.data?.forEach { 
                            if (intent.extras?.getInt(SUBJECT_ID) == it.subject) {
                                nextHistoryWrong(it.notebookId, it.name, from = WRONG_QUESTION_LIST_PAGE)
                            }
                        }
                    }
                    else -> {}
                }
            }
        } catch (e: Exception) {
            // Any exception while dispatching ends in the same exit dialog as an unmatched
            // subject.
            LogUtils.e("handleData error: ${e.message}")
            showHintDialog()
        }
    }

    /**
     * Tries EXTRA_STREAM first, then the first ClipData item, and uses the imagePath string extra
     * only when neither gives a Uri; the finally block finishes the page whether or not the search
     * page was started.
     */
    private fun handleSharedImage(intent: Intent) {
        try {
            val imagePath = intent.getStringExtra("imagePath")
            var file: File? = null

            // 尝试处理 Uri
            var uri: Uri? = intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as? Uri
            if (uri == null) {
                // 尝试从 ClipData 获取
                val clipData = intent.clipData
                if (clipData != null && clipData.itemCount > 0) {
                    uri = clipData.getItemAt(0).uri
                }
            }

            if (uri != null) {
                // A file Uri inside this app's data directory is refused, which leaves file null
                // and shows the toast; any other Uri is copied into the cache.
                if (!isPrivateFileUri(uri)) {
                    file = copyUriToCache(uri)
                }
            } else if (!imagePath.isNullOrEmpty()) {
                val directFile = File(imagePath)
                // A plain path is used only when it exists and resolves outside the data
                // directory.
                if (directFile.exists() && !isInsideAppDataDir(directFile)) {
                    file = directFile
                }
            }

            // Checked again because copyUriToCache returns its target even when no input stream
            // could be opened.
            if (file != null && file.exists()) {
                val nextIntent = Intent(this, SearchQuestionActivity::class.java)
                nextIntent.putExtra(SearchQuestionActivity.PATH, file.absolutePath)
                nextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(nextIntent)
            } else {
                ToastUtils.showToast("无法读取图片")
            }
        } catch (e: Exception) {
            LogUtils.e("图片处理异常", e)
            ToastUtils.showToast("处理图片失败")
        } finally {
            finish()
        }
    }

    /**
     * Only file Uris can count as private here; content and other schemes give false, and a file
     * Uri without a path counts as private.
     */
    private fun isPrivateFileUri(uri: Uri): Boolean {
        if (!"file".equals(uri.scheme, ignoreCase = true)) {
            return false
        }
        val path = uri.path ?: return true
        return isInsideAppDataDir(File(path))
    }

    private fun isInsideAppDataDir(file: File): Boolean {
        // Canonical paths resolve symlinks and ".." before comparing. With dataDir /x/app,
        // /x/app/files/a.jpg matches, while /x/app2/a.jpg does not, because the separator is
        // appended before startsWith.
        val target = file.canonicalPath
        val dataDir = File(applicationInfo.dataDir).canonicalPath
        return target == dataDir || target.startsWith(dataDir + File.separator)
    }

    private fun copyUriToCache(uri: Uri): File {
        // Every share writes the same cache name, so each copy replaces the one before.
        val file = File(cacheDir, "share_img_temp.jpg")
        contentResolver.openInputStream(uri)?.use { input ->
            FileOutputStream(file).use { output ->
                input.copyTo(output)
            }
        }
        return file
    }

    /**
     * Returns uri.path for file Uris, otherwise the DATA column of the first row from the content
     * resolver, or null when there is no row or the query throws.
     */
    private fun getRealPathFromURI(uri: Uri): String? {
        try {
            if ("file" == uri.scheme) {
                return uri.path
            }
            val projection = arrayOf(MediaStore.Images.Media.DATA)
            val cursor = contentResolver.query(uri, projection, null, null, null)
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    val column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                    val path = cursor.getString(column_index)
                    cursor.close()
                    return path
                }
                cursor.close()
            }
        } catch (e: Exception) {
            LogUtils.e("getRealPathFromURI error: ${e.message}")
        }
        return null
    }

    private fun showHintDialog() {
        AlertDialogFragment().apply {
            // Not cancelable, and its only button exits the whole app through AppManager.
            isCancelable = false
            setTitle("提示")
                .setContent("应用跳转参数异常,请联系知行老师")
                .setHideCancel(true)
                .setConfirmText("我知道了")
                .setOnConfirmClickListener {
                    AppManager.appExit()
                }.show(supportFragmentManager)
        }
    }
    
    // 首页
    private fun nextHomePage() {
        val intent = Intent(this, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        next(intent)
    }

    // 跳转历史错题页
    private fun nextHistoryWrong(notebookId: Long, name: String?, tagsName: String? = null, tagsId: String? = null,
                                 homeworksName: String? = null, homeworksId: String? = null,
                                 from: String? = null, allowSwitchTab: Boolean? = null) {
        val intent = Intent(this, SubjectMistakeListActivity::class.java)
        intent.putExtra("notebookId", notebookId)
        intent.putExtra("subject_name_click", name)
        // Optional extras are added only when non-null, so the list page finds them absent instead
        // of null.
        tagsName?.let { intent.putExtra("TAGS_NAME", it) }
        tagsId?.let { intent.putExtra("TAGS_ID", it) }
        homeworksName?.let { intent.putExtra("HOMEWORKS_NAME", it) }
        homeworksId?.let { intent.putExtra("HOMEWORKS_ID", it) }
        allowSwitchTab?.let { intent.putExtra("ALLOW_SWITCH_TAB", it) }
        from?.let { intent.putExtra("from", it) }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        next(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Once cleared, later jump2MainActivity calls skip the subject request.
        listener = null
    }

    private fun next(intent: Intent) {
        // Finishing right after starting keeps this transparent page out of the back stack.
        startActivity(intent)
        finish()
    }
}
