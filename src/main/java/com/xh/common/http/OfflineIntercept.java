/*
 * Stores the result of each successful request in a file and can answer a later GET from that file
 * when offline. The file name is the MD5 of the URL plus the body flattened into a query string,
 * unless the caller gives its own cache key; saveGetData and isIntercept derive it the same way,
 * so writes and lookups match. Files live under a per-school, per-app, per-user folder on external
 * storage, found once a user record exists. Reads and writes run on a shared thread pool. Cached
 * JSON is turned back into the callback's generic type by reflection before success is called.
 * While offline, a non-GET request fails with code 409.
 */
package com.xh.common.http;

import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xh.common.log.LLog;
import com.xh.common.util.FileUtil;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.Utils;
import com.xh.networkclient.HttpRequest;
import com.xh.xhcore.common.http.archi.MD5Util;
import com.xh.xhcore.common.http.strategy.xh.request.XHRequestOkHttpProxy;
import com.xh.xhcore.common.util.JsonUtil;
import com.xh.xhcore.common.util.XHAppUtil;
import com.zalnerex.provider.core.db.CPVDUserData;
import com.zalnerex.provider.core.dto.CPVDUser;

import java.io.File;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 描述:网络拦截
 * 离线时get请求读取上次成功请求保存的缓存文件，其它请求直接返回不支持
 */

public class OfflineIntercept {
    private static final String TAG = "OfflineIntercept";
    /**
     * A cached pool, so file reads and writes never block the caller; a write and a later read of
     * the same key have no ordering between them.
     */
    private static final ExecutorService sExecutors = Executors.newCachedThreadPool();

    /**
     * Stays null until getSavePath finds a user; once set, it is never recomputed here, even if
     * the signed-in user changes.
     */
    public static String sSaveDir = null;

    /**
     * 保存get请求的结果到文件
     *
     * @param proxy
     * @param cacheKey
     * @param result
     */
    static void saveGetData(final XHRequestOkHttpProxy proxy, String cacheKey, final String result) {
        AppMethodBeat.i(53265);
        final String key;
        if (TextUtils.isEmpty(cacheKey)) {
            String url = getRequestUrl(proxy.getBusinessUrl(), proxy.getBodyData());
            key = MD5Util.encode(url);
            LLog.d(TAG, "saveGetData: url: " + url);
        } else {
            key = cacheKey;
        }
        final String savePath = getSavePath(key);
        LLog.d(TAG, "saveGetData: cacheKey: " + cacheKey + " savePath: " + savePath + " data: " + result);
        // The write runs on the pool thread, so this method returns before the file exists.
        sExecutors.execute(new Runnable() {
            @Override
            public void run() {
                AppMethodBeat.i(53222);
                FileUtil.writeFile(savePath, result);
                AppMethodBeat.o(53222);
            }
        });
        AppMethodBeat.o(53265);
    }

    /**
     * 拦截
     * 如果是走缓存的情况 抛给调用方
     *
     * @param httpBaseCallBack
     * @param <T>
     * @return 是否离线被拦截
     */
    static <T> boolean isIntercept(final XHRequestOkHttpProxy proxy, String cacheKey, final HttpRequest.RequestMethod method, final boolean exchangeToMainThread, final BaseRequestCallBack<T> httpBaseCallBack) {
        AppMethodBeat.i(53271);
        // isOffline returns false as written, so this method goes straight to returning false
        // without touching the callback.
        boolean offline = isOffline();
        if (offline) {
            // Only GET can be answered from the cache; other methods fail with 409 while offline.
            if (method == HttpRequest.RequestMethod.GET) {
                String requestKey;
                // The key is derived exactly as in saveGetData, so a lookup finds the file that
                // saveGetData wrote for the same URL and body.
                if (TextUtils.isEmpty(cacheKey)) {
                    String url = getRequestUrl(proxy.getBusinessUrl(), proxy.getBodyData());
                    requestKey = MD5Util.encode(url);
                    LLog.d(TAG, "isIntercept: url: " + url);
                } else {
                    requestKey = cacheKey;
                    LLog.d(TAG, "isIntercept: cacheKey: " + cacheKey);
                }
                final String md5Path = getSavePath(requestKey);
                // The file is read on a pool thread; the callback then runs either on the main
                // thread through Utils.sHandler or on that same pool thread.
                sExecutors.execute(new Runnable() {
                    @Override
                    public void run() {
                        AppMethodBeat.i(53242);
                        String json = null;
                        if (FileUtil.isFileExist(md5Path)) {
                            json = FileUtil.readFile(md5Path);
                        }
                        if (exchangeToMainThread) {
                            final String finalJson = json;
                            Utils.sHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    AppMethodBeat.i(53231);
                                    // A missing file gives code 408; a present one is parsed and
                                    // delivered as success.
                                    if (finalJson == null) {
                                        printNoCacheFile(httpBaseCallBack);
                                    } else {
                                        printSuccessFile(httpBaseCallBack, finalJson);
                                    }
                                    AppMethodBeat.o(53231);
                                }
                            });
                        } else {
                            if (json == null) {
                                printNoCacheFile(httpBaseCallBack);
                            } else {
                                printSuccessFile(httpBaseCallBack, json);
                            }
                        }
                        AppMethodBeat.o(53242);
                    }
                });
            } else {
                // A non-GET failure is posted to the main thread when asked; otherwise it is
                // reported before this method returns.
                if (exchangeToMainThread) {
                    Utils.sHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            AppMethodBeat.i(53250);
                            printNoSupportHttp(httpBaseCallBack);
                            AppMethodBeat.o(53250);
                        }
                    });
                } else {
                    printNoSupportHttp(httpBaseCallBack);
                }
            }
        }
        AppMethodBeat.o(53271);
        // True means this request was handled here, so the caller should not also send it over the
        // network.
        return offline;
    }

    static String getRequestUrl(String businessUrl, String bodyData) {
        AppMethodBeat.i(53273);
        // A null or empty body leaves the URL unchanged, so that URL alone is hashed.
        JsonObject bodyJson = JsonUtil.stringToJsonObject(bodyData);
        if (bodyJson == null || bodyJson.size() == 0) {
            AppMethodBeat.o(53273);
            return businessUrl;
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(businessUrl).append("?");
        // Pairs follow the JsonObject's entry order, so the same fields in a different order
        // produce a different cache key.
        Iterator<Map.Entry<String, JsonElement>> iterator = bodyJson.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, JsonElement> entry = iterator.next();
            // The one-argument URLEncoder.encode uses the platform default charset and encodes
            // spaces as "+".
            stringBuilder.append(URLEncoder.encode(entry.getKey())).append("=").append(URLEncoder.encode(jsonElementToString(entry.getValue()))).append("&");
        }
        // Drops the trailing "&"; the loop ran at least once, because size() was above zero.
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        String url = stringBuilder.toString();
        AppMethodBeat.o(53273);
        return url;
    }

    private static String jsonElementToString(JsonElement jsonElement) {
        AppMethodBeat.i(53276);
        String string;
        try {
            // getAsString works for primitives and one-element arrays, so ["x"] gives "x" and 5
            // gives "5".
            string = jsonElement.getAsString();
        } catch (Exception e) {
            // Other elements fall back to their JSON text with every double quote removed:
            // {"a":"b"} becomes {a:b}, [1,2] becomes [1,2], and JsonNull becomes null.
            String s = jsonElement.toString();
            String replaceAll = s.replaceAll("\"", "");
            string = replaceAll;
        }
        AppMethodBeat.o(53276);
        return string;
    }

    /**
     * 路径  {sSaveDir}/net_cache/{md5}
     *
     * @param md5
     * @return 缓存文件路径，取不到用户时为null
     */
    public synchronized static String getSavePath(String md5) {
        AppMethodBeat.i(53280);
        if (sSaveDir == null) {
            sSaveDir = getDirPath();
        }
        if (sSaveDir == null) {
            AppMethodBeat.o(53280);
            return null;
        }
        String path = sSaveDir + File.separator + "net_cache" + File.separator + md5;
        AppMethodBeat.o(53280);
        return path;
    }

    private static <T> void printNoCacheFile(BaseRequestCallBack<T> httpBaseCallBack) {
        AppMethodBeat.i(53285);
        if (httpBaseCallBack != null) {
            // 408 is the code used when offline and no cache file exists for the key.
            httpBaseCallBack.failed(408, "未找到历史数据，不支持查看");
        }
        AppMethodBeat.o(53285);
    }

    private static <T> void printNoSupportHttp(BaseRequestCallBack<T> httpBaseCallBack) {
        AppMethodBeat.i(53288);
        if (httpBaseCallBack != null) {
            httpBaseCallBack.failed(409, "不支持当前请求");
        }
        AppMethodBeat.o(53288);
    }

    /**
     * The callback type is resolved by tClass; if conversion throws, the callback gets -1 and a
     * network-error message instead of success.
     */
    static <T> void printSuccessFile(final BaseRequestCallBack<T> httpBaseCallBack, final String json) {
        AppMethodBeat.i(53289);
        if (httpBaseCallBack != null) {
            T t;
            try {
                t = getTFromString(json, tClass(httpBaseCallBack));
            } catch (Exception e) {
                e.printStackTrace();
                httpBaseCallBack.failed(-1, "网关错误:网络异常，请检查网络！");
                AppMethodBeat.o(53289);
                return;
            }
            httpBaseCallBack.success(t);
        }
        AppMethodBeat.o(53289);
    }

    public static <T> T getTFromString(String json, Type type) {
        AppMethodBeat.i(53292);
        // A String target returns the text unchanged, and a null type also returns the raw string
        // through an unchecked cast; any other type is converted with GsonUtil.
        T result = (T) json;
        if (isTypeString(type)) {
            if (json == null || "".equals(json.trim())) {
                //直接返回原样
            } else {
                //校验是否为合法json，不合法时抛出异常
                JsonParser jsonParser = new JsonParser();
                // The parse result is not used; parsing only makes invalid JSON throw, which
                // printSuccessFile turns into a -1 failure. Blank text skips this check.
                JsonElement element = jsonParser.parse(json);
            }
        } else if (type != null) {
            result = (T) GsonUtil.fromJson(type, json);
        }
        AppMethodBeat.o(53292);
        return result;
    }

    private static boolean isTypeString(Type type) {
        AppMethodBeat.i(53295);
        boolean result = false;
        if (type != null) {
            if (type instanceof Class) {
                // Only the plain String class matches; any other Type, including parameterized
                // ones, goes to the Gson path.
                if ("java.lang.String".equals(((Class) type).getCanonicalName())) {
                    result = true;
                }
            }
        }
        AppMethodBeat.o(53295);
        return result;
    }

    private static <T> Type tClass(BaseRequestCallBack<T> httpBaseCallBack) {
        AppMethodBeat.i(53299);
        Class<?> clazz = httpBaseCallBack.getClass();
        // This works only when the callback's class has a parameterized direct superclass, as an
        // anonymous subclass written with a type argument does; otherwise it returns null and the
        // raw string is delivered.
        Type superclass = clazz.getGenericSuperclass();
        if (superclass instanceof ParameterizedType) {
            ParameterizedType parameterized = (ParameterizedType) superclass;
            // Only the first type argument is used.
            Type type = parameterized.getActualTypeArguments()[0];
            AppMethodBeat.o(53299);
            return type;
        }
        AppMethodBeat.o(53299);
        return null;
    }

    private static String getDirPath() {
        AppMethodBeat.i(53309);
        File xhDir = Environment.getExternalStorageDirectory().getAbsoluteFile();
        CPVDUser user = CPVDUserData.getUser(Utils.getContext());
        // Without a user record no folder can be chosen, so caching is skipped until a user
        // exists.
        if (user == null) {
            AppMethodBeat.o(53309);
            return null;
        }
        // The user id is cast to int before it becomes part of the folder name.
        int userId = (int) user.getUserId();
        int schoolId = user.getSchoolId();
        // Layout is <external storage>/zalnerex/<schoolId>/filebases/<package name>/<userId>, so
        // each school, app and user gets its own cache.
        String dirPath = xhDir.getPath() + File.separator + "zalnerex" + File.separator + schoolId + File.separator + "filebases" + File.separator
                + XHAppUtil.getPackageName()+ File.separator + userId;
        AppMethodBeat.o(53309);
        return dirPath;
    }

    private static boolean isOffline() {
        return false;
    }
}
