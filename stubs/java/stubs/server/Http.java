// Stands in for the servers' web layer: one JDK HttpServer on 127.0.0.1 with a small regex router and the JSON envelope.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Http {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A business failure: answered with HTTP 400 (404/405/503 as such) and the envelope carrying the code and message. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A response that is not JSON (a file, a plain string). */
    static final class Raw {
        final String type;
        final byte[] bytes;

        Raw(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    static final class Req {
        String method;
        String path;
        Matcher m;
        byte[] raw;
        String contentType;
        JsonElement body;
        /** Query parameters and the top-level fields of a JSON object body, in one object. */
        final JsonObject p = new JsonObject();

        String seg(int i) {
            return m.group(i);
        }

        String s(String k) {
            JsonElement e = p.get(k);
            if (e == null || e.isJsonNull()) return null;
            String v = e.isJsonPrimitive() ? e.getAsString() : e.toString();
            return v.isEmpty() || v.equals("null") ? null : v;
        }

        long l(String k, long def) {
            String v = s(k);
            try {
                return v == null ? def : (long) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, String regex, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(regex);
            this.handler = handler;
        }
    }

    private final List<Route> routes = new ArrayList<>();
    private final Consumer<com.sun.net.httpserver.Headers> decorate;
    private HttpServer server;

    Http(Consumer<com.sun.net.httpserver.Headers> decorate) {
        this.decorate = decorate;
    }

    /** method may hold several, e.g. "GET|POST". */
    Http on(String method, String regex, Handler h) {
        routes.add(new Route(method, regex, h));
        return this;
    }

    String start() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::dispatch);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    void stop() {
        if (server != null) server.stop(0);
    }

    static JsonObject ok(Object data) {
        JsonObject o = envelope(200, "successful", true);
        if (data != null) o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return o;
    }

    static JsonObject envelope(int code, String msg, boolean success) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.addProperty("desc", "");
        o.addProperty("timestamp", System.currentTimeMillis());
        return o;
    }

    private void dispatch(HttpExchange ex) {
        int status = 200;
        Object out;
        try {
            Req r = read(ex);
            Route route = null;
            boolean pathKnown = false;
            for (Route candidate : routes) {
                Matcher m = candidate.pattern.matcher(r.path);
                if (m.matches()) {
                    pathKnown = true;
                    if (("|" + candidate.method + "|").contains("|" + r.method + "|")) {
                        r.m = m;
                        route = candidate;
                        break;
                    }
                }
            }
            if (route == null) throw new Fail(pathKnown ? 405 : 404, (pathKnown ? "method not allowed: " : "no such path: ") + r.path);
            out = route.handler.handle(r);
        } catch (Fail f) {
            status = f.code == 404 || f.code == 405 || f.code == 503 ? f.code : 400;
            out = envelope(f.code, f.getMessage(), false);
        } catch (Exception e) {
            status = 500;
            out = envelope(430, String.valueOf(e), false);
        }
        byte[] bytes;
        String type;
        if (out instanceof Raw) {
            bytes = ((Raw) out).bytes;
            type = ((Raw) out).type;
        } else {
            bytes = (out instanceof String ? (String) out : GSON.toJson(out)).getBytes(StandardCharsets.UTF_8);
            type = out instanceof String ? "text/plain; charset=utf-8" : "application/json; charset=utf-8";
        }
        try {
            ex.getResponseHeaders().set("Content-Type", type);
            if (decorate != null) decorate.accept(ex.getResponseHeaders());
            boolean head = "HEAD".equals(ex.getRequestMethod());
            ex.sendResponseHeaders(status, head ? -1 : bytes.length == 0 ? -1 : bytes.length);
            if (!head && bytes.length > 0) {
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(bytes);
                }
            }
        } catch (Exception ignored) {
            // the client went away
        } finally {
            ex.close();
        }
    }

    private static Req read(HttpExchange ex) throws Exception {
        Req r = new Req();
        r.method = ex.getRequestMethod().equals("HEAD") ? "GET" : ex.getRequestMethod();
        r.path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
        r.path = r.path.length() > 1 && r.path.endsWith("/") ? r.path.substring(0, r.path.length() - 1) : r.path;
        r.path = decode(r.path);
        form(r, ex.getRequestURI().getRawQuery());
        try (InputStream in = ex.getRequestBody()) {
            r.raw = readAll(in);
        }
        r.contentType = ex.getRequestHeaders().getFirst("Content-Type");
        if (r.contentType != null && r.contentType.startsWith("application/x-www-form-urlencoded")) {
            form(r, new String(r.raw, StandardCharsets.UTF_8));
        } else if (r.raw.length > 0 && (r.contentType == null || !r.contentType.startsWith("multipart/"))) {
            try {
                r.body = JsonParser.parseString(new String(r.raw, StandardCharsets.UTF_8));
            } catch (Exception notJson) {
                r.body = null;
            }
            if (r.body != null && r.body.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : r.body.getAsJsonObject().entrySet()) r.p.add(e.getKey(), e.getValue());
            }
        }
        return r;
    }

    private static void form(Req r, String query) {
        if (query == null) return;
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            r.p.addProperty(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bos.write(buf, 0, n);
        return bos.toByteArray();
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
