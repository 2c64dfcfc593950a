/*
 * Supports the offline path for requests. getRequestUrl turns a method and its JSON parameters
 * into a query-string key, getSavePath places that key under a per-user net_cache directory on
 * external storage, and printSuccessFile converts cached text into the listener's result type
 * through getTFromString. The root directory is cached in sSaveDir, which getSavePath computes
 * under the class lock only while it is null. The two private print helpers send fixed failure
 * codes and messages to a BaseRequestCallBack.
 */
package com.xh.common.networkapi;

import android.os.Environment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.networkapi.listener.AbstractOnApiListener;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.Utils;
import com.xh.xhcore.common.util.JsonUtil;
import com.xh.xhcore.common.util.XHAppUtil;
import com.zalnerex.provider.core.db.CPVDUserData;
import com.zalnerex.provider.core.dto.CPVDUser;

import java.io.File;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 离线数据拦截器
 */
public class OfflineIntercept {

    private static final String TAG = "OfflineIntercept";

    /**
     * Stays null until getSavePath finds a stored user; while no user exists, each call retries
     * the lookup.
     */
    public static String sSaveDir;

    /**
     * 获取当前的请求路径
     * @param method 请求地址
     * @param params 参数
     * @return 请求路径
     */
    static String getRequestUrl(String method, String params) {
        AppMethodBeat.i(21365);
        JsonObject jsonObject = JsonUtil.stringToJsonObject(params);
        if(jsonObject == null || jsonObject.size() == 0) {
            AppMethodBeat.o(21365);
            return method;
        }

        // Keys and values are URL-encoded and joined in the order the JSON object yields them,
        // e.g. method /list with {"id":5,"q":"a b"} gives /list?id=5&q=a+b. When JsonUtil yields
        // null or an empty object, the method is returned alone.
        StringBuilder sb = new StringBuilder();
        sb.append(method);
        sb.append("?");
        for (Map.Entry<String,JsonElement> entry : jsonObject.entrySet()) {
            sb.append(URLEncoder.encode(entry.getKey()));
            sb.append("=");
            sb.append(URLEncoder.encode(jsonElementToString(entry.getValue())));
            sb.append("&");
        }

        // Removes the trailing &; the loop ran at least once because the object was non-empty.
        sb.deleteCharAt(sb.length() - 1);
        String result = sb.toString();
        AppMethodBeat.o(21365);
        return result;
    }

    private static String jsonElementToString(JsonElement obj) {
        AppMethodBeat.i(21368);
        String result;
        try {
            // getAsString handles primitives and one-element arrays. Other values throw and fall
            // back to their JSON text with every double quote removed, so ["a","b"] becomes [a,b].
            result = obj.getAsString();
        } catch (Exception e) {
            result = obj.toString().replaceAll("\"", "");
        }
        AppMethodBeat.o(21368);
        return result;
    }

    public synchronized static String getSavePath(String url) {
        AppMethodBeat.i(21370);
        if(sSaveDir == null) {
            sSaveDir = getDirPath();
        }

        if(sSaveDir == null) {
            AppMethodBeat.o(21370);
            return null;
        }

        // With root R and key K, the path is R/net_cache/K using the platform separator. A null
        // result means no user was found, so there is no cache location.
        String result = sSaveDir + File.separator + "net_cache" + File.separator + url;
        AppMethodBeat.o(21370);
        return result;
    }

    private static <T> void printNoCacheFile(BaseRequestCallBack<T> callBack) {
        AppMethodBeat.i(21372);
        if(callBack != null) {
            callBack.failed(408, "未找到历史数据，不支持查看");
        }
        AppMethodBeat.o(21372);
    }

    private static <T> void printNoSupportHttp(BaseRequestCallBack<T> callBack) {
        AppMethodBeat.i(21374);
        if(callBack != null) {
            callBack.failed(409, "不支持当前请求");
        }
        AppMethodBeat.o(21374);
    }

    static <T> void printSuccessFile(AbstractOnApiListener<T> listener, String content) {
        AppMethodBeat.i(21379);
        if(listener != null) {
            // A tagged listener reads the {code, msg, data} envelope itself.
            if (listener.isEnvelope()) {
                // The cast is unchecked and erased, so the raw string is handed on whatever T is
                // declared as.
                listener.success((T) content);
                AppMethodBeat.o(21379);
                return;
            }
            T tResponseObject = null;
            try {
                // Any parse exception ends in failed with code -1, and success is skipped. An
                // exception thrown inside success itself is not caught here.
                tResponseObject = getTFromString(content, tClass(listener));
            } catch (Exception e) {
                e.printStackTrace();
                listener.failed(-1, "网关错误:网络异常，请检查网络！");
                AppMethodBeat.o(21379);
                return;
            }
            listener.success(tResponseObject);
        }
        AppMethodBeat.o(21379);
    }

    public static <T> T getTFromString(String content, Type cls) {
        AppMethodBeat.i(21529);
        Object result;
        // For String targets the content is returned as is. Non-blank content is first parsed as
        // JSON only so that malformed text throws; null or blank content skips this check.
        if(isTypeString(cls)) {
            result = content;
            if(content != null && !"".equals(content.trim())) {
                new JsonParser().parse(content);
            }
        } else {
            //bean
            result = content;
            // When the type could not be resolved, the raw string is returned and cast to T by the
            // caller.
            if(cls != null) {
                result = GsonUtil.fromJson(cls, content);
            }
        }
        AppMethodBeat.o(21529);
        return (T)result;
    }

    private static boolean isTypeString(Type cls) {
        AppMethodBeat.i(21530);
        // Only a plain Class named java.lang.String matches; parameterized and all other types go
        // to Gson.
        boolean result = cls != null && cls instanceof Class && String.class.getCanonicalName().equals(((Class)cls).getCanonicalName());
        AppMethodBeat.o(21530);
        return result;
    }

    private static <T> Type tClass(AbstractOnApiListener<T> listener) {
        AppMethodBeat.i(21531);
        // Reads the type argument from the listener's direct superclass, so an anonymous new
        // AbstractOnApiListener<Foo>(){} yields Foo. A listener whose direct superclass is not
        // parameterized yields null.
        Type type = listener.getClass().getGenericSuperclass();
        if(type instanceof ParameterizedType) {
            type = ((ParameterizedType) type).getActualTypeArguments()[0];
        } else {
            type = null;
        }
        AppMethodBeat.o(21531);
        return type;
    }

    private static String getDirPath() {
        AppMethodBeat.i(21532);
        File storageDir = Environment.getExternalStorageDirectory();
        storageDir = storageDir.getAbsoluteFile();
        CPVDUser user = CPVDUserData.getUser(Utils.getContext());
        // With no stored user there is no directory, and getSavePath then returns null as well.
        if(user == null) {
            AppMethodBeat.o(21532);
            return null;
        }
        int userId = (int) user.getUserId();
        int schoolId = user.getSchoolId();

        // For example, school 7 and user 42 give <external>/zalnerex/7/filebases/<package>/42.
        String result = storageDir.getPath() + File.separator
                + "zalnerex" + File.separator
                + schoolId + File.separator + "filebases" + File.separator
                + XHAppUtil.getPackageName() + File.separator
                + userId ;
        AppMethodBeat.o(21532);
        return result;
    }


}
