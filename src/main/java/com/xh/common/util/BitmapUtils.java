/*
 * Builds index images from a drawable resource with centred text and scales them to a design size,
 * recompresses images as JPEG by stepping quality down, decodes subsampled thumbnails, snapshots
 * views and reads the screen size. createSquareIndexDrawable chains createRecIndexBitmap,
 * scaleMixedBitmap and convertBitmap2Drawable. sPaint, sCanvas and sMatrix are static objects
 * shared by those steps and reset or repointed on each call, so calls using them must not overlap
 * across threads. Several methods recycle the bitmap they are given and return a new one.
 */
package com.xh.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.xh.common.base.XHApplication;
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.ztkt.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 本类是图片处理类
 */
public class BitmapUtils{
    /**
     * Paint对象
     */
    public static TextPaint sPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    /**
     * 混合
     */
    private static final String MIXED_BITMAP = "mixedBitmap";

    /**
     * Canvas对象，绘制方格索引图使用
     */
    private static Canvas sCanvas = new Canvas();

    /**
     * Matrix对象，绘制方格索引图使用
     */
    private static Matrix sMatrix = new Matrix();

    /**
     * 方格索引图设计宽度，单位是dp
     */
    public static int SQUARE_INDEX_WIDTH = 28;

    /**
     * 方格索引图设计高度，单位是dp
     */
    public static int SQUARE_INDEX_HEIGHT = 28;

	private static final String LATEX_TAG = Build.MODEL+"_latex";

    private BitmapUtils() {
    }

    /**
     * 方格索引图图片绘制
     *
     * @param drawableResId drawableResId
     * @param color         color
     * @param drawnTxt      drawnTxt
     * @param sx            sx
     * @param sy            sy
     * @return Drawable
     */
    public static Drawable createSquareIndexDrawable(int drawableResId, int color, String drawnTxt,
                                                     float sx, float sy) {
        // If the resource cannot be decoded, null passes through the scaling step and the drawable
        // is built around a null bitmap.
        Context context = Utils.getContext();
        Bitmap bitmap = createRecIndexBitmap(context, drawableResId, color, drawnTxt);
        bitmap = scaleMixedBitmap(bitmap, sx, sy, SQUARE_INDEX_WIDTH, SQUARE_INDEX_HEIGHT);

        return convertBitmap2Drawable(bitmap);
    }

    /**
     * Bitmap转Drawable
     *
     * @param bitmap bitmap
     * @return Drawable
     */
    public static Drawable convertBitmap2Drawable(Bitmap bitmap) {
        // Bounds are set to the bitmap's pixel size only when a bitmap exists; a null input leaves
        // the bounds unset.
        BitmapDrawable drawable = new BitmapDrawable(Utils.getContext().getResources(), bitmap);
        if (bitmap != null) {
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        return drawable;
    }

    /**
     * 图片缩放
     *
     * @param bitmap bitmap
     * @param sx     sx
     * @param sy     sy
     * @return Bitmap
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float sx, float sy) {
        if (bitmap == null) {
            return null;
        }

        // Unit scale returns the same instance without copying or recycling it.
        if (sx == 1.0F && sy == 1.0F) {
            return bitmap;
        }

        // sMatrix is also used by createRecIndexBitmap, so it is reset here to drop any earlier
        // transform.
        sMatrix.reset();
        sMatrix.postScale(sx, sy);

        // Filtered copy at the scaled size, e.g. 100×50 with sx 1.5 and sy 2 gives 150×100.
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                sMatrix, true);
        // The input is recycled after copying, so callers must stop using the bitmap they passed
        // in and keep only the returned one.
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }

        return newBitmap;
    }

    /**
     * 混合图片缩放
     *
     * @param sx           sx
     * @param sy           sy
     * @param designWidth  designWidth
     * @param designHeight designHeight
     */
    public static Bitmap scaleMixedBitmap(Bitmap sourceBitmap, float sx, float sy,
                                          int designWidth, int designHeight) {
        if (sourceBitmap == null) {
            return null;
        }

		LogUtils.i(MIXED_BITMAP, "源bitmap = ["+sourceBitmap.getWidth()+"_"+sourceBitmap.getHeight()+"], " + "sx = [" + sx + "], sy = [" + sy + "], " + "designWidth = ["
				+ designWidth + "], designHeight = [" + designHeight + "]");

		// In this mode sx and sy become multipliers of the design size: dividing by the source
		// size makes the output width sx times the pixel size of designWidth whatever the source
		// width, so sx 1 maps the bitmap exactly to the design size. Otherwise sx and sy scale the
		// source pixels directly.
		if (TextViewAdaptationUtil.isNoteCreatedNewVersion()) {
            sx = sx * TextViewAdaptationUtil.dpSpToPxForcePrecision(designWidth) / sourceBitmap.getWidth();
            sy = sy * TextViewAdaptationUtil.dpSpToPxForcePrecision(designHeight) / sourceBitmap.getHeight();
        }

        // Reassigning matters because the old bitmap may have been recycled; the second log then
        // reports the final size.
        sourceBitmap = scaleBitmap(sourceBitmap, sx, sy);
		LogUtils.i(MIXED_BITMAP, "mixed_bitmap = ["+sourceBitmap.getWidth()+"_"+sourceBitmap.getHeight()+"], "+"sx = ["+sx + "], sy = ["+ sy + "], " + "designWidth = ["
				+designWidth + "], designHeight = ["+designHeight+"]");

        return sourceBitmap;
    }

    /**
     * 图片方格索引(数字和背景图(方形索引图片))
     *
     * @param context       context
     * @param drawableResId drawableResId
     * @param color         color
     * @param indexTxt      indexTxt
     * @return Bitmap
     */
    public static Bitmap createRecIndexBitmap(Context context, int drawableResId, int color,
                                              String indexTxt) {
        // 将图片转换成位图。
        Bitmap sourceBitmap = BitmapFactory.decodeResource(context.getResources(), drawableResId);
        // A resource that fails to decode yields null rather than an empty bitmap.
        if (sourceBitmap == null) {
            return null;
        }
        // 对这个位图的缩放变换进行设置
        sMatrix.reset();

        int width = sourceBitmap.getWidth();
        int height = sourceBitmap.getHeight();
        // drawableResId的宽度和高度，就是canvas canvasBitmap的宽度和高度。
        Bitmap canvasBitmap = Bitmap.createBitmap(width, height, sourceBitmap.getConfig());
        // The shared sCanvas is repointed at the new bitmap, which has the source's size and
        // config, so all drawing below lands in it.
        sCanvas.setBitmap(canvasBitmap);

        // 画Text(索引文字)
        sPaint.setColor(color);
        // The text size is the dp_18 dimension converted to whole pixels.
        int textMaxWidth = context.getResources().getDimensionPixelSize(R.dimen.dp_18);
        sPaint.setTextSize(textMaxWidth);

        // With empty or null text neither the background image nor the text is drawn, so the
        // result is a blank bitmap of the source's size.
        if (!TextUtils.isEmpty(indexTxt)) {
            float textWidth = sPaint.measureText(indexTxt, 0, indexTxt.length());
            // ascent is negative, so descent minus ascent is the full line height.
            float textHeight = sPaint.descent() - sPaint.ascent();
            // 画索引底图
            sCanvas.drawBitmap(sourceBitmap, sMatrix, sPaint);
            // 画索引文字
            float y = (height >> 1) - sPaint.descent() + textHeight / 2;
            // x puts the measured text's middle at width/2, and the baseline y = height/2 -
            // descent + textHeight/2 centres the ascent-to-descent box vertically; e.g. height 56,
            // ascent -15, descent 5 gives textHeight 20 and y 33, so the box spans 18 to 38 around
            // 28.
            sCanvas.drawText(indexTxt, 0, indexTxt.length(), (width >> 1) - textWidth / 2, y, sPaint);
        }

        // The decoded source is not needed once drawn into canvasBitmap, so it is recycled and
        // only the new bitmap is returned.
        if (!sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
        }

        return canvasBitmap;
    }

    /**
     * 按比例重新生成
     *
     * @param image image
     */
    public static void compressImage(File image) {
        // The file is decoded fully and rewritten in place as JPEG, whatever its original format.
        Bitmap bmp = BitmapFactory.decodeFile(image.getAbsolutePath());
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        int options = 80;
        // Quality steps down by 10 from 80 while the output exceeds 200 KB by integer KB, so
        // anything under 201 KB passes; quality goes 80, 70, ..., 10, 0 at the lowest.
        while (baos.toByteArray().length / 1024 > 200 && options > 0) {
            baos.reset();
            options -= 10;
            bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        FileOutputStream fos = null;
        try {
            // The last attempt replaces the original file even when the size target was never
            // reached.
            fos = new FileOutputStream(image);
            fos.write(baos.toByteArray());
            fos.close();
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // On success the stream is already closed; this close covers the path where writing
            // threw.
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * 压缩图片
     *
     * @param bitmap bitmap
     * @return Bitmap
     */
    public static Bitmap compressImage(Bitmap bitmap) {
        // Returns a newly decoded bitmap from the JPEG bytes; the input bitmap is not recycled.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        // stop once quality is exhausted so compress() never gets a negative quality
        while (baos.toByteArray().length / 1024 > 100 && options >= 0) {
            // Each pass compresses at the current quality and then lowers it, so the first pass
            // repeats quality 100 and the last tried is 0; the threshold is 100 KB by integer KB.
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }
        // Decoding turns the compressed bytes back into a Bitmap, which keeps the JPEG artifacts
        // but takes as much memory as any bitmap of that size.
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        return BitmapFactory.decodeStream(isBm, null, null);
    }

    /**
     * Decodes a file subsampled so its longer side roughly fits 480 wide or 800 high, then
     * recompresses it through compressImage(Bitmap).
     */
    private Bitmap getimage(String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 开始读入图片，此时把options.inJustDecodeBounds 设回true了
        newOpts.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // allocated.
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);

        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 800;// 这里设置高度为800f
        float ww = 480;// 这里设置宽度为480f
        // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;// be=1表示不缩放
        // The factor comes from the longer side, truncated: 1920×1080 gives be = 1920/480 = 4; a
        // square image matches neither branch and keeps be = 1, and any result below 1 is raised
        // to 1.
        if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0)
            be = 1;
        newOpts.inSampleSize = be;// 设置缩放比例
        // 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        bitmap = compressImage(bitmap);
        return bitmap;
    }

    /**
     * 获取view显示区域的bitmap
     *
     * @param view view
     * @return Bitmap
     */
    public static Bitmap getBitmapFromView(View view) {
        // Views not yet laid out have zero size and give null instead of an empty bitmap.
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        int width = view.getWidth();
        int height = view.getHeight();

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Filling white first makes transparent parts of the view come out white in the snapshot.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;

    }

    /**
     * 获得缩放过后的图片
     *
     * @param imagePath 图片路径
     * @param width     图片width
     * @param height    图片height
     * @return Bitmap
     */
    public static Bitmap getImageThumbnail(String imagePath, int width, int height) {
        Bitmap bitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        bitmap = BitmapFactory.decodeFile(imagePath, options);
        options.inJustDecodeBounds = false;
        // The sample size is the smaller of the two integer ratios so neither side drops below the
        // target before cropping: 4000×3000 into 200×200 gives ratios 20 and 15, so inSampleSize
        // 15, which the decoder may round down to a power of two.
        int hRatio = options.outHeight / height;
        int wRatio = options.outWidth / width;
        int ratio = wRatio < hRatio ? wRatio : hRatio;
        options.inSampleSize = ratio > 0 ? ratio : 1;
        bitmap = BitmapFactory.decodeFile(imagePath, options);
        // extractThumbnail centre-crops to exactly width×height and, with OPTIONS_RECYCLE_INPUT,
        // recycles the intermediate decoded bitmap.
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }

    /**
     * 获取屏幕宽
     *
     * @return 屏幕宽
     */
    public static int getWindowWidth() {
        // Pixel size of the default display, read through the application's WindowManager.
        return ((WindowManager) XHApplication.getXhBaseApplication().getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
    }

    /**
     * 获取屏幕高
     *
     * @return 屏幕高
     */
    public static int getWindowHeight() {
        return ((WindowManager) XHApplication.getXhBaseApplication().getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
    }

    /**
     * 缩小图像 scale 小于1
     *
     * @param bitmap 图片
     * @param scale  缩放大小
     * @return 新bitmap
     */
    public static Bitmap small(Bitmap bitmap, float scale) {
        // Unlike scaleBitmap, this uses its own Matrix and leaves the input bitmap unrecycled; any
        // scale is applied, and values above 1 enlarge.
        Matrix m = new Matrix();
        m.postScale(scale, scale); //长和宽放大缩小的比例
        Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                m, true);
        return resizeBmp;
    }

    /**
     * 根据ResId创建Bitmap
     *
     * @param ResId ResId
     * @return Bitmap
     */
    public static Bitmap createBitmap(int ResId) {
        // Returns null if the resource cannot be decoded as a bitmap.
        Bitmap bm = BitmapFactory.decodeResource(Utils.getContext().getResources(), ResId);
        return bm;
    }
}
