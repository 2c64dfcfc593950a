/*
 * A single shared instance runs every unzip on one background thread, so requests run one at a
 * time in call order, and progress and the result are posted to the main looper. Success needs
 * both a native result of 0 and a written manifest. The manifest is a sorted listing of relative
 * paths and sizes, which checkUnzipFolderModified recomputes and compares.
 */
package com.xh.player.util;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 微课包(.cwp)解压：后台线程解压，主线程回调；解压完成后记下目录清单，用于判断目录是否被改动
 */
public class UnZipCwpUtil {

    public interface UnZipCwpObserver {
        void onUnZipCwpProcess(int process);

        void onUnZipCwpComplete(String outPath);

        void onUnZipCwpError();
    }

    private static final String MANIFEST = ".cwp_manifest";
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile UnZipCwpUtil sInstance;

    /**
     * One worker thread, so a second unZip waits for the first to finish.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static UnZipCwpUtil getInstance() {
        if (sInstance == null) {
            synchronized (UnZipCwpUtil.class) {
                if (sInstance == null) {
                    sInstance = new UnZipCwpUtil();
                }
            }
        }
        return sInstance;
    }

    public void unZip(String cwpPath, String outDir, UnZipCwpObserver observer) {
        executor.execute(() -> {
            // Each progress value is posted separately, and the observer is null-checked inside
            // every posted task.
            int code = CwpNative.uncompressCwp(cwpPath, outDir, percent ->
                    mainHandler.post(() -> {
                        if (observer != null) observer.onUnZipCwpProcess(percent);
                    }));
            // The manifest is written only after a zero result; a failed write also reports an
            // error.
            boolean ok = code == 0 && writeManifest(outDir);
            mainHandler.post(() -> {
                if (observer == null) return;
                if (ok) {
                    observer.onUnZipCwpComplete(outDir);
                } else {
                    observer.onUnZipCwpError();
                }
            });
        });
    }

    /** 目录在解压后是否被改动（文件增删、大小变化）；没有清单（未经本工具解压）也算改动 */
    public boolean checkUnzipFolderModified(String dir) {
        // A directory without a manifest counts as modified.
        File manifest = new File(dir, MANIFEST);
        if (!manifest.isFile()) {
            return true;
        }
        try (FileInputStream in = new FileInputStream(manifest)) {
            // read may return fewer bytes than asked, so it loops until the buffer is full or the
            // stream ends.
            byte[] bytes = new byte[(int) manifest.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) break;
                read += n;
            }
            // Only names and byte sizes are compared, so a content change that keeps a file's size
            // gives the same listing.
            return !new String(bytes, 0, read, StandardCharsets.UTF_8).equals(listing(new File(dir)));
        } catch (IOException e) {
            return true;
        }
    }

    private boolean writeManifest(String dir) {
        try (OutputStream os = new FileOutputStream(new File(dir, MANIFEST))) {
            os.write(listing(new File(dir)).getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * One "relative/path<TAB>size" line per file, e.g. "img/p1.png\t2048\n". Sorting makes the
     * result independent of listFiles order.
     */
    private static String listing(File root) {
        List<String> lines = new ArrayList<>();
        collect(root, root, lines);
        Collections.sort(lines);
        StringBuilder sb = new StringBuilder();
        for (String line : lines) {
            sb.append(line).append('\n');
        }
        return sb.toString();
    }

    private static void collect(File root, File dir, List<String> lines) {
        File[] files = dir.listFiles();
        if (files == null) return;
        // Directories are recursed into but not listed. The manifest and .valid files are left
        // out; the manifest already exists, empty, when writeManifest computes the listing, so
        // excluding it keeps that listing equal to later ones.
        for (File f : files) {
            if (f.isDirectory()) {
                collect(root, f, lines);
            } else if (!f.getName().equals(MANIFEST) && !f.getName().endsWith(".valid")) {
                // relativize against the root URI gives a path with '/' separators relative to the
                // unzip directory.
                lines.add(root.toURI().relativize(f.toURI()).getPath() + "\t" + f.length());
            }
        }
    }
}
