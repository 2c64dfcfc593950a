/*
 * Opens the image screens from one static entry point, in an Activity form and a Fragment form
 * that follow the same steps. The concrete builder class chooses the target screen: take-photo,
 * select and zip builders share ImageActivity, while preview and crop builders each get their own
 * screen. The builder goes into the Intent whole as the "requestData" extra. Its request code is
 * used both as an extra and as the result code, so the caller can match the reply in
 * onActivityResult.
 */
package com.xh.common.util;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.xh.common.entity.builder.IMGBaseBuilder;
import com.xh.common.entity.builder.IMGCropBuilder;
import com.xh.common.entity.builder.IMGPreviewBuilder;
import com.xh.common.entity.builder.IMGSelectBuilder;
import com.xh.common.entity.builder.IMGTakePhotoBuilder;
import com.xh.common.entity.builder.IMGZipBuilder;
import com.xh.image.code.camera.ui.impl.ImageActivity;
import com.xh.image.code.crop.ui.impl.IMGCropActivity;
import com.xh.image.code.preview.ui.impl.IMGPreviewActivity;

/**
 * 图片处理的工具类。提供打开各个图片处理界面的统一入口方法。
 */

public final class IMGUtils {

    private static final String TAG = "IMGUtils";

    private IMGUtils() {
    }

    /**
     * 图片处理启动方法
     *
     * @param activity 通过Activity启动
     * @param builder  builder
     */
    public static void start(Activity activity, IMGBaseBuilder builder) {
        // A null activity or builder only logs and returns, so nothing starts and no result ever
        // arrives.
        if (builder == null || activity == null) {
            Log.e(TAG, "builder is null Or builder.getActivity is null");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("requestCode", builder.getRequestCode());
        // The checks run in order and the first matching subclass wins; for example, a zip builder
        // lands on ImageActivity, the same screen used for taking and selecting photos.
        if ((builder instanceof IMGTakePhotoBuilder) ||
                (builder instanceof IMGSelectBuilder) ||
                (builder instanceof IMGZipBuilder)
                ) {
            intent.setClass(activity, ImageActivity.class);
        } else if (builder instanceof IMGPreviewBuilder) {
            intent.setClass(activity, IMGPreviewActivity.class);
        } else if (builder instanceof IMGCropBuilder) {
            intent.setClass(activity, IMGCropActivity.class);
        }
        // The whole builder becomes the extra, so all its options travel with the Intent under the
        // key "requestData".
        intent.putExtra("requestData", builder);
        activity.startActivityForResult(intent, builder.getRequestCode());
    }

    /**
     * 图片处理启动方法
     *
     * @param fragment Fragment
     * @param builder  Builder
     */
    public static void start(Fragment fragment, IMGBaseBuilder builder) {
        if (builder == null || fragment == null) {
            Log.e(TAG, "builder is null Or builder.getActivity is null");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("requestCode", builder.getRequestCode());
        if ((builder instanceof IMGTakePhotoBuilder) ||
                (builder instanceof IMGSelectBuilder) ||
                (builder instanceof IMGZipBuilder)
                ) {
            intent.setClass(fragment.getActivity(), ImageActivity.class);
        } else if (builder instanceof IMGPreviewBuilder) {
            intent.setClass(fragment.getActivity(), IMGPreviewActivity.class);
        } else if (builder instanceof IMGCropBuilder) {
            intent.setClass(fragment.getActivity(), IMGCropActivity.class);
        }
        intent.putExtra("requestData", builder);
        // Starting through the Fragment rather than its Activity sends the result back to this
        // Fragment's onActivityResult with the same request code.
        fragment.startActivityForResult(intent, builder.getRequestCode());
    }

}
