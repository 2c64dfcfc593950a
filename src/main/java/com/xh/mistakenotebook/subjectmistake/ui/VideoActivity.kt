/*
 * Plays one video whose path arrives as an intent extra: start builds that intent, and initView
 * passes the path to the VideoView, attaches playback controls and starts playing once the video
 * is prepared.
 */
package com.xh.mistakenotebook.subjectmistake.ui

import android.content.Context
import android.content.Intent
import android.widget.MediaController
import android.widget.VideoView
import com.xh.common.base.BaseVM
import com.xh.common.base.BaseVmActivity
import com.xh.mistakenotebook.R

class VideoActivity : BaseVmActivity<BaseVM>() {
    private val videoView:VideoView by lazy { findViewById(R.id.videoView) }

    /**
     * Falls back to an empty string when the extra is missing, so setVideoPath never receives
     * null.
     */
    private val videoPath:String by lazy {
        intent.extras?.getString(
            VIDEO_PATH
        )?:""
    }

    override fun initView() {
        val mediaController = MediaController(this)
        videoView.setVideoPath(videoPath)
        videoView.setMediaController(mediaController)
        videoView.setOnPreparedListener { videoView.start() }
        // A timeout of zero keeps the controls on screen until hide is called.
        mediaController.show(0)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_video
    }

    companion object {
        const val VIDEO_PATH = "video_path"
        fun start(context: Context, it:String) {
            val starter = Intent(context, VideoActivity::class.java)
                .putExtra(VIDEO_PATH,it)
            context.startActivity(starter)
        }
    }
}
