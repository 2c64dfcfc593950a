/*
 * Plays a course by showing page images in an ImageView, with a VideoView layered above for video
 * segments, all driven by the inner Controller. Controller keeps a clock anchored at basePosition
 * and baseTime and scaled by speed. A 100 ms main-thread tick reads that clock, renders the
 * matching page and video and reports progress, while an optional audio MediaPlayer is seeked and
 * started alongside. initCourse must run before starting, and listeners must be set before it to
 * receive its prepare callbacks. Detaching from the window stops playback and releases the audio.
 */
package com.xh.player.presenter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.xh.player.base.IPlayerPrepareListener;
import com.xh.player.base.IPlayerProgressChangeListener;
import com.xh.player.util.CourseInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 微课播放视图：按时间轴显示课件页面、播放音频，到了视频的时间段时播放已下载的视频
 */
public class PlayerView extends FrameLayout {

    private static final int TICK_MS = 100;

    private final ImageView pageView;
    private final VideoView videoView;
    private final Controller controller = new Controller();

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pageView = new ImageView(context);
        pageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(pageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        videoView = new VideoView(context);
        videoView.setVisibility(GONE);
        // Added after the page view, so a visible video covers the page.
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public IPlayerController getPlayerController() {
        return controller;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        controller.stop();
    }

    /**
     * Works directly on the view's image and video views, so calls belong on the main thread,
     * where the tick also runs.
     */
    private class Controller implements IPlayerController {
        /**
         * Main-looper handler for the tick, so rendering and listener calls happen on the UI
         * thread.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        private CourseInfo course;
        private String dir;
        private MediaPlayer audio;
        private final Map<String, String> videoPaths = new HashMap<>();
        private IPlayerPrepareListener prepareListener;
        private IPlayerProgressChangeListener progressListener;
        private float speed = 1f;
        private float volume = 1f;
        /**
         * While true, position() advances with the clock; while false, it stays frozen at
         * basePosition.
         */
        private boolean playing;
        // 播放位置 = basePosition + (now - baseTime) * speed
        private int basePosition;
        private long baseTime;
        /**
         * Page index currently shown, cached so a page image is decoded only when the index
         * changes; -1 means none.
         */
        private int shownPage = -1;
        /**
         * Index into course.videos of the video loaded in videoView, or -1.
         */
        private int playingVideo = -1;

        private final Runnable tick = new Runnable() {
            @Override
            public void run() {
                // A tick queued before a pause or stop does nothing.
                if (!playing) return;
                int pos = position();
                // At or past the end, the player freezes at the duration, draws the last frame,
                // pauses media and reports the final position before completion. With duration
                // 60000, a tick reading 60080 reports 60000.
                if (pos >= getDuration()) {
                    playing = false;
                    basePosition = getDuration();
                    render(getDuration());
                    pauseMedia();
                    if (progressListener != null) {
                        progressListener.onProgressChange(getDuration());
                        progressListener.onPlayComplete();
                    }
                    return;
                }
                render(pos);
                if (progressListener != null) progressListener.onProgressChange(pos);
                // Rescheduled only while playing. The clock, not the tick count, sets the
                // position, so late ticks do not drift.
                handler.postDelayed(this, TICK_MS);
            }
        };

        @Override
        public void initCourse(String unzippedCoursePath) {
            // Releases any previous audio and stops ticking before the new course replaces it.
            stop();
            if (prepareListener != null) prepareListener.onPrepareStart();
            dir = unzippedCoursePath;
            course = CourseInfo.read(unzippedCoursePath);
            // A missing or unreadable course.json gives an empty course with no pages, audio or
            // videos and a duration of 0, so starting it completes on the first tick.
            if (course == null) {
                course = new CourseInfo();
            }
            basePosition = 0;
            shownPage = -1;
            playingVideo = -1;
            if (!TextUtils.isEmpty(course.audio)) {
                File file = new File(dir, course.audio);
                if (file.isFile()) {
                    try {
                        audio = new MediaPlayer();
                        audio.setDataSource(file.getAbsolutePath());
                        audio.prepare();
                        // The stored volume is applied here, so a setVolume call before loading
                        // still takes effect.
                        audio.setVolume(volume, volume);
                        // The audio length fills in the duration only when course.json gives none
                        // or a non-positive one.
                        if (course.duration <= 0) course.duration = audio.getDuration();
                    } catch (Exception e) {
                        // On any audio failure the player keeps going on the clock alone, showing
                        // pages and videos silently.
                        if (audio != null) audio.release();
                        audio = null;
                    }
                }
            }
            // Shows the page for position 0 before playback starts.
            render(0);
            if (prepareListener != null) prepareListener.onPrepareComplete();
        }

        @Override
        public int getDuration() {
            // Negative durations read as 0.
            return course == null ? 0 : Math.max(0, course.duration);
        }

        private int position() {
            if (!playing) return basePosition;
            // Example: basePosition 5000, with 2000 ms since baseTime at speed 1.5, gives 5000 +
            // 3000 = 8000.
            return basePosition + (int) ((SystemClock.uptimeMillis() - baseTime) * speed);
        }

        @Override
        public void startPlayer() {
            // Resuming at or past the end restarts from 0; otherwise playback continues from the
            // paused position.
            startPlayer(basePosition >= getDuration() ? 0 : basePosition);
        }

        @Override
        public void startPlayer(int positionMs) {
            if (course == null) return;
            // Clamped into [0, duration]: with duration 60000, -500 becomes 0 and 70000 becomes
            // 60000.
            basePosition = Math.max(0, Math.min(positionMs, getDuration()));
            baseTime = SystemClock.uptimeMillis();
            playing = true;
            // Seeks only if the loaded video covers the new position; otherwise the first tick's
            // render switches videos.
            seekVideo(basePosition);
            if (audio != null) {
                audio.seekTo(basePosition);
                // Speed is applied before start; because playing is already true, applySpeed does
                // not pause the audio.
                applySpeed();
                audio.start();
            }
            // Removing first keeps repeated starts from running two tick loops.
            handler.removeCallbacks(tick);
            handler.post(tick);
        }

        @Override
        public void pausePlayer() {
            // position() is read while playing is still true, so the pause lands where the clock
            // is now.
            pausePlayer(position());
        }

        @Override
        public void pausePlayer(int positionMs) {
            playing = false;
            handler.removeCallbacks(tick);
            basePosition = Math.max(0, Math.min(positionMs, getDuration()));
            seekVideo(basePosition);
            pauseMedia();
            render(basePosition);
        }

        private void pauseMedia() {
            if (audio != null && audio.isPlaying()) audio.pause();
            if (videoView.isPlaying()) videoView.pause();
        }

        private void seekVideo(int pos) {
            if (playingVideo < 0 || course == null) return;
            CourseInfo.Video v = course.videos.get(playingVideo);
            if (pos >= v.start && pos < v.start + v.duration) videoView.seekTo(pos - v.start);
        }

        @Override
        public void resumePlayer() {
            // Does nothing while playing, so it never restarts a running course.
            if (!playing) startPlayer();
        }

        @Override
        public void setSpeed(float speed) {
            if (speed <= 0) return;
            // The position under the old speed becomes the new base, so a speed change does not
            // jump: at 8000 ms, switching from 1.5× to 2× continues from 8000.
            int pos = position();
            this.speed = speed;
            basePosition = pos;
            baseTime = SystemClock.uptimeMillis();
            applySpeed();
        }

        private void applySpeed() {
            if (audio != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    // wasPlaying is read before the change so that, if neither the audio nor the
                    // course was playing, the audio is left paused after setPlaybackParams.
                    boolean wasPlaying = audio.isPlaying();
                    audio.setPlaybackParams(new PlaybackParams().setSpeed(speed));
                    if (!wasPlaying && !playing) audio.pause();
                } catch (IllegalStateException | IllegalArgumentException ignored) {
                    // 不支持变速时按原速播放
                    speed = 1f;
                }
            } else if (audio != null) {
                // Before API 23 the audio has no speed control here, so the clock is held at 1× to
                // match it; with no audio, any positive speed is kept.
                speed = 1f;
            }
        }

        @Override
        public void setVolume(float volume) {
            // Clamped to [0, 1] and kept for audio loaded later.
            this.volume = Math.max(0f, Math.min(1f, volume));
            if (audio != null) audio.setVolume(this.volume, this.volume);
        }

        @Override
        public void setPptAllWaysFullScreen(boolean fullScreen) {
            // FIT_XY stretches the page to fill the view; FIT_CENTER keeps its aspect ratio.
            pageView.setScaleType(fullScreen ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.FIT_CENTER);
        }

        @Override
        public void setVideoUrlPathMap(Map<String, String> map) {
            // The mappings are copied in, so later edits to the caller's map do not apply, and
            // null clears them. A video whose url has no entry is never shown.
            videoPaths.clear();
            if (map != null) videoPaths.putAll(map);
        }

        @Override
        public int[] getCourseWidthHeight() {
            // Without positive course sizes it falls back to the view's size, with each side at
            // least 1.
            if (course == null || course.width <= 0 || course.height <= 0) {
                return new int[]{Math.max(1, getWidth()), Math.max(1, getHeight())};
            }
            return new int[]{course.width, course.height};
        }

        @Override
        public void setPlayerPrepareCallBack(IPlayerPrepareListener listener) {
            prepareListener = listener;
        }

        @Override
        public void setPlayerProgressChangeCallBack(IPlayerProgressChangeListener listener) {
            progressListener = listener;
        }

        /** 显示 pos 时刻的页面，处理视频时间段 */
        private void render(int pos) {
            if (course == null) return;
            int page = -1;
            // Picks the last page in list order whose start has passed: with starts 0, 3000 and
            // 8000 and pos 5000, it is page 1. Before the first start it is -1 and the view goes
            // blank.
            for (int i = 0; i < course.pages.size(); i++) {
                if (course.pages.get(i).start <= pos) page = i;
            }
            if (page != shownPage) {
                shownPage = page;
                if (page >= 0 && course.pages.get(page).image != null) {
                    // Decodes the image from the course directory, and only on a page change.
                    pageView.setImageBitmap(BitmapFactory.decodeFile(new File(dir, course.pages.get(page).image).getAbsolutePath()));
                } else {
                    pageView.setImageDrawable(null);
                }
            }
            int video = -1;
            for (int i = 0; i < course.videos.size(); i++) {
                CourseInfo.Video v = course.videos.get(i);
                // A segment covers [start, start + duration): start 10000 with duration 5000
                // covers 10000–14999. Segments without a local path are skipped, so page and audio
                // continue underneath them.
                if (pos >= v.start && pos < v.start + v.duration && videoPaths.get(v.url) != null) video = i;
            }
            if (video != playingVideo) {
                playingVideo = video;
                if (video < 0) {
                    videoView.stopPlayback();
                    videoView.setVisibility(GONE);
                } else {
                    videoView.setVisibility(VISIBLE);
                    // Loads the local file and seeks to the offset into the segment; pos 12000 in
                    // the segment above seeks to 2000.
                    videoView.setVideoPath(videoPaths.get(course.videos.get(video).url));
                    videoView.seekTo(pos - course.videos.get(video).start);
                }
            }
            // Checked on every render, so a video loaded while paused starts on the first tick
            // after playback resumes.
            if (video >= 0 && playing && !videoView.isPlaying()) {
                videoView.start();
            }
        }

        /**
         * Keeps the course and positions but drops the audio, so playback has no audio until the
         * next initCourse.
         */
        void stop() {
            playing = false;
            handler.removeCallbacks(tick);
            if (audio != null) {
                audio.release();
                audio = null;
            }
            videoView.stopPlayback();
        }
    }
}
