/*
 * Shows a bottom audio bar in a non-modal dialog with play/pause, a seek bar and a close button.
 * Set it up with initView, then setParams, then show. The first playOrPause prepares a
 * MediaPlayer, and a main-thread tick moves the seek bar every 300 ms while audio plays.
 * Dismissing the dialog stops and rewinds the audio. closePlayer and reset release the player and
 * drop every view and the context, so initView must run again before reuse.
 */
package com.xh.common.widget

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

/**
 * 听力音频播放条：显示在页面底部，播放/暂停、拖动进度、关闭
 */
class AccessoryPlayer {

    /**
     * closePlayer clears this field so the bar does not keep a closed page.
     */
    private var context: Context? = null
    private var path: String? = null
    private var mediaPlayer: MediaPlayer? = null
    private var dialog: Dialog? = null
    private var playButton: TextView? = null
    private var seekBar: SeekBar? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * The tick reposts itself only while playing, so it stops on its own after a pause or
     * completion. stop and closePlayer remove any pending run.
     */
    private val tick = object : Runnable {
        override fun run() {
            val player = mediaPlayer ?: return
            // Progress is in milliseconds because the seek bar's max is set to the duration.
            seekBar?.progress = player.currentPosition
            if (player.isPlaying) handler.postDelayed(this, 300)
        }
    }

    /** 停止并释放上一个文件 */
    fun reset(): AccessoryPlayer {
        // This also clears the context and views, so initView is needed before the bar can show
        // again.
        closePlayer()
        path = null
        return this
    }

    fun initView(context: Context?): AccessoryPlayer {
        this.context = context
        // With a null context no bar or dialog is built, so show does nothing.
        context ?: return this
        val bar = LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL; setPadding(24, 16, 24, 16) }
        playButton = TextView(context).apply { text = "▶"; setPadding(16, 8, 24, 8); setOnClickListener { playOrPause() } }
        seekBar = SeekBar(context).apply {
            setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // Only drags seek; the tick's own progress updates would otherwise seek back
                    // into the audio.
                    if (fromUser) mediaPlayer?.seekTo(progress)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {}
                override fun onStopTrackingTouch(seekBar: SeekBar) {}
            })
        }
        val close = TextView(context).apply { text = "✕"; setPadding(24, 8, 16, 8); setOnClickListener { closePlayer() } }
        bar.addView(playButton)
        bar.addView(seekBar, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        bar.addView(close)
        dialog = Dialog(context).apply {
            setContentView(bar)
            setCanceledOnTouchOutside(false)
            window?.apply {
                setGravity(Gravity.BOTTOM)
                setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                // With no dim and FLAG_NOT_TOUCH_MODAL, touches outside the bar still reach the
                // page underneath.
                clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
            }
            // Dismissing, for example with back, stops and rewinds but keeps the prepared player.
            setOnDismissListener { stop() }
        }
        return this
    }

    /** 要播放的本地文件 */
    fun setParams(localPath: String?): AccessoryPlayer {
        path = localPath
        return this
    }

    fun show(): AccessoryPlayer {
        val activity = context as? Activity
        // A finishing Activity is skipped; any other context shows the dialog directly.
        if (activity == null || !activity.isFinishing) dialog?.show()
        return this
    }

    fun isPlaying(): Boolean = mediaPlayer?.isPlaying == true

    fun playOrPause() {
        // The player is prepared on first use. With no path or a failed prepare, the tap does
        // nothing.
        val player = mediaPlayer ?: prepare() ?: return
        if (player.isPlaying) {
            player.pause()
            playButton?.text = "▶"
        } else {
            player.start()
            playButton?.text = "❚❚"
            // Starts the progress polling that the tick keeps going while playing.
            handler.post(tick)
        }
    }

    private fun prepare(): MediaPlayer? {
        val file = path ?: return null
        val player = MediaPlayer()
        return try {
            player.apply {
                setDataSource(file)
                // prepare is synchronous, so duration is valid right after it.
                prepare()
                // On completion the button and bar reset; the tick then stops because isPlaying is
                // false.
                setOnCompletionListener {
                    playButton?.text = "▶"
                    seekBar?.progress = 0
                }
                seekBar?.max = duration
                // The player is stored only after a successful prepare, so a failure leaves
                // mediaPlayer null and the next tap tries again.
                mediaPlayer = this
            }
        } catch (e: Exception) {
            // A failed player is released here so its native resources are freed.
            player.release()
            Log.w("AccessoryPlayer", "prepare failed: $file", e)
            null
        }
    }

    /** 停止播放，回到开头 */
    fun stop() {
        handler.removeCallbacks(tick)
        mediaPlayer?.let {
            if (it.isPlaying) it.pause()
            // Pausing and seeking to 0 keeps the player prepared, so the next playOrPause starts
            // from the beginning without preparing again.
            it.seekTo(0)
        }
        playButton?.text = "▶"
        seekBar?.progress = 0
    }

    /** 关闭播放条并释放播放器，不再持有页面 */
    fun closePlayer() {
        handler.removeCallbacks(tick)
        // The tick is removed first, so nothing reads the player after release.
        mediaPlayer?.release()
        mediaPlayer = null
        // The listener is cleared before dismiss so that dismissing here does not run stop on the
        // released player.
        dialog?.setOnDismissListener(null)
        if (dialog?.isShowing == true) dialog?.dismiss()
        dialog = null
        context = null
        playButton = null
        seekBar = null
    }
}
