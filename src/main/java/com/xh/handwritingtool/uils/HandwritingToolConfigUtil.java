/*
 * Saves and loads a HandWritingToolConfig for each integer scene in the private SharedPreferences
 * file named FILE_NAME. The config is stored as JSON under the key "pen_config" followed by the
 * scene number. Saving serializes through GsonUtil.toJsonStr, and loading parses the same key
 * through GsonUtil.fromJson, so a read finds a write only when both use the same scene value.
 */
package com.xh.handwritingtool.uils;

import android.content.Context;
import android.util.Log;

import com.xh.handwritingtool.bean.HandWritingToolConfig;

/**
 * 功能：手写控件工具配置工具
 */
public class HandwritingToolConfigUtil {

    private static final String TAG = HandwritingToolConfigUtil.class.getSimpleName();
    public  static final String FILE_NAME = "HandwritingTool_data";

    private static HandwritingToolConfigUtil instance;

    private HandwritingToolConfigUtil(){

    }

    public static HandwritingToolConfigUtil getInstance(){
        if(instance == null){
            instance = new HandwritingToolConfigUtil();
        }
        return instance;
    }

    /**
     * 保存手写工具对象。这里采用的是gson转为json字符串，然后保存
     * @param cacheScene 缓存的场景
     * @param handWritingToolConfig 手写工具的对象
     */
    public void setHandwritingToolConfig(Context context, int cacheScene, HandWritingToolConfig handWritingToolConfig){
        // The log line calls toString on the config, so a null config throws here before anything
        // is stored.
        Log.d(TAG,"HandWritingToolView: ---保存---手写控件工具的参数 cacheScene=" +
                cacheScene + " handWritingToolConfig=" + handWritingToolConfig.toString());

        // Scene 2, for example, uses the key "pen_config2". apply() writes to disk asynchronously,
        // but it updates the in-memory preferences at once, so a following read in the same
        // process sees the new value.
        context.getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE)
                .edit()
                .putString("pen_config" + cacheScene, GsonUtil.toJsonStr(handWritingToolConfig))
                .apply();
    }

    /**
     * 读取手写工具对象。这里采用的是gson反射创建对象的方式
     * @param cacheScene 缓存的场景
     * @return
     */
    public HandWritingToolConfig getHandwritingToolConfig(Context context, int cacheScene){
             String penString = context.getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE)
                .getString("pen_config" + cacheScene,null);

        Log.d(TAG,"HandWritingToolView: -------读取手写控件工具的参数------- cacheScene=" +
                cacheScene + " handWritingToolConfig=" + penString);

        // If nothing was saved for the scene, penString is null and the result is null. If the
        // stored JSON is malformed, the result is a default-constructed config instead.
        HandWritingToolConfig handWritingToolConfig = GsonUtil.fromJson(HandWritingToolConfig.class, penString);
        return handWritingToolConfig;
    }
}
