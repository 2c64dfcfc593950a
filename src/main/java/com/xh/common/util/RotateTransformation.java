/*
 * Glide bitmap transformation tied to one image file. Each transform reads the file's EXIF
 * orientation, turns it into degrees, builds a Matrix from them and redraws the incoming bitmap
 * through Bitmap.createBitmap. The file path also serves as the transformation's id, which Glide
 * uses in its cache key.
 */
package com.xh.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.io.IOException;

/**
 * Glide旋转图片对象
 */

public class RotateTransformation extends BitmapTransformation implements Transformation<Bitmap> {

    /**
     * Local file path that ExifInterface reads and getId returns; the constructor stores it
     * without any check.
     */
    private String mImagePath;

    /**
     * 构造方法
     *
     * @param context   相关上下文
     * @param imagePath 目标地址
     */
    public RotateTransformation(Context context, String imagePath) {
        super(context);
        mImagePath = imagePath;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap inputBitmap, int outWidth, int outHeight) {
        Bitmap outBitmap = inputBitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(getDegree());
        matrix.setScale(1.f, 1.f);
        Bitmap mTransformedBitmap = inputBitmap;
        // If createBitmap throws, the stack trace is printed and the input bitmap is returned
        // unchanged.
        try {
            //按照Matrix所代表的矩阵对Bitmap进行变换
            outBitmap = Bitmap.createBitmap(mTransformedBitmap, 0, 0,
                    mTransformedBitmap.getWidth(), mTransformedBitmap.getHeight(), matrix, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outBitmap;
    }

    /**
     * 从图片的EXIF信息读取旋转角度
     *
     * @return 旋转角度
     */
    private int getDegree() {
        // The default of 0 also stands when the file can't be read or its orientation is normal,
        // undefined or a mirror value, because only the three rotate tags are matched; for
        // example, ROTATE_90 gives 90.
        int rotate = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(mImagePath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotate;
    }

    @Override
    public String getId() {
        return mImagePath;
    }
}
