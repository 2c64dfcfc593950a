/*
 * Reacts to the end of a batch download and unzip by resetting the download manager. Only a result
 * of type 2 continues: it closes the course menu dialog, launches PlayerViewActivity, and then may
 * report a read mark. localPath is read through its element at callback time, so a path set after
 * the listener was built is the one passed to the player.
 */
package com.xh.wronganswer.errordetail.ui

import android.content.Intent
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.common.base.BaseActivity
import com.xh.wronganswer.base.CommonConstant
import com.xh.wronganswer.errordetail.bean.MicroCourseJsonBean
import com.xh.wronganswer.home.HomeModel
import com.xh.wronganswer.msg.PlayerViewActivity
import com.xh.wronganswer.utils.download.CwpDownloadUnZipManger
import kotlin.jvm.internal.Ref

/**
 * Opens the micro course player once the course files are ready and marks an unread course as read.
 */
internal class StartPlayerDownloadListener(
    private val fragment: ErrorDetailFragment,
    private val localPath: Ref.ObjectRef<String>,
    private val item: MicroCourseJsonBean,
) : CwpDownloadUnZipManger.BatchDownloadFinishListener {
    override fun batchDownFinish(info: CwpDownloadUnZipManger.CwpUnzipAndDownloadInfo) {
        AppMethodBeat.i(38283)
        // The reset happens before the type check, so it runs on every finish, whatever the type.
        CwpDownloadUnZipManger.clear()
        // Any other type stops here after the reset.
        if (info.type == 2) {
            if (fragment.selectPlayWkDialogFragment != null) {
                //关闭菜单对话框
                fragment.selectPlayWkDialogFragment!!.dismissAllowingStateLoss()
            }
            //播放
            val intent = Intent()
            intent.putExtra(CommonConstant.CWP_LOCAL_PATH, localPath.element)
            intent.putExtra(CommonConstant.CWP_ONLINE_URL, item.url)
            intent.putExtra(CommonConstant.CWP_COURSE_ID, item.microCourseId)
            intent.putExtra("question_state", fragment.mQuestionState)
            BaseActivity.intentLauncher(fragment.activity, PlayerViewActivity::class.java, intent)
            // Marking only runs when mIsTeacher is exactly false and isUnread is exactly true, so
            // a null in either flag skips it.
            if (fragment.mIsTeacher == false) {
                if (item.isUnread == true) {
                    // The result goes to a MarkReadCallback bound to the same fragment.
                    HomeModel.markRead(listOf(7), fragment.mAnswerRoomId, fragment.mTaskId, fragment.mTopicId,
                        item.microCourseId, MarkReadCallback(fragment))
                }
            }
        }
        AppMethodBeat.o(38283)
    }
}
