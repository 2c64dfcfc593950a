/*
 * Plays a lecture package: the file named by the "path" extra is unzipped, the unpacked folder is
 * handed to the PlayerView's controller, and playback starts once the controller reports it is
 * prepared. Progress callbacks are mirrored into two seek bars and two pairs of time labels, and
 * they also drive an auto-hide of the control panel "parents" together with full-screen window
 * flags. The shared fields pause, needHide, time and speed link the touch handlers, the seek bar,
 * the buttons and the progress callback. The highest progress reached is written into buryJson
 * when playback completes and when the activity is destroyed.
 */
package com.xh.common.lecture

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.xh.android.view.FontTextView
import com.xh.common.R
import com.xh.common.utils.OnClickHelper
import com.xh.common.utils.ResourceUtils
import com.xh.common.utils.WindowUtils
import com.xh.player.base.IPlayerPrepareListener
import com.xh.player.base.IPlayerProgressChangeListener
import com.xh.player.presenter.IPlayerController
import com.xh.player.presenter.PlayerView
import com.xh.player.util.UnZipCwpUtil
import com.xh.xhcore.common.http.strategy.LogUtils
import com.xh.xhcore.common.util.XHSPUtil
import com.zalnerex.provider.core.font.FontProvider
import com.zalnerex.provider.core.font.FontType
import java.text.DecimalFormat
import org.json.JSONException
import org.json.JSONObject

/**
 * Receives progress and completion events from the player controller and handles clicks on the
 * speed and play buttons.
 */
class PlayerActivity : AppCompatActivity(), IPlayerProgressChangeListener,
    View.OnClickListener {
    private var playerController: IPlayerController? = null

    /**
     * Stays true until onPrepareComplete. After that it is set only by the play buttons and by
     * completion, so onPause does not change it and onResume can tell whether to restart.
     */
    private var pause: Boolean = true

    private var PLAY_BURY_EVENT_TYPE = 2010

    /**
     * Set only when the "play_bury_extras" extra parses as JSON, so every reader must check
     * isInitialized first.
     */
    private lateinit var buryJson: JSONObject

    private lateinit var path: String

    /**
     * Holds the speed button that is currently selected, so the next speed click can clear its
     * selected state.
     */
    private lateinit var view: View

    private var KEY_PLAY_PROGRESS = "playProgress"

    /**
     * Arms the auto-hide. When true and the panel is visible, onProgressChange hides the panel
     * once progress reaches time.
     */
    private var needHide : Boolean = true

    /**
     * A progress value, not a delay. It is usually set to the current progress plus 3000 * speed.
     */
    private var time :Int = 3000

    private var speed : Float = 1.0F

    /**
     * True only for a lecture whose stored flag is still true. It picks which of the two control
     * layouts is shown.
     */
    private var first = false

    private var lectureId : String? = null

    /**
     * playerController must be assigned before initListener runs, because initListener registers
     * the prepare callback on it and starts the unzip that leads to initCourse.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player)
        initWindow()
        lectureId = intent.getStringExtra("lectureId")
        parseExtraBuryData(intent.getStringExtra("play_bury_extras"))
        // XHSPUtil.get defaults to true, so a lecture with no stored flag counts as first. A null
        // or empty lectureId leaves first false.
        if(!TextUtils.isEmpty(lectureId)){
            first = XHSPUtil.get(lectureId, true) as Boolean
        }
        if(first){
            findViewById<RelativeLayout>(R.id.v_params).visibility= View.GONE
            findViewById<LinearLayout>(R.id.params1).visibility= View.VISIBLE
        }else{
            findViewById<RelativeLayout>(R.id.v_params).visibility= View.VISIBLE
            findViewById<LinearLayout>(R.id.params1).visibility= View.GONE
        }
        findViewById<LinearLayout>(R.id.parents).visibility= View.VISIBLE
        findViewById<ImageView>(R.id.back).visibility = View.VISIBLE
        // Starts with the panel visible, so full-screen is cleared here. onClickViewF and
        // onProgressChange set it again when they hide the panel.
        window.attributes =
            window.attributes.apply { flags = (flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()) }
        window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        path = intent.getStringExtra("path") ?: ""
        playerController = findViewById<PlayerView>(R.id.player_view).playerController
        playerController?.setPlayerProgressChangeCallBack(this)


        // OnClickHelper.isFastDoubleClick drops rapid repeat taps, so one tap cannot toggle the
        // panel twice.
        findViewById<View>(R.id.view_f).setOnClickListener {
            if (!OnClickHelper.isFastDoubleClick()) {
                onClickViewF()
            }
        }

        val face = FontProvider.getTypeface(FontType.DIN_BOLD)
        findViewById<TextView>(R.id.one).typeface = face
        findViewById<TextView>(R.id.two).typeface = face
        findViewById<TextView>(R.id.three).typeface = face
        findViewById<TextView>(R.id.four).typeface = face
        findViewById<TextView>(R.id.five).typeface = face

        // The 1x button is selected to match the initial speed of 1.0.
        view = findViewById(R.id.one)
        findViewById<TextView>(R.id.one).isSelected = true

        initListener()


    }


    private fun initListener() {
        findViewById<TextView>(R.id.one).setOnClickListener(this)
        findViewById<TextView>(R.id.two).setOnClickListener(this)
        findViewById<TextView>(R.id.three).setOnClickListener(this)
        findViewById<TextView>(R.id.four).setOnClickListener(this)
        findViewById<TextView>(R.id.five).setOnClickListener(this)

        // Pressing the panel stops the auto-hide. Releasing re-arms it 3000 * speed progress units
        // later, but only if that target falls before the end. Returning true consumes the whole
        // gesture.
        findViewById<RelativeLayout>(R.id.v_params).setOnTouchListener { v, event ->
            when {
                event.action ==  MotionEvent.ACTION_DOWN -> {
                    needHide= false
                }
                event.action ==  MotionEvent.ACTION_UP -> {
                    // Example: max 60000, speed 2 gives 6000. At progress 10000, 54000 > 10000, so
                    // time becomes 16000. At progress 55000 the check fails and the panel stays
                    // up.
                    if(findViewById<SeekBar>(R.id.bar).max - 3000 * speed > findViewById<SeekBar>(R.id.bar).progress){
                        needHide = true
                        time = findViewById<SeekBar>(R.id.bar).progress + (3000 * speed).toInt()
                    }

                }
            }
            true
        }

        // Same arm and disarm rules as the v_params listener, applied to the params1 layout.
        findViewById<LinearLayout>(R.id.params1).setOnTouchListener { v, event ->
            when {
                event.action ==  MotionEvent.ACTION_DOWN -> {
                    needHide= false
                }
                event.action ==  MotionEvent.ACTION_UP -> {
                    if(findViewById<SeekBar>(R.id.bar).max - 3000 * speed > findViewById<SeekBar>(R.id.bar).progress){
                        needHide = true
                        time = findViewById<SeekBar>(R.id.bar).progress + (3000 * speed).toInt()
                    }
                }
            }
            true
        }

        playerController?.setPlayerPrepareCallBack(object : IPlayerPrepareListener {
            override fun onPrepareStart() {
                LogUtils.d("onPrepareStart")
            }

            override fun onPrepareComplete() {
                // A null controller gives duration 0, so both bars get max 0.
                val duration = playerController?.duration ?: 0
                findViewById<SeekBar>(R.id.bar).max = duration
                findViewById<SeekBar>(R.id.bar1).max = duration
                playerController?.setSpeed(1f)
                playerController?.startPlayer()
                findViewById<ImageView>(R.id.listening_player_play_iv).setImageResource(R.mipmap.ic_stop)
                findViewById<ImageView>(R.id.listening_player_play_iv1).setImageResource(R.mipmap.ic_stop)
                // Example: duration 125000 gives 125 s, shown as 02:05 in both end labels.
                val totalTime = duration / 1000
                val minutes = totalTime / 60
                val seconds = totalTime % 60
                findViewById<FontTextView>(R.id.end).text = String.format("%02d:%02d",minutes, seconds)
                findViewById<FontTextView>(R.id.end1).text = String.format("%02d:%02d",minutes, seconds)
                // Playback counts as running from here. The play buttons and onResume act on this
                // flag.
                pause = false
            }
        })

        // The output directory is the input path with its ".le" suffix removed. The course is initialised
        // only after unzip succeeds; on error nothing plays.
        UnZipCwpUtil.getInstance()
            .unZip(
                path,
                path.removeSuffix(".le"),
                object : UnZipCwpUtil.UnZipCwpObserver {
                    override fun onUnZipCwpComplete(outPutPath: String) {
                        playerController?.initCourse(outPutPath)
                    }

                    override fun onUnZipCwpProcess(progress: Int) {

                    }

                    override fun onUnZipCwpError() {
                        LogUtils.d("onUnZipCwpError")
                    }

                })

        findViewById<ImageView>(R.id.listening_player_play_iv).setOnClickListener(this)
        findViewById<ImageView>(R.id.listening_player_play_iv1).setOnClickListener(this)
        findViewById<ImageView>(R.id.back).setOnClickListener {
            finish()
        }

        // bar1 consumes every touch, so the user cannot drag it. It only follows progress through
        // onProgressChange and onPlayComplete.
        findViewById<SeekBar>(R.id.bar1).setOnTouchListener { v, event -> true }


        findViewById<SeekBar>(R.id.bar).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

            }

            // Playback pauses while the thumb is dragged. needHide is cleared so the panel cannot
            // hide during the drag.
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                findViewById<SeekBar>(R.id.bar).thumb = ResourceUtils.getDrawable(
                    this@PlayerActivity, R.drawable.seekbar_thumb_pressed
                )
                needHide = false
                playerController?.pausePlayer()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                findViewById<SeekBar>(R.id.bar).thumb = ResourceUtils.getDrawable(
                    this@PlayerActivity, R.drawable.seekbar_thumb_normal
                )
                // If the user had not paused, playback restarts at the thumb position. Otherwise
                // only the second bar and the labels are updated, through onProgressChange, so the
                // paused position still shows.
                if (!pause) playerController?.startPlayer(findViewById<SeekBar>(R.id.bar).progress) else onProgressChange(
                    findViewById<SeekBar>(R.id.bar).progress
                )
                // After a seek, the auto-hide is re-armed from the new position, using the same
                // rule as the touch handlers.
                if(findViewById<SeekBar>(R.id.bar).max - 3000 * speed > findViewById<SeekBar>(R.id.bar).progress){
                    needHide = true
                    time = findViewById<SeekBar>(R.id.bar).progress + (3000 * speed).toInt()
                }
            }

        })
    }

    /**
     * Toggles the panel and the back button together. Hiding also enters full-screen and disarms
     * auto-hide. Showing leaves full-screen and re-arms it unless playback is near the end.
     */
    private fun onClickViewF() {
        if (findViewById<LinearLayout>(R.id.parents).visibility == View.VISIBLE) {
            findViewById<LinearLayout>(R.id.parents).visibility = View.GONE
            findViewById<ImageView>(R.id.back).visibility = View.GONE
            window.attributes =
                window.attributes.apply { flags = (flags or WindowManager.LayoutParams.FLAG_FULLSCREEN) }
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            needHide = false
        } else {
            findViewById<LinearLayout>(R.id.parents).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.back).visibility = View.VISIBLE
            window.attributes =
                window.attributes.apply { flags = (flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()) }
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            if(findViewById<SeekBar>(R.id.bar).max - 3000 * speed > findViewById<SeekBar>(R.id.bar).progress){
                needHide = true
                time = findViewById<SeekBar>(R.id.bar).progress + (3000 * speed).toInt()
            }
        }


    }


    /**
     * Empty or malformed JSON leaves buryJson uninitialized. The exception is only printed.
     */
    private fun parseExtraBuryData(extraJson: String?) {
        if (TextUtils.isEmpty(extraJson)) return
        try {
            buryJson = JSONObject(extraJson)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }


    /**************** IPlayerProgressChangeListener  */

    override fun onPlayComplete() {
        // Completion records the full duration, the bar's max, as the progress reached.
        recordPlayProgress(findViewById<SeekBar>(R.id.bar).max.toLong())
        pause = true
        findViewById<ImageView>(R.id.listening_player_play_iv).setImageResource(R.mipmap.ic_play)
        findViewById<ImageView>(R.id.listening_player_play_iv1).setImageResource(R.mipmap.ic_play)
        // Both bars go back to 0, so the next play tap restarts from the beginning through
        // startPlayer(progress).
        findViewById<SeekBar>(R.id.bar).progress =
            0
        findViewById<SeekBar>(R.id.bar1).progress =
            0
        val decimalFormat = DecimalFormat("00")
        findViewById<FontTextView>(R.id.start).text =
            decimalFormat.format(0L) + ":" + decimalFormat.format(0L)
        findViewById<FontTextView>(R.id.start1).text =
            decimalFormat.format(0L) + ":" + decimalFormat.format(0L)

        // The first completion stores false for this lecture, so later openings start with the
        // v_params layout. The layout is switched now as well.
        if (first) {
            XHSPUtil.put(lectureId, false)
            first=false
            findViewById<RelativeLayout>(R.id.v_params).visibility= View.VISIBLE
            findViewById<LinearLayout>(R.id.params1).visibility= View.GONE
        }
        // A hidden panel is shown again at the end so the replay controls can be reached.
        if (findViewById<LinearLayout>(R.id.parents).visibility != View.VISIBLE) {
            findViewById<LinearLayout>(R.id.parents).visibility= View.VISIBLE
            findViewById<ImageView>(R.id.back).visibility = View.VISIBLE
            window.attributes =
                window.attributes.apply { flags = (flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()) }
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        }

        // Re-arms auto-hide relative to 0, for example 3000 at 1x or 4500 at 1.5x, matching the
        // reset bars.
        needHide = true
        time = (3000 * speed).toInt()
    }

    /**
     * Also called directly from onStopTrackingTouch while paused, with the bar's own progress.
     */
    override fun onProgressChange(progress: Int) {
        findViewById<SeekBar>(R.id.bar).progress = progress

        findViewById<SeekBar>(R.id.bar1).progress = progress

        // Progress is formatted as milliseconds. For example, 65500 becomes 65 s and shows as
        // 01:05.
        findViewById<FontTextView>(R.id.start).text =
            String.format("%02d:%02d", progress / 1000 / 60, progress / 1000 % 60)
        findViewById<FontTextView>(R.id.start1).text =
            String.format("%02d:%02d", progress / 1000 / 60, progress / 1000 % 60)

        // needHide is cleared when the panel hides, so one arming hides the panel at most once.
        if(needHide && findViewById<LinearLayout>(R.id.parents).visibility == View.VISIBLE && progress >= time){
            needHide= false
            findViewById<LinearLayout>(R.id.parents).visibility= View.GONE
            findViewById<ImageView>(R.id.back).visibility = View.GONE
            window.attributes =
                window.attributes.apply { flags = (flags or WindowManager.LayoutParams.FLAG_FULLSCREEN) }
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        }

    }

    /**
     * Keeps the highest value seen. For example, a stored 40000 stays when 30000 arrives and is
     * replaced when 50000 arrives.
     */
    private fun recordPlayProgress(progress: Long) {
        if (!::buryJson.isInitialized) return
        if (buryJson.has(KEY_PLAY_PROGRESS)) {
            //只记录最大值
            if (buryJson.getLong(KEY_PLAY_PROGRESS) < progress) {
                buryJson.put(KEY_PLAY_PROGRESS, progress)
            }
        } else {
            buryJson.put(KEY_PLAY_PROGRESS, progress)
        }
    }


    override fun onPause() {
        super.onPause()
        // pause is left unchanged, so onResume can restart only playback the user had not paused.
        playerController?.pausePlayer()
    }

    override fun onResume() {
        super.onResume()
        if (!pause)
            // Restarts from the bar position, which onProgressChange kept up to date until the
            // pause.
            playerController?.startPlayer(findViewById<SeekBar>(R.id.bar).progress)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Records the position reached when the activity goes away. recordPlayProgress keeps it
        // only if it exceeds the stored value.
        recordPlayProgress(findViewById<SeekBar>(R.id.bar).progress.toLong())
    }

    ///////////////////////////////////////////////////////////////////////////
    // 初始化Activity
    ///////////////////////////////////////////////////////////////////////////

    private fun initWindow() {
        // The translucent flags are cleared so the transparent bar colors set below take effect
        // with the layout-fullscreen system UI flags.
        window.clearFlags(
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
        )
        window.apply {
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                statusBarColor = Color.TRANSPARENT
                navigationBarColor = Color.TRANSPARENT
            }
        }
        // Dark status bar icons are requested for contrast against the transparent bar.
        WindowUtils.setStatusBarDarkIcon(this, true)
    }

    /**
     * Speed buttons move the selected state from the old button in view to the clicked one and set
     * both the speed field and the controller. Both play buttons toggle pause. Any handled click
     * then re-arms auto-hide.
     */
    override fun onClick(v: View?) {
        // Fast repeat clicks are ignored entirely, including the auto-hide re-arm below.
        if (v == null || OnClickHelper.isFastDoubleClick()) return
        when (v) {

            findViewById<TextView>(R.id.one) -> {
                view.isSelected = false
                speed = 1F
                playerController?.setSpeed(1F)
                view = findViewById<TextView>(R.id.one)
                view.isSelected = true
            }
            findViewById<TextView>(R.id.two) -> {
                view.isSelected = false
                speed = 1.25F
                playerController?.setSpeed(1.25F)
                view = findViewById<TextView>(R.id.two)
                view.isSelected = true
            }
            findViewById<TextView>(R.id.three) -> {
                view.isSelected = false
                speed = 1.5F
                playerController?.setSpeed(1.5F)
                view = findViewById<TextView>(R.id.three)
                view.isSelected = true
            }
            findViewById<TextView>(R.id.four) -> {
                view.isSelected = false
                speed = 1.75F
                playerController?.setSpeed(1.75F)
                view = findViewById<TextView>(R.id.four)
                view.isSelected = true
            }
            findViewById<TextView>(R.id.five) -> {
                view.isSelected = false
                speed = 2F
                playerController?.setSpeed(2F)
                view = findViewById<TextView>(R.id.five)
                view.isSelected = true
            }
            // Both play buttons share one toggle, and both icons are always updated together so
            // the two layouts stay in sync.
            findViewById<ImageView>(R.id.listening_player_play_iv) ,
            findViewById<ImageView>(R.id.listening_player_play_iv1)->{
                    if (pause) {
                        pause = false
                        // Playback resumes from the bar position, not from wherever the controller
                        // last stopped.
                        playerController?.startPlayer(findViewById<SeekBar>(R.id.bar).progress)
                        findViewById<ImageView>(R.id.listening_player_play_iv).setImageResource(R.mipmap.ic_stop)
                        findViewById<ImageView>(R.id.listening_player_play_iv1).setImageResource(R.mipmap.ic_stop)
                    } else {
                        pause = true
                        playerController?.pausePlayer()
                        findViewById<ImageView>(R.id.listening_player_play_iv).setImageResource(R.mipmap.ic_play)
                        findViewById<ImageView>(R.id.listening_player_play_iv1).setImageResource(R.mipmap.ic_play)
                    }
            }
        }
        // Re-arms only while the panel is visible, using the speed just chosen. For example, at
        // 1.25x and progress 8000 it hides at 11750.
        if(findViewById<LinearLayout>(R.id.parents).visibility == View.VISIBLE ) {
            if(findViewById<SeekBar>(R.id.bar).max - 3000 * speed > findViewById<SeekBar>(R.id.bar).progress){
                 needHide = true
                 time = findViewById<SeekBar>(R.id.bar).progress + (3000 * speed).toInt()
            }
        }
    }



}
