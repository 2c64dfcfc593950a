/*
 * Position on each playback tick, then completion once the end is reached.
 */
package com.xh.player.base;

public interface IPlayerProgressChangeListener {
    /** 播放进度（毫秒） */
    void onProgressChange(int currentMs);

    void onPlayComplete();
}
