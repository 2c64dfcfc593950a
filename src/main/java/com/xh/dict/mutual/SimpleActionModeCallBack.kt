/*
 * Builds the text-selection action bar for a TextView from the activities that handle the app's
 * search-word intent, replacing the framework's items. On each prepare the menu is emptied, the
 * package manager is queried with that action and the text/plain type, and each match becomes an
 * item holding an intent aimed at that activity. A click is handled only for that action: the
 * selection and the host app's package name and label go in as extras, then the activity starts.
 */
package com.xh.dict.mutual

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.text.Editable
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView

/**
 * 自定义actionMode操作菜单
 *
 * 普通文本选中，使用自定义的 ActionMode
 *
 * 监听器清空系统默认的 ActionBar，完全由我们来控制
 */
class SimpleActionModeCallBack(private val textView: TextView, private val context: Context) : ActionMode.Callback {

    /**
     * The activity at index i gets order 100 + i, so the first match sorts at 100 and the second
     * at 101.
     */
    private val MENU_ITEM_ORDER_PROCESS_TEXT_INTENT_ACTIONS_START = 100

    /**
     * Read once; it is both the query intent's action and the test that decides whether a click is
     * handled here.
     */
    private val action = context.getString(R.string.mutual_dict_search_word_action)

    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        return true
    }

    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
        // Drops every item already in the menu, so only the queried activities remain.
        menu.clear()

        val packageManager = context.packageManager
        val xhSupportedActivities = getXHSupportedActivities(context, packageManager)

        xhSupportedActivities.forEachIndexed { i, resolveInfo ->
            menu.add(
                Menu.NONE,
                Menu.NONE,
                MENU_ITEM_ORDER_PROCESS_TEXT_INTENT_ACTIONS_START + i,
                resolveInfo.loadLabel(packageManager)
            )
                .setIntent(createProcessTextIntentForResolveInfo(resolveInfo, textView))
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        }
        return false
    }

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        val intent = item.intent
        if (intent != null) {
            // Any other action falls through to return false, reporting the click as not handled.
            if (intent.action == action) {
                if (textView.hasSelection()) {
                    // A backwards selection has start after end; e.g. start 8 and end 3 reads
                    // subSequence(3, 8), so the text is passed in forward order.
                    val selectionStart = textView.selectionStart
                    val selectionEnd = textView.selectionEnd
                    intent.putExtra(
                        Intent.EXTRA_PROCESS_TEXT,
                        if (selectionStart > selectionEnd) getString(
                            textView.text,
                            selectionEnd,
                            selectionStart
                        ) else getString(
                            textView.text,
                            selectionStart,
                            selectionEnd
                        )
                    )
                }
                // These are added even when nothing is selected.
                intent.putExtra("package_name", context.packageName)
                intent.putExtra(
                    "package_label",
                    context.packageManager.getApplicationLabel(context.applicationInfo)
                )
                context.startActivity(item.intent)
                return true
            }
        }
        return false
    }

    override fun onDestroyActionMode(mode: ActionMode) {
    }


    private fun getString(charSequence: CharSequence, start: Int, end: Int): String {
        return charSequence.subSequence(start, end).toString()
    }

    /**
     * @return A new Intent with the action, type, extras and class set for targeting the specified
     * activity.
     */
    private fun createProcessTextIntentForResolveInfo(info: ResolveInfo, textView: TextView): Intent {
        // Marks the text read-only unless the view is editable, and pins the intent to the one
        // matched activity by package and class.
        return createProcessTextIntent()
            .putExtra(Intent.EXTRA_PROCESS_TEXT_READONLY, !isEditable(textView))
            .setClassName(info.activityInfo.packageName, info.activityInfo.name)
    }

    /**
     * @return True if the TextView is editable, false otherwise.
     */
    private fun isEditable(textView: TextView): Boolean {
        // All three must hold: Editable text, the view reports itself as a text editor, and it is
        // enabled.
        return (textView.text is Editable
                && textView.onCheckIsTextEditor()
                && textView.isEnabled)
    }

    /**
     * @return a list of the activities in the system that can handle our search word intent.
     */
    private fun getXHSupportedActivities(
        context: Context,
        packageManager: PackageManager?
    ): MutableList<ResolveInfo> {
        // A null package manager or query result yields an empty list, which leaves the menu
        // empty.
        val resolveInfoList = mutableListOf<ResolveInfo>()
        val supportedActivities: List<ResolveInfo>? =
            packageManager?.queryIntentActivities(createProcessTextIntent(), 0)
        supportedActivities?.forEach {
            resolveInfoList.add(it)

        }
        return resolveInfoList
    }

    private fun createProcessTextIntent(): Intent {
        return Intent()
            .setAction(action)
            .setType("text/plain")
    }

}
