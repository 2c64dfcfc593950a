/*
 * Plays a listening file given by URL. play keeps the Context weakly and skips the request with a
 * toast when that URL's player is already playing. Otherwise it stops any playing player, records
 * the URL and downloads the file. On success, the local path is loaded into a reused
 * AccessoryPlayer, which is then shown and toggled to play. Download progress is shown and hidden
 * through the stored Context, and onStop ends playback. A single lazily created instance keeps
 * this state between calls.
 */
package com.xh.common.manager

import android.content.Context
import com.xh.android.utils.ToastUtils
import com.xh.common.utils.JavaUtils
import com.xh.common.widget.AccessoryPlayer
import com.xh.xhcore.common.http.strategy.LogUtils
import java.lang.ref.WeakReference

class PlayListenerManager private constructor() {

    private var player: AccessoryPlayer? = null
    /**
     * Held weakly so this long-lived instance does not keep a screen's Context alive; every use
     * reads it with get() and may pass null.
     */
    private var context: WeakReference<Context>? = null
    /**
     * Set before the download finishes, so a same-URL request during the download is not yet seen
     * as playing and starts another download.
     */
    private var playUrl: String? = null
    fun play(context: Context, url: String) {
        this.context = WeakReference(context)

        if (playUrl == url) {
            if (player != null && player!!.isPlaying()){
                ToastUtils.showToast("正在播放听力")
                return
            }
        }

        //如果当前播放列表播放任务
        if (player != null && player!!.isPlaying()) {
            player?.stop()
            // Runs only when something is playing; a paused player is left open and is reused
            // later by showPlayer.
            player?.closePlayer()
        }
        this.playUrl = url
        //下载试听文件并播放
        downloadFile(url)
    }

    private fun downloadFile(url: String) {
        ResourceDownloadManager().downloadListenerFile(url, object :ResourceDownloadManager.ResourceDownloadListener{
            override fun onSuccess(path: String?) {
                LogUtils.d("PlayListenerManager:path:$path")
                path?.let {
                    showPlayer(it)
                }
            }

            override fun onError(e: Throwable?) {
                ToastUtils.showToast(e?.message)
            }

            override fun hideProgress() {
                // The progress callbacks use the Context from the latest play call, which may
                // already be gone.
                JavaUtils.hideProgress(context?.get())
            }

            override fun showProgress(vararg args: String) {
                JavaUtils.showProgress(context?.get())
            }
        })
    }

    private fun showPlayer(localPath: String) {
        // One player is created lazily and then reused, so each file goes through reset before new
        // params are set.
        if (player == null) {
            player = AccessoryPlayer()
        }
        player?.reset()?.initView(context?.get())?.setParams(localPath)?.show()
        player?.playOrPause()
    }

    fun onStop() {
        LogUtils.d("OnLifecycleEvent:onStop")
        player?.stop()
        player?.closePlayer()
    }

    companion object {
        /**
         * The single instance keeps a weak reference to the Context from the last play call, so a
         * destroyed Activity is not held.
         */
        val instance: PlayListenerManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            PlayListenerManager()
        }
    }
}
