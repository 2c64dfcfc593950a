/*
 * Shows a bitmap fitted into the view with a movable crop rectangle over it, and cuts the matching
 * region out of the bitmap. updateImageRect maps the drawable through the image matrix into view
 * coordinates and places the frame once per image; drawing, touch and startCrop all call it first.
 * startCrop turns the frame into bitmap pixels on the calling thread, then crops and writes a JPEG
 * on a single background thread, posting each result to the main thread.
 */
package com.xh.common.widget.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.xh.common.widget.crop.callback.IMGCropCallback;
import com.xh.common.widget.crop.callback.IMGSaveCallback;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 可裁剪的图片：图片居中显示，上面一个可拖动四角、可整体移动的矩形框；裁剪在后台线程进行，结果保存到指定 Uri
 */
public class IMGCropImageView extends AppCompatImageView {

    public enum RotateDegrees {
        ROTATE_90D(90), ROTATE_M90D(-90);

        private final int value;

        RotateDegrees(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Touch radius around a corner, in dp. Twice this value is also the smallest side the frame
     * can have while resizing.
     */
    private static final float TOUCH_SLOP_DP = 24;

    private ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final RectF frame = new RectF();
    private final RectF imageRect = new RectF();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint maskPaint = new Paint();
    private int compressQuality = 90;
    private boolean cropEnabled = true;
    /**
     * -1 means no drag, 0 to 3 are the corners clockwise from top-left, and 4 moves the whole
     * frame.
     */
    private int dragging = -1;
    private float lastX;
    private float lastY;

    public IMGCropImageView(Context context) {
        this(context, null);
    }

    public IMGCropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IMGCropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.FIT_CENTER);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        framePaint.setColor(Color.WHITE);
        maskPaint.setColor(Color.parseColor("#80000000"));
    }

    /** 裁剪图的原图路径：读入并显示 */
    public void setPhotoPath(String path) {
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            setImageBitmap(bitmap);
        }
    }

    /** 保存时的 JPEG 质量(0~100) */
    public void setCompressQuality(int quality) {
        // Clamps to the 0 to 100 range that Bitmap.compress accepts; for example, 120 becomes 100
        // and -5 becomes 0.
        compressQuality = Math.max(0, Math.min(100, quality));
    }

    public void setCropEnabled(boolean enabled) {
        cropEnabled = enabled;
        invalidate();
    }

    public void rotateImage(RotateDegrees degrees) {
        Bitmap bitmap = currentBitmap();
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees.getValue());
        // The filtered, rotated copy goes through setImageBitmap, which empties the frame, so a
        // new default frame is placed on the rotated image.
        setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        frame.setEmpty();
        invalidate();
    }

    private Bitmap currentBitmap() {
        Drawable d = getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    /** 图片在视图中的显示区域 */
    private boolean updateImageRect() {
        Drawable d = getDrawable();
        // With no drawable of positive width there is nothing to map. Drawing and touch then fall
        // back to plain ImageView behaviour, and startCrop reports an error.
        if (d == null || d.getIntrinsicWidth() <= 0) {
            return false;
        }
        imageRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // The matrix holds the fit-centre scale and offset: a 1000x500 bitmap in a 500x500 area
        // maps to 500x250, starting 125px down. Padding is added afterwards because the matrix
        // leaves it out.
        getImageMatrix().mapRect(imageRect);
        imageRect.offset(getPaddingLeft(), getPaddingTop());
        if (frame.isEmpty()) {
            frame.set(imageRect);
            // Insets each side by a tenth, so the first frame covers the middle 80% each way; for
            // example, 500x250 gives 400x200.
            frame.inset(imageRect.width() / 10, imageRect.height() / 10);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!cropEnabled || !updateImageRect()) {
            return;
        }
        // The image rectangle and the frame form an even-odd path, so only the image area outside
        // the frame is shaded.
        Path mask = new Path();
        mask.addRect(imageRect, Path.Direction.CW);
        mask.addRect(frame, Path.Direction.CCW);
        mask.setFillType(Path.FillType.EVEN_ODD);
        canvas.drawPath(mask, maskPaint);
        canvas.drawRect(frame, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!cropEnabled || !updateImageRect()) {
            return super.onTouchEvent(event);
        }
        float x = Math.max(imageRect.left, Math.min(imageRect.right, event.getX()));
        float y = Math.max(imageRect.top, Math.min(imageRect.bottom, event.getY()));
        float slop = TOUCH_SLOP_DP * getResources().getDisplayMetrics().density;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = -1;
                // Corners are tested in order, and a later match overwrites an earlier one, so
                // when several corners are within reach the highest index wins.
                float[][] corners = {{frame.left, frame.top}, {frame.right, frame.top}, {frame.right, frame.bottom}, {frame.left, frame.bottom}};
                for (int i = 0; i < 4; i++) {
                    if (Math.hypot(corners[i][0] - x, corners[i][1] - y) < slop) {
                        dragging = i;
                    }
                }
                // A touch inside the frame but away from the corners moves the whole frame. A
                // touch elsewhere leaves dragging at -1, so later moves change nothing but still
                // redraw.
                if (dragging < 0 && frame.contains(x, y)) {
                    dragging = 4;
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                // A resized side stops two touch radii short of the opposite side; at density 3
                // that is 144px.
                float min = slop * 2;
                if (dragging == 0) {
                    frame.left = Math.min(x, frame.right - min);
                    frame.top = Math.min(y, frame.bottom - min);
                } else if (dragging == 1) {
                    frame.right = Math.max(x, frame.left + min);
                    frame.top = Math.min(y, frame.bottom - min);
                } else if (dragging == 2) {
                    frame.right = Math.max(x, frame.left + min);
                    frame.bottom = Math.max(y, frame.top + min);
                } else if (dragging == 3) {
                    frame.left = Math.min(x, frame.right - min);
                    frame.bottom = Math.max(y, frame.top + min);
                } else if (dragging == 4) {
                    // The delta is clamped so the frame stays inside the image on every side while
                    // it moves.
                    float dx = Math.max(imageRect.left - frame.left, Math.min(imageRect.right - frame.right, x - lastX));
                    float dy = Math.max(imageRect.top - frame.top, Math.min(imageRect.bottom - frame.bottom, y - lastY));
                    frame.offset(dx, dy);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            default:
                dragging = -1;
                return true;
        }
    }

    /**
     * 按框裁剪：裁出的图交给 cropCallback，再以设定质量存到 saveUri（文件 Uri），结果交给 saveCallback
     */
    public void startCrop(Uri saveUri, IMGCropCallback cropCallback, IMGSaveCallback saveCallback) {
        Bitmap bitmap = currentBitmap();
        if (bitmap == null || !updateImageRect()) {
            if (cropCallback != null) {
                cropCallback.onError();
            }
            return;
        }
        // Bitmap pixels per view pixel; for example, 2.0 for a 1000px-wide bitmap shown 500px
        // wide. The frame's offset from the image corner is multiplied by it.
        float scaleX = bitmap.getWidth() / imageRect.width();
        float scaleY = bitmap.getHeight() / imageRect.height();
        final int left = Math.max(0, Math.round((frame.left - imageRect.left) * scaleX));
        final int top = Math.max(0, Math.round((frame.top - imageRect.top) * scaleY));
        // Width and height are cut to what remains right of and below the start, and kept at least
        // 1. A region that still falls outside the bitmap makes createBitmap throw, and that is
        // caught below.
        final int width = Math.max(1, Math.min(bitmap.getWidth() - left, Math.round(frame.width() * scaleX)));
        final int height = Math.max(1, Math.min(bitmap.getHeight() - top, Math.round(frame.height() * scaleY)));
        final int quality = compressQuality;
        // Runs on the background thread. Every callback is posted to the main thread, the crop
        // result first and then the save result.
        mExecutor.execute(() -> {
            Bitmap cropped;
            try {
                cropped = Bitmap.createBitmap(bitmap, left, top, width, height);
            } catch (RuntimeException e) {
                mainHandler.post(() -> {
                    if (cropCallback != null) {
                        cropCallback.onError();
                    }
                });
                return;
            }
            mainHandler.post(() -> {
                if (cropCallback != null) {
                    cropCallback.onSuccess(cropped);
                }
            });
            boolean saved = false;
            // Only the Uri's path is used, and it is written as a plain file, so a null Uri or a
            // Uri without a path counts as a failed save.
            if (saveUri != null && saveUri.getPath() != null) {
                try (OutputStream os = new FileOutputStream(saveUri.getPath())) {
                    saved = cropped.compress(Bitmap.CompressFormat.JPEG, quality, os);
                } catch (Exception ignored) {
                    saved = false;
                }
            }
            final boolean ok = saved;
            mainHandler.post(() -> {
                if (saveCallback == null) {
                    return;
                }
                if (ok) {
                    saveCallback.onSuccess(saveUri);
                } else {
                    saveCallback.onError();
                }
            });
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view that is detached and then attached again gets a new executor, because a shut-down
        // executor rejects new tasks.
        if (mExecutor.isShutdown()) {
            mExecutor = Executors.newSingleThreadExecutor();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mExecutor.shutdown();
    }
}
