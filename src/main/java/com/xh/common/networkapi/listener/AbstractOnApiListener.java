package com.xh.common.networkapi.listener;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xh.android.bean.RequestFailBean;
import com.xh.common.log.HLog;
import com.xh.xhcore.common.http.XHRequestCallBack;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Listener of one request. The caller's type T is read from the subclass's generic superclass
 * (new AbstractOnApiListener&lt;Foo&gt;() {}): a raw response body handed to success is parsed into
 * T with Gson before onSuccess; a value already of type T passes as it is. Any failure reaches
 * onError as a RequestFailBean.
 * <p>
 * With a tag the body is the server's envelope {code, msg, data}: a code other than 200 is a
 * failure, otherwise data is parsed into T. The tag names the request in the log.
 */
public abstract class AbstractOnApiListener<T> extends XHRequestCallBack.HttpCallBack<T> {

    private static final String TAG = "AbstractOnApiListener";
    public static final int CODE_PARSE_ERROR = -100;
    static final String PARSE_ERROR_MSG = "服务器数据异常，请稍候再试";

    private static final Gson GSON = new Gson();

    private final String tag;

    public AbstractOnApiListener() {
        this(null);
    }

    public AbstractOnApiListener(String tag) {
        this.tag = tag;
    }

    public abstract void onSuccess(T data);

    /**
     * Whether the body is the server's envelope, read by this listener (a tag was given).
     */
    public boolean isEnvelope() {
        return tag != null;
    }

    public void onError(RequestFailBean bean) {
        HLog.e(TAG, (tag == null ? "" : tag + " ") + "onError: " + bean);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void success(T data) {
        Type type = resolveType();
        Object value = data;
        if (data instanceof String && (tag != null || !isRawString(type))) {
            String body = (String) data;
            try {
                if (tag != null) {
                    JsonObject envelope = JsonParser.parseString(body).getAsJsonObject();
                    int code = envelope.has("code") ? envelope.get("code").getAsInt() : 200;
                    if (code != 200) {
                        failed(code, body);
                        return;
                    }
                    JsonElement payload = envelope.get("data");
                    if (payload == null || payload.isJsonNull()) {
                        value = null;
                    } else if (isRawString(type)) {
                        value = payload.isJsonPrimitive() ? payload.getAsString() : payload.toString();
                    } else {
                        value = GSON.fromJson(payload, type);
                    }
                } else {
                    value = GSON.fromJson(body, type);
                }
            } catch (Exception e) {
                HLog.e(TAG, (tag == null ? "" : tag + " ") + "parse failed, type=" + type + ": " + e);
                onError(new RequestFailBean(CODE_PARSE_ERROR, body, PARSE_ERROR_MSG));
                return;
            }
        }
        onSuccess((T) value);
    }

    /**
     * A failed request: code is the HTTP status or the core's negative code, msg the response
     * body or error text. The bean's errorCode is the business "code" of a JSON body (e.g.
     * 107000400 under HTTP 400), else code; its tipInfo is the "msg" of a JSON body, else msg
     * itself.
     */
    @Override
    public void failed(int code, String msg) {
        JsonObject body = jsonBodyOf(msg);
        onError(new RequestFailBean(codeOf(code, body), msg, tipOf(msg, body)));
    }

    /** The failure body as a JSON object, or null when it is not one. */
    private static JsonObject jsonBodyOf(String msg) {
        try {
            JsonElement element = JsonParser.parseString(msg);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (Exception ignored) {
            return null;
        }
    }

    private static int codeOf(int code, JsonObject body) {
        try {
            if (body != null && body.has("code")) return body.get("code").getAsInt();
        } catch (Exception ignored) {
            // no numeric code: the status stands
        }
        return code;
    }

    private static String tipOf(String msg, JsonObject body) {
        try {
            if (body != null && body.has("msg")) return body.get("msg").getAsString();
        } catch (Exception ignored) {
            // no text msg: the text itself is the tip
        }
        return msg;
    }

    private static boolean isRawString(Type type) {
        return type == null || type == String.class;
    }

    /**
     * T as the subclass fixed it, or null when it is still a type variable.
     */
    private Type resolveType() {
        Class<?> clazz = getClass();
        while (clazz != null && clazz.getSuperclass() != AbstractOnApiListener.class) {
            clazz = clazz.getSuperclass();
        }
        if (clazz == null) {
            return null;
        }
        Type superType = clazz.getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) superType).getActualTypeArguments()[0];
            if (arg instanceof Class || arg instanceof ParameterizedType) {
                return arg;
            }
        }
        return null;
    }
}
