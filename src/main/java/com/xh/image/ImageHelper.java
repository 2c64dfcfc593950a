/*
 * Static entry points for image actions: taking a photo, selecting, previewing, cropping and
 * compressing. Each method passes its builder unchanged, with either the calling Activity or the
 * calling Fragment as host, to IMGUtils.start. Nothing else happens here. The five actions exist
 * in both Activity and Fragment forms, and the builder's type is the only thing that tells the
 * calls apart.
 */
package com.xh.image;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.xh.common.entity.builder.IMGCropBuilder;
import com.xh.common.entity.builder.IMGPreviewBuilder;
import com.xh.common.entity.builder.IMGSelectBuilder;
import com.xh.common.entity.builder.IMGTakePhotoBuilder;
import com.xh.common.entity.builder.IMGZipBuilder;
import com.xh.common.util.IMGUtils;

/**
 * 功能：对外提供图片操作的工具类
 *
 */
public class ImageHelper {

    /**
     * 调用其他应用的相机应用（support版本）
     * 1、跳转系统相机，并返回给用户所选的照片，或保存相片文件路径
     */
    public static void startTakePhoto(@NonNull Activity activity, IMGTakePhotoBuilder entity) {
        // The host and builder are passed on unchanged, with no null or content checks here.
        IMGUtils.start(activity, entity);
    }

    /**
     * 图片多选，选择后直接返回。
     * 1、至此系统相册，相机，tencent，camera等，提供已经写好的页面
     * 2、返回给用户所选的照片列表以及状态
     *
     * @param activity
     */
    public static void startImageSelect(@NonNull Activity activity, IMGSelectBuilder entity) {
        IMGUtils.start(activity, entity);
    }

    /**
     * 图片预览。
     * 1、网络地址可以进行图片预览
     * 2、本地照片地址
     */
    public static void startPreviewImage(@NonNull Activity activity, IMGPreviewBuilder entity) {
        IMGUtils.start(activity, entity);
    }

    /**
     * 裁剪图片
     * 暴露进出口，传入或者返回图片链接
     */
    public static void startCropImage(@NonNull Activity activity, IMGCropBuilder entity) {
        IMGUtils.start(activity, entity);
    }

    /**
     * 图片压缩
     *
     * @param activity
     * @param entity
     */
    public static void startZipImage(@NonNull Activity activity, IMGZipBuilder entity) {
        IMGUtils.start(activity, entity);
    }


    /**
     * 调用其他应用的相机应用（support版本）
     * 1、跳转系统相机，并返回给用户所选的照片，或保存相片文件路径
     */
    public static void startTakePhoto(@NonNull Fragment fragment, IMGTakePhotoBuilder entity) {
        // The Fragment form passes the fragment itself to IMGUtils.start, not its activity, so
        // IMGUtils.start is started from the fragment.
        IMGUtils.start(fragment, entity);
    }

    /**
     * 图片多选，选择后直接返回。
     * 1、至此系统相册，相机，tencent，camera等，提供已经写好的页面
     * 2、返回给用户所选的照片列表以及状态
     *
     * @param fragment
     */
    public static void startImageSelect(@NonNull Fragment fragment, IMGSelectBuilder entity) {
        IMGUtils.start(fragment, entity);
    }

    /**
     * 图片预览。
     * 1、网络地址可以进行图片预览
     * 2、本地照片地址
     */
    public static void startPreviewImage(@NonNull Fragment fragment, IMGPreviewBuilder entity) {
        IMGUtils.start(fragment, entity);
    }

    /**
     * 裁剪图片
     * 暴露进出口，传入或者返回图片链接
     */
    public static void startCropImage(@NonNull Fragment fragment, IMGCropBuilder entity) {
        IMGUtils.start(fragment, entity);
    }


    /**
     * 图片压缩
     *
     * @param fragment
     * @param entity
     */
    public static void startZipImage(@NonNull Fragment fragment, IMGZipBuilder entity) {
        // Same call as the Activity form of startZipImage, with the fragment passed as host.
        IMGUtils.start(fragment, entity);
    }
}
