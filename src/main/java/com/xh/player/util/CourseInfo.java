/*
 * Data model for an unzipped course's course.json, filled by Gson from UTF-8 text. PlayerView uses
 * it to schedule page images, the audio file and video segments against its millisecond clock, and
 * CWPVideoUrlUtils takes the video urls from it.
 */
package com.xh.player.util;

import com.google.gson.Gson;


import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 解压后微课目录中的 course.json：课件宽高、总时长、按时间出现的页面图片、音频、按时间插入的视频
 */
public class CourseInfo {
    public static final String FILE_NAME = "course.json";

    public int width;
    public int height;
    /** 毫秒 */
    public int duration;
    public List<Page> pages = new ArrayList<>();
    /** 相对微课目录的音频文件 */
    public String audio;
    public List<Video> videos = new ArrayList<>();

    public static class Page {
        /** 相对微课目录的图片文件 */
        public String image;
        /** 出现时间（毫秒） */
        public int start;
    }

    public static class Video {
        public String url;
        /**
         * start and duration are compared with playback positions; a segment covers start up to,
         * but not including, start + duration.
         */
        public int start;
        public int duration;
    }

    /** 读出目录中的 course.json，没有或无法解析时为 null */
    public static CourseInfo read(String dir) {
        File file = new File(dir, FILE_NAME);
        if (!file.isFile()) {
            return null;
        }
        // try-with-resources closes the reader on both success and failure.
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            CourseInfo info = new Gson().fromJson(reader, CourseInfo.class);
            if (info != null) {
                // Lists set to null in the JSON are replaced with empty ones, so callers iterate
                // without null checks; a null result from Gson is returned as is.
                if (info.pages == null) info.pages = new ArrayList<>();
                if (info.videos == null) info.videos = new ArrayList<>();
            }
            return info;
        } catch (Exception e) {
            return null;
        }
    }

}
