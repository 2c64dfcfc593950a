// Stands in for the maker's server deployment: starts the app, Q&A-room, file and control servers on 127.0.0.1 and publishes their URLs.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One entry for the start command and the tests: {@link #start()} starts every server once per JVM on free loopback
 * ports and sets these system properties (the platform stand-in's setting reads them):
 * <ul>
 * <li>{@code platform.service.SA201008} – the app server's base URL, {@code platform.service.SA104021} – the Q&A-room
 * server's, {@code platform.service.SB103015} – the control server's;</li>
 * <li>{@code platform.serviceList} – the URL answering the micro-service list (service id → base URL);</li>
 * <li>{@code platform.fileServer} and {@code platform.host.<host>} for each file host the code names – the file server's
 * base URL, which serves the code's upload paths ({@code /XHFileServer/file/upload/…}, {@code …/file/zip/upload/…});</li>
 * <li>{@code stubs.server.studentId} – the student whose notebooks the seed holds.</li>
 * </ul>
 * Subscription headers answer unsubscribed (subscribeStatus 0, no expireTime), feature authorities are the seed's
 * (WRONG_ANSWER, AI_ANALYSIS) and no time is forbidden, until a test's own call sets them; {@link #reset()} restores the seed and these defaults.
 */
public final class Servers {

    public static final String APP_SERVICE = "SA201008";
    public static final String CONTROL_SERVICE = "SB103015";
    private static final String[] FILE_HOSTS = {"files.example", "upload.example"};

    private static final Map<String, String> urls = new LinkedHashMap<>();
    private static FileApi files;
    private static AppApi app;
    private static QaApi qa;
    private static ControlApi control;
    private static JsonObject seed;

    static volatile Integer subscribeStatus;
    static volatile Long expireTime;
    static final List<String> authorities = new CopyOnWriteArrayList<>();
    private static volatile JsonArray forbid = new JsonArray();
    static volatile boolean serviceListFails;

    private Servers() {
    }

    /** Starts the servers (once) and returns service id → base URL, plus "files" and "serviceList". */
    public static synchronized Map<String, String> start() {
        if (app != null) return urls();
        try {
            System.setProperty("sun.net.httpserver.nodelay", "true");
            seed = Store.loadSeed();
            files = new FileApi();
            String fileBase = files.start();
            Store store = new Store(seed, files);
            app = new AppApi(store);
            qa = new QaApi(store);
            Map<String, String> services = new LinkedHashMap<>();
            services.put(APP_SERVICE, app.http.start());
            services.put(QaApi.SERVICE, qa.http.start());
            control = new ControlApi(services);
            String controlBase = control.http.start();
            services.put(CONTROL_SERVICE, controlBase);
            urls.putAll(services);
            urls.put("files", fileBase);
            urls.put("serviceList", controlBase + "api/v1/micro/services");
            resetSettings();
            for (Map.Entry<String, String> s : services.entrySet()) System.setProperty("platform.service." + s.getKey(), s.getValue());
            System.setProperty("platform.serviceList", urls.get("serviceList"));
            System.setProperty("platform.fileServer", fileBase);
            for (String host : FILE_HOSTS) System.setProperty("platform.host." + host, fileBase);
            System.setProperty("stubs.server.studentId", seed.getAsJsonObject("student").get("userId").getAsString());
            return urls();
        } catch (Exception e) {
            stop();
            throw new IllegalStateException("stub servers failed to start", e);
        }
    }

    public static synchronized Map<String, String> urls() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(urls));
    }

    /** The seed student's user id, for configuring the signed-in user. */
    public static long studentId() {
        start();
        return seed.getAsJsonObject("student").get("userId").getAsLong();
    }

    /** The name the seed gives a Q&A-room user (teacher or student), for configuring the signed-in user. */
    public static String userName(long userId) {
        start();
        for (com.google.gson.JsonElement u : seed.getAsJsonObject("qaRoom").getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("userId").getAsLong() == userId) return u.getAsJsonObject().get("name").getAsString();
        }
        return "";
    }

    /** Puts the store back to the seed and the settings back to their defaults; the URLs stay. */
    public static synchronized void reset() {
        start();
        Store store = new Store(seed, files);
        app.use(store);
        qa.use(store);
        resetSettings();
    }

    public static synchronized void stop() {
        if (app != null) app.http.stop();
        if (qa != null) qa.http.stop();
        if (control != null) control.http.stop();
        if (files != null) files.http.stop();
        app = null;
        qa = null;
        control = null;
        files = null;
        urls.clear();
    }

    /** The subscription the response headers report (status as the app's SubscribeStatusEnum value). */
    public static void setSubscription(Integer status, Long expire) {
        subscribeStatus = status;
        expireTime = expire;
    }

    /** The feature authorities A-7 answers, e.g. "WRONG_ANSWER", "DISABLE_ADD_IMAGE_QUESTION". */
    public static void setAuthorities(String... names) {
        authorities.clear();
        authorities.addAll(Arrays.asList(names));
    }

    /** Forbidden windows as "HH:mm-HH:mm" (every day); none by default. */
    public static void setForbidTimes(String... windows) {
        JsonArray list = new JsonArray();
        for (String w : windows) {
            JsonObject o = new JsonObject();
            o.addProperty("startTime", w.split("-")[0].trim());
            o.addProperty("endTime", w.split("-")[1].trim());
            list.add(o);
        }
        forbid = list;
    }

    /** Makes the micro-service list answer an error (503) until set back. */
    public static void setServiceListFails(boolean fails) {
        serviceListFails = fails;
    }

    static JsonArray forbidTimes() {
        return forbid;
    }

    static void subscriptionHeaders(Headers h) {
        h.set("subscribeStatus", String.valueOf(subscribeStatus == null ? 0 : subscribeStatus));
        if (expireTime != null) h.set("expireTime", String.valueOf(expireTime));
    }

    private static void resetSettings() {
        subscribeStatus = null;
        expireTime = null;
        authorities.clear();
        for (com.google.gson.JsonElement a : seed.getAsJsonArray("authorities")) authorities.add(a.getAsString());
        forbid = seed.getAsJsonObject("control").getAsJsonArray("forbidTimes").deepCopy();
        serviceListFails = false;
    }
}
