/*
 * Opens the lecture player activity for a local media file, either at once or after a delay.
 * nextPlayer shows a toast and returns when the path is empty or the file does not exist.
 * Otherwise it puts the path, the lecture id and a JSON string of tracking data (lecture id, type,
 * package name) into the intent.
 */
package com.xh.common.router;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.xh.android.utils.ToastUtils;
import com.xh.common.lecture.PlayerActivity;
import com.xh.xhcore.common.base.XhBaseApplication;

import java.io.File;

import org.json.JSONObject;

public class CommonRouter {
    private CommonRouter(){}

    /**
     * 播放器播放
     *
     * @param path      文件位置
     */
    public static void nextPlayerDelay(Context context,String path, String lectureId, int lectureType) {
        // 延迟500毫秒
        new Handler().postDelayed(() -> nextPlayer(context,path, lectureId, lectureType), 500);
    }

    /**
     * 播放器播放
     *
     * @param path      文件位置
     */
    public static void nextPlayer(Context context,String path,String lectureId,int lectureType) {
        // 检查文件地址是否为空
        if (TextUtils.isEmpty(path)) {
            ToastUtils.showShort("没有找到需要播放的文件");
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            ToastUtils.showShort("没有找到需要播放的文件");
            return;
        }

        // JSONObject.put throws the checked JSONException, and startActivity can throw when no
        // activity matches; either error is shown in a long toast with its message instead of
        // crashing.
        try {
            //埋点信息
            JSONObject bury = new JSONObject();
            bury.put("lectureId", lectureId);
            bury.put("lectureType", lectureType);
            bury.put("packageName", XhBaseApplication.sPackageName);
            //启动播放器
            Intent intent = new Intent(context, PlayerActivity.class);
            intent.putExtra("path", path);
            intent.putExtra("lectureId", lectureId);
            intent.putExtra("play_bury_extras", bury.toString());
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showLong("播放器启动失败，请联系老师！(" + e.getMessage() + ")");
            e.printStackTrace();
        }
    }
}
