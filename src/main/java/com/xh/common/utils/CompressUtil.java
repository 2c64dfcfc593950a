/*
 * Decodes long text that arrives as base64-encoded gzip. isBase64 checks whether a string looks
 * like such data, and unGzip decompresses it to UTF-8 text or returns the input unchanged.
 */
package com.xh.common.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

/**
 * 服务端以 gzip + base64 压缩的长文本
 */
public class CompressUtil {

    /** 是否为 base64 编码的 gzip 数据 */
    public static boolean isBase64(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        try {
            byte[] bytes = Base64.decode(str, Base64.DEFAULT);
            // 0x1f 0x8b is the gzip header's magic number, so text that merely decodes as valid
            // base64 but is not gzip still gives false.
            return bytes.length > 2 && (bytes[0] & 0xff) == 0x1f && (bytes[1] & 0xff) == 0x8b;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** base64 + gzip 解压为文本；解不开时原样返回 */
    public static String unGzip(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.DEFAULT)));
             ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException | IllegalArgumentException e) {
            // Invalid base64 or corrupt gzip falls back to the original string, so callers can
            // pass plain text too.
            return str;
        }
    }
}
