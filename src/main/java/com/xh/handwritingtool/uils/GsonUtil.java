/*
 * Package-private JSON helper built on one lazily created Gson object that both methods share. The
 * fromJson method parses a string into an instance of the given class. The toJsonStr method
 * serializes any object to a string. Each method handles its own failures with a fallback value
 * instead of throwing to the caller.
 */
package com.xh.handwritingtool.uils;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * 功能：Gson的工具
 */
class GsonUtil {

    /**
     * Created on first use by either method. Only toJsonStr is synchronized.
     */
    private static Gson gson = null;

    /**
     * 将json字符串转化为特定的对象
     * @param clazz 目标对象
     * @param json 需要被转化的字符串
     * @param <T> 目标对象的泛型
     * @return 转化后的对象
     */
    public static <T> T fromJson(Class<T> clazz,String json){
        T t;
        if(gson == null){
            gson = new Gson();
        }
        try {
            // Gson returns null for a null or empty json string without throwing, so that input
            // yields null.
            t = gson.fromJson(json, clazz);
        }catch (JsonSyntaxException e){
            try {
                t = clazz.newInstance();
            } catch (InstantiationException e1) {
                e1.printStackTrace();
                return null;
            } catch (IllegalAccessException e1) {
                e1.printStackTrace();
                return null;
            }
        }
        return t;
    }

    /**
     * 将obj对象转换为 json字符串
     * @param obj 被转换的对象
     * @return 返回的是json字符串
     */
    public synchronized static String toJsonStr(Object obj) {
        // Stays the empty string if serialization throws, and the error is logged.
        String jsonStr="";
        try {
            if(gson == null){
                gson = new Gson();
            }
            jsonStr = gson.toJson(obj);
        }catch (Exception e){
            Log.e("cb","异常是：" + e.getMessage());
            e.printStackTrace();
        }
        return jsonStr;
    }

}
