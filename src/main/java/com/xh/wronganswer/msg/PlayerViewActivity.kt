/*
 * Plays a courseware package full screen in landscape, with the screen kept on. The local path,
 * online URL, course id and question state come from the intent, and the package is unpacked or
 * downloaded through CwpDownloadUnZipManger. The unzipped directory is then handed to the
 * PlayerView's IPlayerController. From that point the controller's callbacks drive the UI: once
 * preparation completes, the content area is resized, the progress bar is shown and playback is
 * left paused, and progress updates move the seek bar and time label. A single `playing` flag is
 * shared by the play button, the seek bar, onPause/onResume and completion. On destroy, a
 * student's viewing time is saved and broadcast.
 */
package com.xh.wronganswer.msg

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.log.HLog
import com.xh.common.util.ContextMessage
import com.xh.common.util.OneDrawableUnits
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.TimeUtil
import com.xh.common.util.ToastUtils
import com.xh.common.util.ViewHandler
import com.xh.player.base.IPlayerPrepareListener
import com.xh.player.base.IPlayerProgressChangeListener
import com.xh.player.presenter.IPlayerController
import com.xh.player.presenter.PlayerView
import com.xh.wronganswer.base.CommonConstant
import com.xh.wronganswer.base.FrameActivity
import com.xh.wronganswer.base.MMKVHelper
import com.xh.wronganswer.base.UserBasicsBean
import com.xh.wronganswer.base.UserRoleConfig
import com.xh.wronganswer.errordetail.bean.MicroCourseViewTime
import com.xh.wronganswer.msg.bean.CwpEditInfo
import com.xh.wronganswer.utils.FilePathUtil
import com.xh.wronganswer.utils.SimpleCommonUtils
import com.xh.wronganswer.utils.download.CwpDownloadUnZipManger
import com.xh.wronganswermodule.R
import com.zalnerex.provider.core.font.FontProvider
import com.zalnerex.provider.core.font.FontType

/**
 * The activity is its own click, seek bar, prepare and progress listener, so every callback below
 * reads and writes the same fields.
 */
class PlayerViewActivity : FrameActivity(), View.OnClickListener,
    SeekBar.OnSeekBarChangeListener, IPlayerPrepareListener,
    IPlayerProgressChangeListener {

    private val TAG: String? = PlayerViewActivity::class.java.getSimpleName()
    private var mTvEdit: TextView? = null

    private var mPlayerView: PlayerView? = null
    private var mPauseOrStartIv: ImageView? = null
    private var mSeekBar: SeekBar? = null
    private var mCurrentPlayTimeTv: TextView? = null
    private var mTotalTimeTv: TextView? = null
    private var mProgressLl: RelativeLayout? = null
    private var mRlContent: RelativeLayout? = null
    private var mRateOneTv: TextView? = null
    private var mRateTwoTv: TextView? = null
    private var mRateThreeTv: TextView? = null
    private var mRateFourTv: TextView? = null
    private var mPlayerController: IPlayerController? = null

    /**
     * Becomes true only in onPrepareComplete; until then, taps on the frame never toggle the
     * progress bar.
     */
    private var isProgressLayoutShow = false
    /**
     * Requested play state: set by resumePlayer/pausePlayer, flipped by the play button, and
     * restored across onPause so onResume can restart playback.
     */
    private var playing = false

    /**
     * Read from the "question_state" extra, defaulting to 0; a value of 5 hides the edit button
     * and skips the viewing-time report.
     */
    private var status = 0

    /**
     * The reported viewing time is preViewEndTime minus preViewStartTime, in milliseconds from
     * System.currentTimeMillis.
     */
    private var preViewStartTime: Long = 0
    private var preViewEndTime: Long = 0
    private var microCourseId: Long = 0

    /**
     * Both strings are forwarded in CwpEditInfo when editing; an empty cwpOnlineUrl also
     * suppresses the viewing-time report.
     */
    private var cwpCourseFile: String = ""
    private var cwpOnlineUrl: String = ""

    override fun getLayoutResId(): Int {
        return R.layout.activity_player_view_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    override fun initView() {
        super.initView()
        // The keep-screen-on bit is OR-ed into the existing window flags so the other flags are
        // preserved.
        window.attributes.flags = window.attributes.flags or
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        val path = intent.getStringExtra(CommonConstant.CWP_LOCAL_PATH)
        val cwp_url = intent.getStringExtra(CommonConstant.CWP_ONLINE_URL)
        microCourseId = intent.getLongExtra(CommonConstant.CWP_COURSE_ID,0)
        status = intent.getIntExtra("question_state",0)
        Log.d(TAG, "initView: path: $path")
        // findView must run before initCourse, because it is where mPlayerController is obtained
        // from the PlayerView.
        findView()
        // Loading and the viewing timer start only for a non-empty path; otherwise only a toast is
        // shown and nothing is loaded.
        if (!TextUtils.isEmpty(path)) {
            cwpCourseFile = path!!
            cwpOnlineUrl = cwp_url!!
            initCourse(path)
            preViewStartTime = System.currentTimeMillis()
        } else {
            ToastUtils.showShort("路径为空!")
        }
    }

    private fun findView() {
        mRateOneTv = findViewById(R.id.play_rate_one_tv)
        // The 1.0x label starts highlighted, matching the 1.0f speed that setSeed pairs with it.
        if (mRateOneTv != null) {
            mRateOneTv!!.setTextColor(resources.getColor(R.color.color_22A565))
        }
        mRateTwoTv = findViewById(R.id.play_rate_two_tv)
        mRateThreeTv = findViewById(R.id.play_rate_three_tv)
        mRateFourTv = findViewById(R.id.play_rate_four_tv)
        if (mRateOneTv != null) {
            mRateOneTv!!.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD))
        }
        if (mRateTwoTv != null) {
            mRateTwoTv!!.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD))
        }
        if (mRateThreeTv != null) {
            mRateThreeTv!!.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD))
        }
        if (mRateFourTv != null) {
            mRateFourTv!!.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD))
        }
        mTvEdit = findViewById(R.id.tv_edit)
        if (mRateOneTv != null) {
            mRateOneTv!!.setOnClickListener(this)
        }
        if (mRateTwoTv != null) {
            mRateTwoTv!!.setOnClickListener(this)
        }
        if (mRateThreeTv != null) {
            mRateThreeTv!!.setOnClickListener(this)
        }
        if (mRateFourTv != null) {
            mRateFourTv!!.setOnClickListener(this)
        }

        mRlContent = findViewById(R.id.player_rl)
        val mBackIv = findViewById<ImageView>(R.id.play_back_iv)
        mBackIv.setImageDrawable(
            OneDrawableUnits.getInstance().createDrawable(R.mipmap.back_grey_btn)
        )
        mBackIv.setOnClickListener(this)
        mPauseOrStartIv = findViewById(R.id.pause_start_iv)
        mPauseOrStartIv?.setOnClickListener(this)
        mPlayerView = findViewById(R.id.syn_player_view)
        // Every playback call in this class goes through this controller, not through the
        // PlayerView directly.
        mPlayerController = mPlayerView?.getPlayerController()
        if (mPauseOrStartIv != null) {
            mPauseOrStartIv!!.setImageResource(R.drawable.player_play_icon)
        }

        mProgressLl = findViewById(R.id.progress_ll)
        if (mProgressLl != null) {
            // Kept INVISIBLE, not GONE, until onPrepareComplete makes it VISIBLE.
            mProgressLl!!.visibility = View.INVISIBLE
        }
        mSeekBar = findViewById(R.id.seek_bar)
        mCurrentPlayTimeTv = findViewById(R.id.current_time_tv)
        mTotalTimeTv = findViewById(R.id.total_time_tv)
        if (mSeekBar != null) {
            mSeekBar!!.setOnSeekBarChangeListener(this)
        }

        initTouchListener()

        // Only an owner teacher with status other than 5 gets a visible, clickable edit button;
        // otherwise it keeps its layout visibility and has no listener.
        if (UserRoleConfig.isOwnerTeacher() && status != 5) {
            if (mTvEdit != null) {
                mTvEdit!!.visibility = View.VISIBLE
            }
            if (mTvEdit != null) {
                mTvEdit!!.setOnClickListener(this)
            }
        }
    }


    /**
     * After preparation, each ACTION_DOWN on the frame flips the progress bar: VISIBLE goes to
     * GONE and GONE goes back to VISIBLE. The listener returns true, so the frame consumes all of
     * its touches.
     */
    private fun initTouchListener() {
        findViewById<FrameLayout>(R.id.frame_layout)
            .setOnTouchListener { _: View?, event: MotionEvent ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    if (isProgressLayoutShow) {
                        if (mProgressLl != null && mProgressLl!!.visibility == View.GONE) {
                            mProgressLl!!.visibility = View.VISIBLE
                        } else {
                            if (mProgressLl != null) {
                                mProgressLl!!.visibility = View.GONE
                            }
                        }
                    }
                }
                true
            }
        // The progress bar consumes its own touches, so they are handled there rather than passing
        // on to views beneath it.
        if (mProgressLl != null) {
            mProgressLl!!.setOnTouchListener { _: View?, _: MotionEvent? -> true }
        }
    }


    /**
     * Dispatches by view id, then reports the click to SensorsData for every id, including back
     * after finish() has been called.
     */
    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.play_back_iv) {
            finish()
        } else if (id == R.id.pause_start_iv) {
            togglePauseOrResume()
        } else if (id == R.id.play_rate_one_tv) {
            setSeed(
                R.color.color_22A565,
                R.color.color_ffffff,
                R.color.color_ffffff,
                R.color.color_ffffff,
                1.0f
            )
        } else if (id == R.id.play_rate_two_tv) {
            setSeed(
                R.color.color_ffffff,
                R.color.color_22A565,
                R.color.color_ffffff,
                R.color.color_ffffff,
                1.25f
            )
        } else if (id == R.id.play_rate_three_tv) {
            setSeed(
                R.color.color_ffffff,
                R.color.color_ffffff,
                R.color.color_22A565,
                R.color.color_ffffff,
                1.5f
            )
        } else if (id == R.id.play_rate_four_tv) {
            setSeed(
                R.color.color_ffffff,
                R.color.color_ffffff,
                R.color.color_ffffff,
                R.color.color_22A565,
                2.0f
            )
        } else if (id == R.id.tv_edit) {
            onTvEditClick()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Takes one color resource per rate label, in label order, plus the speed. For example,
     * tapping the third label passes green only for the third label and calls setSpeed(1.5f). All
     * four labels and the controller must be non-null here.
     */
    private fun setSeed(rateOneId : Int, rateTwoId : Int, rateThreeId : Int, rateFourId : Int, speed: Float) {
        mRateOneTv!!.setTextColor(resources.getColor(rateOneId))
        mRateTwoTv!!.setTextColor(resources.getColor(rateTwoId))
        mRateThreeTv!!.setTextColor(resources.getColor(rateThreeId))
        mRateFourTv!!.setTextColor(resources.getColor(rateFourId))

        mPlayerController!!.setSpeed(speed)
    }

    /**
     * Hands the local file and online URL to whoever handles START_RECORD_CWP_ACTION, then closes
     * this player.
     */
    private fun onTvEditClick() {
        ContextMessage.sendMsg(CommonConstant.START_RECORD_CWP_ACTION, CwpEditInfo(cwpCourseFile,cwpOnlineUrl))
        finish()
    }

    /**
     * 暂停/开始播放互斥状态
     */
    private fun togglePauseOrResume() {
        // A click caught by the quick-click check changes nothing. Otherwise the flag is flipped
        // first, so with playing false a tap sets it true and calls resumePlayer.
        if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            playing = !playing
            if (playing) {
                resumePlayer()
            } else {
                pausePlayer()
            }
        }
    }

    /**
     * 初始化回放内容
     *
     * path 课件包的或者下载链接
     */
    private fun initCourse(path: String) {
        // Callbacks are registered before the download starts, so the prepare and progress events
        // reach this activity.
        mPlayerController!!.setPptAllWaysFullScreen(true)
        mPlayerController!!.setPlayerPrepareCallBack(this)
        mPlayerController!!.setPlayerProgressChangeCallBack(this)
        // The name is the last path segment without its extension, so ".../x/course.zip" gives
        // "course" and unzipPath becomes the download path plus "course". The path must contain a
        // '.' after its last '/'; otherwise substring throws StringIndexOutOfBoundsException.
        val name: String = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."))
        HLog.d(TAG, "***zipUrl:$path    name:$name")
        val unzipPath: String = FilePathUtil.getDownLoadPath() + name

        HLog.d(TAG, "---本地路径是: $unzipPath")

        CwpDownloadUnZipManger.cwpUnZipDownload(
            path,
            object : CwpDownloadUnZipManger.BatchDownloadFinishListener{
                override fun batchDownFinish(info: CwpDownloadUnZipManger.CwpUnzipAndDownloadInfo) {
                    // The manager is cleared first, whatever the outcome.
                    CwpDownloadUnZipManger.clear()
                    // 1 和 3 为失败，2 为解压成功
                    when (info.type) {
                        // Types 1 and 3 end in the failure dialog; any type other than 1, 2 or 3
                        // matches no branch and is ignored.
                        1, 3 -> {
                            HLog.d(
                                TAG,
                                "解压或下载失败：code：" + info.code + ",msg: " + info.msg
                            )
                            showUnzipFailed()
                            return
                        }

                        2 -> {
                            // The URL path map is passed on only when present, and the controller
                            // then loads the course from the derived unzipPath.
                            if (info.localPathMap != null && mPlayerController != null) {
                                mPlayerController!!.setVideoUrlPathMap(info.localPathMap)
                            }
                            HLog.d(TAG, "解压后的目录: $unzipPath")
                            mPlayerController!!.initCourse(unzipPath)
                            return
                        }
                    }
                }
            }
        )

    }

    //----------------------------------播放回调--------------------------------//
    override fun onPrepareStart() {
        CommonDialogHelper.getInstance().showProgress(false)
    }

    override fun onPrepareComplete() {
        // From here on, taps on the frame may hide and show the progress bar.
        isProgressLayoutShow = true

        CommonDialogHelper.getInstance().hideProgress()
        initPlayerViewWidthAndHeight()
        mProgressLl!!.visibility = View.VISIBLE
        val totalTime = mPlayerController!!.duration
        mPlayerController!!.setVolume(6.0f)
        HLog.d(TAG, "放大系数 ： 6.0")

        Log.d(TAG, "完成: $totalTime")

        // The seek bar maximum equals the controller duration, so seek bar progress and controller
        // positions share one scale; the same value is formatted for the total-time label.
        mSeekBar!!.max = totalTime
        mTotalTimeTv!!.text = TimeUtil.getGapTime(totalTime)
        // Preparation ends paused, with playing false and the play icon shown, so the user starts
        // playback.
        pausePlayer()
    }

    /**
     * The scale is the smaller of two ratios. For example, with realWidth 1080, realHeight 2340
     * and a 1920x1080 course, the ratios are 2340/1920 = 1.21875 and 1080/1080 = 1.0, so the scale
     * is 1.0 and the content area becomes 1920x1080.
     */
    private fun initPlayerViewWidthAndHeight() {
        val realWidth = SimpleCommonUtils.realWidth
        val realHeight = SimpleCommonUtils.realHeight
        val courseWidthHeight = mPlayerController!!.courseWidthHeight
        HLog.d(
            TAG, "课件的宽高 courseWidthHeight[0]: " + courseWidthHeight[0] +
                    " 高courseWidthHeight[1]: " + courseWidthHeight[1]
        )
        val scalesize = Math.min(
            realHeight * 1.0f / courseWidthHeight[0],
            realWidth * 1.0f / courseWidthHeight[1]
        )
        // When the container has no layout params yet, wrap-content params (-2, -2) are used
        // before the computed size is written.
        val layoutParams = mRlContent!!.layoutParams ?: ViewGroup.LayoutParams(-2, -2)
        val mstuRealWidth = (courseWidthHeight[0] * scalesize).toInt()
        val mstuRealHeight = (courseWidthHeight[1] * scalesize).toInt()
        HLog.d(
            TAG,
            "mstuRealWidth： $mstuRealWidth mstuRealHeight： $mstuRealHeight scaleSize：  $scalesize"
        )
        layoutParams.height = mstuRealHeight
        layoutParams.width = mstuRealWidth
        HLog.d(TAG, "setArea 学生原来高=$realWidth 原来宽=$realHeight")
        HLog.d(TAG, "setArea 学生现在高=$mstuRealHeight 现在宽=$mstuRealWidth")
        mRlContent!!.layoutParams = layoutParams
    }

    /**
     * Assigning progress calls onProgressChanged with fromUser false, which is empty, so updates
     * never feed back into seeking.
     */
    override fun onProgressChange(currentProgress: Int) {
        mCurrentPlayTimeTv!!.text = TimeUtil.getGapTime(currentProgress)
        mSeekBar!!.progress = currentProgress
    }

    /**
     * The flag and icon are reset through ViewHandler.runOnMain, so a later tap on the play button
     * resumes playback.
     */
    override fun onPlayComplete() {
        ViewHandler.runOnMain {
            playing = false
            mPauseOrStartIv!!.setImageResource(R.drawable.player_play_icon)
        }
    }

    //------------------------------- onPause-onResumen------------------------------


    override fun onResume() {
        super.onResume()
        // Playback resumes only if `playing` was still true when onPause restored it.
        if (mPlayerView != null && playing) {
            resumePlayer()
        }
    }

    private fun resumePlayer() {
        playing = true
        mPauseOrStartIv!!.setImageResource(R.drawable.player_pause_icon)
        mPlayerController!!.resumePlayer()
    }

    private fun pausePlayer() {
        playing = false
        mPauseOrStartIv!!.setImageResource(R.drawable.player_play_icon)
        mPlayerController!!.pausePlayer()
    }

    override fun onPause() {
        super.onPause()
        try {
            if (mPlayerView != null) {
                // pausePlayer clears `playing`, so the value is saved first and restored
                // afterwards.
                val wasPlaying = playing
                pausePlayer()
                // The flag is kept so that onResume restarts playback that was running.
                playing = wasPlaying
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onMyDestroy() {
        super.onMyDestroy()
        preViewEndTime = System.currentTimeMillis() //退出当前页面

        // Reported only for a non-empty online URL, the student role and status other than 5. The
        // elapsed time is end minus start, e.g. 61000 - 1000 = 60000 ms. The record is stored with
        // MMKVHelper and also broadcast.
        if (!TextUtils.isEmpty(cwpOnlineUrl) && UserRoleConfig.isStu() && status != 5) {
            var microCourseViewTime = MicroCourseViewTime(microCourseId,
                UserBasicsBean.mUserId!!.toLong(),preViewEndTime - preViewStartTime)
            Log.d(TAG, "onMyDestroy: 准备上报微课观看时长信息microCourseViewTim： $microCourseViewTime")
            MMKVHelper.saveMicroCourseViewTime(microCourseViewTime)
            ContextMessage.sendMsg(CommonConstant.ACTION_UPLOAD_COURSE_VIEW_TIME, microCourseViewTime)
        }

    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}
    /**
     * Dragging pauses the controller directly, leaving `playing` and the icon untouched so
     * onStopTrackingTouch can restore the prior state.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar) {
        mPlayerController!!.pausePlayer()
    }

    /**
     * 拖动进度条后停止拖动时的回调
     *
     * seekBar 进度条控件
     */
    override fun onStopTrackingTouch(seekBar: SeekBar) {
        // Playback continues from the dropped position if it was running, or stays paused at that
        // position; either way, the icon is set to match `playing`.
        if (playing) {
            mPauseOrStartIv!!.setImageResource(R.drawable.player_pause_icon)
            mPlayerController!!.startPlayer(seekBar.progress)
        } else {
            mPauseOrStartIv!!.setImageResource(R.drawable.player_play_icon)
            mPlayerController!!.pausePlayer(seekBar.progress)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(seekBar)
    }

    /**
     * 解压失败dialog 提示
     */
    private fun showUnzipFailed() {
        // Shows a single-button dialog whose only button closes the player; the second-button
        // callback does nothing.
        CommonDialogHelper.getInstance().setMsgContent("课件解压失败!")
            .setFirstButtonText("退出")
            .setCallBackListener(object : CommonDialogHelper.IDialogButtonOnClickListener {
                override fun firstButtonClick() {
                    finish()
                }

                override fun secButtonClick() {}
            }).showSingleDialog(false)
    }

}
