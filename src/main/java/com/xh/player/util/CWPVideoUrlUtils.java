/*
 * Lists the video urls of an unzipped course by reading its course.json through CourseInfo.read; a
 * missing or unreadable file gives an empty list.
 */
package com.xh.player.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class CWPVideoUrlUtils {

    /** 微课中要下载的视频地址（去重，保持出现顺序），没有时为空列表 */
    public static List<String> getVideoUrlsList(String unzipDir) {
        ArrayList<String> urls = new ArrayList<>();
        CourseInfo info = CourseInfo.read(unzipDir);
        if (info == null) {
            return urls;
        }
        for (CourseInfo.Video video : info.videos) {
            // Null entries and empty urls are skipped, and contains keeps only first occurrences:
            // urls a, b, a give [a, b].
            if (video != null && !TextUtils.isEmpty(video.url) && !urls.contains(video.url)) {
                urls.add(video.url);
            }
        }
        return urls;
    }
}
