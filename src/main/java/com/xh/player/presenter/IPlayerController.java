/*
 * Playback control for an unzipped course. It is loaded with initCourse, then started, paused at
 * or resumed from millisecond positions, with adjustable speed and volume. Prepare and progress
 * listeners report loading and playback progress.
 */
package com.xh.player.presenter;

import com.xh.player.base.IPlayerPrepareListener;
import com.xh.player.base.IPlayerProgressChangeListener;

import java.util.Map;

/**
 * 微课播放控制
 */
public interface IPlayerController {
    /** 载入解压后的微课目录 */
    void initCourse(String unzippedCoursePath);

    /** 总时长（毫秒） */
    int getDuration();

    void startPlayer();

    /** 从 positionMs 开始播放 */
    void startPlayer(int positionMs);

    void pausePlayer();

    /** 暂停并停在 positionMs */
    void pausePlayer(int positionMs);

    void resumePlayer();

    void setSpeed(float speed);

    void setVolume(float volume);

    /** 课件页面始终铺满播放区域 */
    void setPptAllWaysFullScreen(boolean fullScreen);

    /** 视频地址 → 本地文件路径 */
    void setVideoUrlPathMap(Map<String, String> map);

    /** 课件宽高：[0] 宽，[1] 高 */
    int[] getCourseWidthHeight();

    void setPlayerPrepareCallBack(IPlayerPrepareListener listener);

    void setPlayerProgressChangeCallBack(IPlayerProgressChangeListener listener);
}
