/*
 * Compresses one image off the main thread: a shared single-thread executor runs zip, which
 * samples and scales the bitmap and writes a JPEG next to the source, and the outcome is posted to
 * the main looper. Tasks from all instances queue on that one thread, so they run one at a time in
 * submission order. A null result and a thrown exception both end in onError, a path in onSuccess.
 */
package com.xh.image.code.zip;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.xh.image.code.callback.IMGZipListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 压缩一张图片：长边缩到 {@link #MAX_SIDE} 以内、JPEG 质量 {@link #QUALITY}，存到原图旁边；结果在主线程回调
 */
public class IMGImageZipTask {

    private static final int MAX_SIDE = 1920;
    private static final int QUALITY = 80;
    /**
     * Private and never shut down here, so its single worker thread stays for the rest of the
     * process.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final IMGZipListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public IMGImageZipTask(IMGZipListener listener) {
        this.listener = listener;
    }

    public void execute(String path) {
        EXECUTOR.execute(() -> {
            String result = null;
            String error = null;
            try {
                result = zip(path);
            } catch (Exception e) {
                // Some exceptions carry no message; the class's simple name is used then, so
                // onError always receives text.
                error = e.getMessage() == null ? e.getClass().getSimpleName() : e.getMessage();
            }
            final String out = result;
            // A null result without an exception (bad bounds or failed decode) falls back to this
            // generic failure text.
            final String msg = error != null ? error : "压缩失败";
            mainHandler.post(() -> {
                // A null listener is allowed: the file is still written, only the outcome goes
                // unreported.
                if (listener == null) {
                    return;
                }
                if (out != null) {
                    listener.onSuccess(out);
                } else {
                    listener.onError(msg);
                }
            });
        });
    }

    private static String zip(String path) throws Exception {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Bounds-only pass: reads the dimensions without allocating pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int side = Math.max(bounds.outWidth, bounds.outHeight);
        // A missing or non-image file yields non-positive dimensions and is reported as a failure.
        if (side <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample size while the next halving would still keep the long side at or
        // above MAX_SIDE, leaving the exact fit to the scaling below. Example: 5000 px gives
        // 5000/2 = 2500 ≥ 1920, so size 2; 5000/4 = 1250 stops the loop, decoding about 2500 px.
        while (side / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // Continuing the example, a 2500x1875 bitmap gets scale 1920/2500 = 0.768 and becomes
        // 1920x1440; images already within MAX_SIDE keep scale 1 and are not rescaled.
        float scale = Math.min(1f, MAX_SIDE / (float) Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        }
        File source = new File(path);
        // Output is zip_ plus the current millis plus the source name without its last extension,
        // always ending in .jpg, e.g. a.png becomes zip_<millis>_a.jpg in the source's folder; if
        // that folder cannot be written the open throws and onError reports it.
        File target = new File(source.getParentFile(), "zip_" + System.currentTimeMillis() + "_" + source.getName().replaceAll("\\.[^.]*$", "") + ".jpg");
        try (FileOutputStream os = new FileOutputStream(target)) {
            // JPEG at quality 80 whatever the source format was; try-with-resources closes the
            // stream even when compress fails.
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, os);
        }
        return target.getAbsolutePath();
    }
}
