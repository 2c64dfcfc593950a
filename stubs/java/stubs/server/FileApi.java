// Stands in for the file upload server (XHFileServer): stores uploaded bytes, answers with the URL it then serves.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

final class FileApi {

    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final AtomicLong seq = new AtomicLong();
    final Http http = new Http(null);
    String base;

    FileApi() {
        // F-1/F-3/F-4: one file per request; the answer is the file's URL as plain text.
        http.on("POST|PUT", "/XHFileServer/file/upload/([^/]+)", r -> {
            List<Object[]> parts = uploaded(r);
            if (parts.isEmpty()) throw new Http.Fail(400, "no file in the upload");
            return put((String) parts.get(0)[0], (byte[]) parts.get(0)[1]);
        });
        // F-2: several files (or one zip of them); the answer is [{url, md5}] in upload order.
        http.on("POST|PUT", "/XHFileServer/file/zip/upload/([^/]+)", r -> {
            JsonArray out = new JsonArray();
            for (Object[] part : uploaded(r)) {
                List<Object[]> inner = isZip((byte[]) part[1]) ? unzip((byte[]) part[1]) : java.util.Collections.singletonList(part);
                for (Object[] f : inner) {
                    JsonObject o = new JsonObject();
                    o.addProperty("url", put((String) f[0], (byte[]) f[1]));
                    o.addProperty("md5", Store.md5((byte[]) f[1]));
                    out.add(o);
                }
            }
            if (out.size() == 0) throw new Http.Fail(400, "no file in the upload");
            return out;
        });
        http.on("GET", "/XHFileServer/files/([^/]+)", r -> {
            byte[] bytes = files.get(r.seg(1));
            if (bytes == null) throw new Http.Fail(404, "no such file: " + r.seg(1));
            return new Http.Raw(type(r.seg(1)), bytes);
        });
    }

    String start() throws Exception {
        base = http.start();
        return base;
    }

    /** Stores the bytes and returns the URL they are served at. */
    String put(String name, byte[] bytes) {
        String clean = name == null || name.isEmpty() ? "file" : name.replaceAll(".*[/\\\\]", "").replaceAll("[^A-Za-z0-9._-]", "_");
        String id = seq.incrementAndGet() + "-" + clean;
        files.put(id, bytes);
        return base + "XHFileServer/files/" + id;
    }

    /** The bytes behind a URL this server gave out, or null. */
    byte[] get(String url) {
        if (url == null || !url.startsWith(base + "XHFileServer/files/")) return null;
        return files.get(url.substring((base + "XHFileServer/files/").length()));
    }

    /** [name, bytes] of each file part of a multipart body, or the raw body as one file. */
    private static List<Object[]> uploaded(Http.Req r) {
        List<Object[]> out = new ArrayList<>();
        String type = r.contentType == null ? "" : r.contentType;
        int b = type.indexOf("boundary=");
        if (!type.startsWith("multipart/") || b < 0) {
            if (r.raw.length > 0) out.add(new Object[]{r.s("fileName") != null ? r.s("fileName") : "file", r.raw});
            return out;
        }
        byte[] delim = ("--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim()).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(r.raw, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int end = indexOf(r.raw, delim, start);
            if (end < 0 || start >= r.raw.length) break;
            int headerEnd = indexOf(r.raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd > 0 && headerEnd < end) {
                String headers = new String(r.raw, start, headerEnd - start, StandardCharsets.UTF_8);
                byte[] body = java.util.Arrays.copyOfRange(r.raw, headerEnd + 4, Math.max(headerEnd + 4, end - 2));
                int fn = headers.indexOf("filename=\"");
                if (fn >= 0) out.add(new Object[]{headers.substring(fn + 10, headers.indexOf('"', fn + 10)), body});
            }
            pos = end;
        }
        return out;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static boolean isZip(byte[] b) {
        return b.length > 4 && b[0] == 'P' && b[1] == 'K' && b[2] == 3 && b[3] == 4;
    }

    private static List<Object[]> unzip(byte[] zip) throws Exception {
        List<Object[]> out = new ArrayList<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (!e.isDirectory()) out.add(new Object[]{e.getName(), Http.readAll(in)});
            }
        }
        return out;
    }

    private static String type(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".webp")) return "image/webp";
        if (n.endsWith(".json") || n.endsWith(".txt")) return "text/plain; charset=utf-8";
        if (n.endsWith(".html")) return "text/html; charset=utf-8";
        if (n.endsWith(".mp4")) return "video/mp4";
        return "application/octet-stream";
    }

    /** {width, height} of a PNG or JPEG, or null for other bytes. */
    static int[] imageSize(byte[] b) {
        if (b.length > 24 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return new int[]{int32(b, 16), int32(b, 20)};
        }
        if (b.length > 4 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8) {
            for (int i = 2; i + 9 < b.length; ) {
                if ((b[i] & 0xff) != 0xFF) return null;
                int marker = b[i + 1] & 0xff;
                int len = ((b[i + 2] & 0xff) << 8) | (b[i + 3] & 0xff);
                if (marker >= 0xC0 && marker <= 0xCF && marker != 0xC4 && marker != 0xC8 && marker != 0xCC) {
                    return new int[]{((b[i + 7] & 0xff) << 8) | (b[i + 8] & 0xff), ((b[i + 5] & 0xff) << 8) | (b[i + 6] & 0xff)};
                }
                i += 2 + len;
            }
        }
        return null;
    }

    private static int int32(byte[] b, int i) {
        return ((b[i] & 0xff) << 24) | ((b[i + 1] & 0xff) << 16) | ((b[i + 2] & 0xff) << 8) | (b[i + 3] & 0xff);
    }

    /** A small PNG drawn from the text's hash (ruled lines on a tinted page), so each question has its own picture. */
    static byte[] png(String text) {
        int w = 240, h = 120, hash = text.hashCode();
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            boolean line = y % 20 == 10 && y / 20 < 1 + Math.floorMod(hash >> (y / 20), 5);
            for (int x = 0; x < w; x++) {
                boolean ink = line && x > 12 && x < w - 12 - Math.floorMod(hash >> (y / 10), 80);
                int c = ink ? 40 : 250;
                raw.write(c);
                raw.write(ink ? 40 : 240 + Math.floorMod(hash, 10));
                raw.write(ink ? 90 : 230);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(out, new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        java.nio.ByteBuffer ihdr = java.nio.ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
        chunk(out, "IHDR", ihdr.array());
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (java.util.zip.DeflaterOutputStream d = new java.util.zip.DeflaterOutputStream(z)) {
            d.write(raw.toByteArray());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        crc.update(t);
        crc.update(data);
        write(out, java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
        write(out, t);
        write(out, data);
        write(out, java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private static void write(ByteArrayOutputStream out, byte[] b) {
        out.write(b, 0, b.length);
    }
}
