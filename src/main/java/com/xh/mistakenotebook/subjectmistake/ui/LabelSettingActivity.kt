package com.xh.mistakenotebook.subjectmistake.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.xh.mistakenotebook.subjectmistake.ui.label.BaseLabelFragment
import com.xh.mistakenotebook.subjectmistake.ui.label.CreateLabelGroupFragment
import com.xh.mistakenotebook.subjectmistake.ui.label.EditLabelGroupFragment
import com.xh.mistakenotebook.subjectmistake.ui.label.LabelManagerFragment
import com.xh.mistakenotebook.subjectmistake.ui.label.SortLabelGroupFragment

/**
 * 标签设置：标签组管理、新建、编辑、排序四个页面在此切换；页面请求回到 null 时关闭
 */
class LabelSettingActivity : AppCompatActivity() {

    companion object {
        private const val KEY_NOTEBOOK_ID = "notebookId"
        private const val KEY_LABEL_GROUP_ID = "label_group_id"
        private const val KEY_CONTAINER_ID = "container_id"

        @JvmStatic
        fun startActivity(context: Context?, notebookId: Long?) {
            context ?: return
            val intent = Intent(context, LabelSettingActivity::class.java)
            notebookId?.let { intent.putExtra(KEY_NOTEBOOK_ID, it) }
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    private var containerId = View.generateViewId()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let { containerId = it.getInt(KEY_CONTAINER_ID, containerId) }
        setContentView(FrameLayout(this).apply { id = containerId })
        if (savedInstanceState == null) {
            replaceFragment("LabelManagerFragment", null)
        } else {
            supportFragmentManager.fragments.filterIsInstance<BaseLabelFragment>().forEach { bind(it) }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_CONTAINER_ID, containerId)
    }

    private fun bind(fragment: BaseLabelFragment) {
        fragment.mOnReplaceFragment = { name, labelGroupId -> replaceFragment(name, labelGroupId) }
    }

    /** 换到名为 name 的页面；name 为 null 时关闭 */
    private fun replaceFragment(name: String?, labelGroupId: Long?) {
        val fragment: BaseLabelFragment = when (name) {
            null -> {
                finish()
                return
            }
            "CreateLabelGroupFragment" -> CreateLabelGroupFragment.newInstance()
            "EditLabelGroupFragment" -> EditLabelGroupFragment.newInstance()
            "SortLabelGroupFragment" -> SortLabelGroupFragment.newInstance()
            else -> LabelManagerFragment.newInstance()
        }
        val args = fragment.arguments ?: Bundle()
        if (intent.hasExtra(KEY_NOTEBOOK_ID)) args.putLong(KEY_NOTEBOOK_ID, intent.getLongExtra(KEY_NOTEBOOK_ID, 0))
        labelGroupId?.let { args.putLong(KEY_LABEL_GROUP_ID, it) }
        fragment.arguments = args
        bind(fragment)
        supportFragmentManager.beginTransaction().replace(containerId, fragment).commit()
    }
}
