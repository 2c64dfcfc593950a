/*
 * Resolves short activity names to fully qualified class names in the picture-processing package
 * and launches them with explicit intents, so callers need no compile-time reference to those
 * activity classes. It also holds the intent extra keys, request and result codes and the
 * broadcast action string used between the launching screens and those activities. Both launch
 * methods pass the short name through getClassName before starting the intent.
 */
package com.xh.common.constants;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.log.HLog;

public class PictureProcessActivityHelper {

    public static final String EXTRA_PIC_PATH = "picPath";

    public static final String PHOTO_TEMP_TAG = "PHOTO_TEMP_TAG";
    public static final int FILE_SELECT_CODE = 2000;

    // 编辑
    public static final int REQUEST_EDIT_CODE = 200;
    public static final int RESULT_EDIT_CODE = 300;

    // 拍照
    public static final int REQUEST_TAKE_CAMERA_CODE = 100;

    // 裁剪
    public static final int REQUEST_CODE_CROP = 101;

    //相机Result Action
    public static final String ACTION_TAKE_CAMERA_RESULT_RECEIVER = "actionTakeCameraResultReceiver";

    public static final String PATH = "path";
    public static final String WIDTH = "width";
    public static final String HEIGHT = "height";
    public static final String CROP_IMAGE_ACTIVITY = "CropImageActivity";
    public static final String GL_SURFACE_CAMERA_ACTIVITY = "GLSurfaceCameraActivity";
    public static final String IMAGE_GALLERY_ACTIVITY = "ImageGalleryActivity";
    public static final String TAKE_CAMERA_ACTIVITY = "TakeCameraActivity";


    // 拍照
    public static final int REQUEST_CODE_TAKE_CAMERA = 15;
    public static final int RESULT_CODE_TAKE_CAMERA= 16;

    /**
     * Matches the exact short name against the four name constants; any other value, including
     * null, falls through to an empty string.
     */
    public static String getClassName(String simpleActivityName){
        if (TextUtils.equals(CROP_IMAGE_ACTIVITY, simpleActivityName)){
            return "com.xh.pictureprocess.ui.impl.CropImageActivity";
        } else if (TextUtils.equals(GL_SURFACE_CAMERA_ACTIVITY, simpleActivityName)){
            return "com.xh.pictureprocess.ui.impl.GLSurfaceCameraActivity";
        } else if (TextUtils.equals(IMAGE_GALLERY_ACTIVITY, simpleActivityName)){
            return "com.xh.pictureprocess.ui.impl.ImageGalleryActivity";
        } else if (TextUtils.equals(TAKE_CAMERA_ACTIVITY, simpleActivityName)){
            return "com.xh.pictureprocess.ui.impl.TakeCameraActivity";
        }
        return "";
    }

    /**
     * Starts the target from whichever activity AppManager reports as current, so no caller
     * context is needed; when none is current the intent is dropped without starting anything.
     */
    public static void jump(String simpleActivityName, Intent intent){
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        if (activity == null) {
            return;
        }
        intent.setClassName(activity, getClassName(simpleActivityName));
        activity.startActivity(intent);
    }

    /**
     * Unlike jump, this uses the caller's activity, which must be non-null because its local class
     * name is logged first; the result comes back to that activity's onActivityResult with
     * requestCode.
     */
    public static void jumpForResult(Activity activity, String simpleActivityName, int requestCode, Intent intent){
        HLog.d("TAG", "jumpForResult: activity=" + activity.getLocalClassName());
        intent.setClassName(activity, getClassName(simpleActivityName));
        activity.startActivityForResult(intent, requestCode);
    }
}
