// Stand-in for the native .cwp unpacker (libZhitongyunCwp, behind com.zalnerex.zhitongyun7za.ZhitongyunCwpTools.UncompressCwp; the .so is absent): reads the .cwp as a zip archive.
package com.xh.player.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class CwpNative {

    public interface Progress {
        void onProgress(int percent);
    }

    private CwpNative() {
    }

    /** Unpacks path into outDir; returns 0 on success, a negative code on failure (as the native call). */
    public static int uncompressCwp(String path, String outDir, Progress progress) {
        File source = new File(path);
        File out = new File(outDir);
        if (!source.isFile() || (!out.isDirectory() && !out.mkdirs())) {
            return -1;
        }
        long total = Math.max(1, source.length());
        String root;
        try {
            root = out.getCanonicalPath() + File.separator;
        } catch (IOException e) {
            return -1;
        }
        try (CountingStream counting = new CountingStream(new FileInputStream(source));
             ZipInputStream zip = new ZipInputStream(new BufferedInputStream(counting))) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            int found = 0;
            while ((entry = zip.getNextEntry()) != null) {
                File target = new File(out, entry.getName());
                if (!target.getCanonicalPath().startsWith(root)) {
                    return -2;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                File parent = target.getParentFile();
                if (parent != null) parent.mkdirs();
                try (OutputStream os = new FileOutputStream(target)) {
                    int n;
                    while ((n = zip.read(buffer)) > 0) os.write(buffer, 0, n);
                }
                found++;
                if (progress != null) progress.onProgress((int) Math.min(99, counting.count * 100 / total));
            }
            if (found == 0) return -3;
            if (progress != null) progress.onProgress(100);
            return 0;
        } catch (IOException e) {
            return -4;
        }
    }

    private static final class CountingStream extends java.io.FilterInputStream {
        long count;

        CountingStream(InputStream in) {
            super(in);
        }

        @Override
        public int read() throws IOException {
            int b = super.read();
            if (b >= 0) count++;
            return b;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            int n = super.read(b, off, len);
            if (n > 0) count += n;
            return n;
        }
    }
}
