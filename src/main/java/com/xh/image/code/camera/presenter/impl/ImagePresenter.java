/*
 * Drives the image picker screen. dealIntent reads the request code and a serializable builder
 * from the launching intent, then stores the mode flags (selectMode, canPreview, canCrop, canZip,
 * needCamera, max count) and tells the view to open the grid, take a photo or zip a file. The
 * later view callbacks (grid taps, the camera tile, the finish button, and returns from preview,
 * crop or the camera) read those flags. Each follows a chain of preview, then crop, then zip, then
 * return, where each step starts the next screen through IMGUtils.start and stops there. Results
 * go back through mView.successFinish with a "data" extra that holds one path or a list of paths.
 * dealIntent must run before the other methods because they read the fields it sets.
 */
package com.xh.image.code.camera.presenter.impl;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.xh.common.entity.IMGImageEntity;
import com.xh.common.entity.IMGImageFolderEntity;
import com.xh.common.entity.builder.IMGCropBuilder;
import com.xh.common.entity.builder.IMGMultiPreviewBuilder;
import com.xh.common.entity.builder.IMGMultiSelectBuilder;
import com.xh.common.entity.builder.IMGPreviewBuilder;
import com.xh.common.entity.builder.IMGSelectBuilder;
import com.xh.common.entity.builder.IMGSinglePreviewBuilder;
import com.xh.common.entity.builder.IMGSingleSelectBuilder;
import com.xh.common.entity.builder.IMGTakePhotoBuilder;
import com.xh.common.entity.builder.IMGTitleSetBuilder;
import com.xh.common.entity.builder.IMGZipBuilder;
import com.xh.common.exception.IMGException;
import com.xh.common.util.IMGUtils;
import com.xh.image.code.adapter.IMGImageAdapter;
import com.xh.image.code.callback.IMGImageSelectListener;
import com.xh.image.code.callback.IMGLocalImageLoadListener;
import com.xh.image.code.callback.IMGOnCameraClickListener;
import com.xh.image.code.callback.IMGOnFolderItemClickListener;
import com.xh.image.code.callback.IMGOnItemClickListener;
import com.xh.image.code.callback.IMGStringAble;
import com.xh.image.code.callback.IMGZipListener;
import com.xh.image.code.camera.model.IImageModel;
import com.xh.image.code.camera.model.impl.ImageModel;
import com.xh.image.code.camera.presenter.IImagePresenter;
import com.xh.image.code.camera.ui.IImageView;
import com.xh.image.code.camera.ui.impl.ImageActivity;
import com.xh.image.code.zip.IMGImageZipTask;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ImagePresenter extends XhBasePresenter<IImageView> implements IImagePresenter, IMGImageSelectListener, IMGOnFolderItemClickListener, IMGOnCameraClickListener, IMGOnItemClickListener, IMGStringAble<IMGImageEntity> {
    /**
     * Log tag built from the runtime class name, so a subclass logs under its own name.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * 1 means single select and 2 means multi select. A multi builder whose max is 1 is turned
     * into 1, and the take-photo request forces 1, so follow-ups take the single-path branches.
     */
    private int selectMode;
    private int maxMultiChooseCount;
    /**
     * Scratch field that each result path overwrites with a fresh Intent before handing it to the
     * view.
     */
    private Intent intent;
    private boolean needCamera;
    private boolean canCrop, canZip, canPreview;
    /**
     * Set by the view through setTakePhotoPath, and read by setTakePhotoSuccess, so the path must
     * be stored first.
     */
    private String takePhotoPath;
    /**
     * Paths chosen so far, carried between the grid and the preview screen. They are seeded from
     * the multi builder, rebuilt from the grid in setTakePhotoSuccess and replaced by the preview
     * result in previewBack.
     */
    private List<String> selectList;
    private int dividerSize;
    private int spanCount;
    /**
     * 请求码，用于区分接口操作
     */
    private short requestCode;
    /**
     * 处理标题
     */
    private IMGTitleSetBuilder titleSetBuilder;
    /**
     * Supplies the local folder list to loadImages through an async listener.
     */
    private IImageModel mCameraModel = new ImageModel();

    public ImagePresenter() {
    }

    @Override
    public void dealIntent(Intent intent) {
        // A missing extra yields 0, which counts as invalid: the screen finishes with an error and
        // nothing else is set.
        requestCode = intent.getShortExtra("requestCode", (short) 0);
        if (requestCode == 0) {
            // This reassigns the parameter, not the field, and uses it as the error result.
            intent = new Intent();
            intent.putExtra("data", "参数错误");
            mView.errorFinish(intent);
            Log.e(TAG, "参数错误");
            return;
        }
        switch (requestCode) {
            // 选择图片
            case 10002:
                titleSetBuilder = IMGTitleSetBuilder.init();
                // For the select request, requestData is expected to hold an IMGSelectBuilder. Its
                // subtype is then cast according to selectMode.
                IMGSelectBuilder builder = (IMGSelectBuilder) intent.getSerializableExtra("requestData");
                // 选择模式
                selectMode = builder.getSelectMode();
                dividerSize = builder.getDividerSize();
                spanCount = builder.getSpanCount();
                // 是否需要相机按钮
                needCamera = builder.needCamera();
                canPreview = builder.canPreview();
                // 选取模式判定
                switch (selectMode) {
                    // 单选模式
                    case 1:
                        IMGSingleSelectBuilder singleSelectBuilder = (IMGSingleSelectBuilder) builder;
                        canCrop = singleSelectBuilder.canCrop();
                        canZip = singleSelectBuilder.canZip();
                        break;
                    // 多选模式
                    case 2:
                        IMGMultiSelectBuilder multiSelectBuilder = (IMGMultiSelectBuilder) builder;
                        maxMultiChooseCount = multiSelectBuilder.getMaxCount();
                        selectList = multiSelectBuilder.getSelectList();
                        // Example: a multi select with max 1 runs as single select, so finishing
                        // returns one path string instead of a list and taps open the single
                        // preview.
                        if (maxMultiChooseCount == 1) {
                            selectMode = 1;
                        }
                        break;
                    default:
                        break;
                }
                titleSetBuilder.setTitle("选择照片");
                mView.initTitle(titleSetBuilder);
                mView.selectImage();
                break;
            // 拍照
            case 10001:
                // The photo flags are read from the builder, and selectMode is forced to 1, so
                // setTakePhotoSuccess and previewBack take their single-image branches.
                mView.takePhoto();
                IMGTakePhotoBuilder takePhotoBuilder = (IMGTakePhotoBuilder) intent.getSerializableExtra("requestData");
                canPreview = takePhotoBuilder.canPreview();
                canCrop = takePhotoBuilder.canCrop();
                canZip = takePhotoBuilder.canZip();
                selectMode = 1;
                break;
            // 压缩
            case 10006:
                titleSetBuilder = IMGTitleSetBuilder.init().setTitle("压缩");
                mView.initTitle(titleSetBuilder);
                IMGZipBuilder zipBuilder = (IMGZipBuilder) intent.getSerializableExtra("requestData");
                // Zipping starts at once. The result or the fallback path is delivered from the
                // zip listener callbacks.
                zip(zipBuilder.getPath());
                break;
            default:
                break;
        }
    }

    @Override
    public int getDividerSize() {
        return dividerSize;
    }

    @Override
    public int getSpanCount() {
        return spanCount;
    }

    @Override
    public int getSelectMode() {
        return selectMode;
    }

    @Override
    public int getMaxMultiChooseCount() {
        return maxMultiChooseCount;
    }

    @Override
    public boolean isNeedCamera() {
        return needCamera;
    }

    /**
     * Maps the exception to a message in "data": an IMGException keeps its own message, a missing
     * camera app gets a fixed text, and anything else prints its stack trace.
     */
    @Override
    public void takePhotoException(Exception e) {
        intent = new Intent();
        if (e instanceof IMGException) {
            intent.putExtra("data", e.getMessage());
        } else if (e instanceof ActivityNotFoundException) {
            intent.putExtra("data", "未找到相机应用");
        } else {
            intent.putExtra("data", "未知错误，请看日志");
            e.printStackTrace();
        }
        mView.showProgress();
        mView.errorFinish(intent);
    }

    @Override
    public void onResultError(int requestCode, int resultCode, Intent data) {
        // 根据（自己App内）请求码来处理返回数据
        switch (requestCode) {
            // When this screen was opened only to take a photo, the camera's result code and data
            // are passed straight back and the activity finishes. Otherwise a cancel toast is
            // shown.
            case 10001:
                if (this.requestCode == 10001) {
                    ((ImageActivity) mView).setResult(resultCode, data);
                    ((ImageActivity) mView).finish();
                } else {
                    mView.showToast("取消");
                }
                break;
            case 10003:
                // Only in take-photo mode is the camera relaunched for this request code.
                if (this.requestCode == 10001) {
                    mView.takePhoto();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setTakePhotoPath(String path) {
        this.takePhotoPath = path;
    }

    /**
     * Follow-up steps run in priority order: preview, then crop, then zip. The plain path is
     * returned only when none is enabled. In multi select, that plain path is added to the
     * current choices instead of finishing.
     */
    @Override
    public void setTakePhotoSuccess() {
        // 将照片添加到本地相册
        mView.scannerCameraImage(takePhotoPath);
        if (canPreview) {
            IMGPreviewBuilder builder;
            // In select mode the preview shows the current grid choices plus the new photo.
            // selectList is first rebuilt from the grid. Example: with A and B chosen, selectList
            // becomes [A, B] and the list becomes [photo, A, B]. That same list is passed as both
            // preview and selection, so the photo shows as chosen.
            if (requestCode == 10002) {
                List<IMGImageEntity> selectImageList = mView.getSelectImage();
                IMGImageEntity cameraImage = new IMGImageEntity(takePhotoPath);
                if (selectImageList == null) selectImageList = new ArrayList<>();
                if (selectList == null) {
                    selectList = new ArrayList<>();
                }
                selectList.clear();
                for (IMGImageEntity entity : selectImageList) {
                    selectList.add(entity.getImgPath());
                }
                // Whether the photo is skipped as a duplicate depends on IMGImageEntity equality.
                if (!selectImageList.contains(cameraImage)) {
                    selectImageList.add(0, cameraImage);
                }
                builder = IMGMultiPreviewBuilder.init().canChoose().maxCount(maxMultiChooseCount)
                        .preview(selectImageList, this).select(selectImageList, this);
            } else {
                builder = IMGSinglePreviewBuilder.init().preview(takePhotoPath).canChoose();
            }
            IMGUtils.start(((ImageActivity) mView), builder);
            return;
        }
        if (canCrop) {
            IMGCropBuilder cropBuilder = IMGCropBuilder.init().path(takePhotoPath);
            IMGUtils.start(((ImageActivity) mView), cropBuilder);
            return;
        } else if (canZip) {
            zip(takePhotoPath);
            return;
        }
        intent = new Intent();
        // In multi select from the grid, the photo is added to the choices and the screen stays
        // open for more picks.
        if (requestCode == 10002 && selectMode == 2) {
            mView.addChoose(new IMGImageEntity(takePhotoPath));
            return;
        }
        intent.putExtra("data", takePhotoPath);
        mView.successFinish(intent);
    }

    @Override
    public void loadImages(FragmentActivity activity) {
        mView.showProgress();
        // A progress indicator stays up until the model calls back with either the folders or an
        // error.
        mCameraModel.loadAllImage(activity, new IMGLocalImageLoadListener() {
            @Override
            public void loadComplete(List<IMGImageFolderEntity> folderEntities) {
                mView.hideProgress();
                // A null folder list shows an empty grid and a toast, and the camera button is not
                // set up.
                if (folderEntities == null) {
                    mView.showImage(new ArrayList<IMGImageEntity>());
                    mView.showToast("相册为空");
                    return;
                }
                // The first folder fills the grid and all folders are bound to the folder chooser.
                mView.initCameraButton();
                // 初始化（本地）照片列表信息（默认显示第一个文件夹）
                mView.showImage(folderEntities.get(0).getLocalImageList());
                // 绑定文件夹列表
                mView.bindFolder(folderEntities);

                // 检测是否有已经选中的照片
                if (selectList != null) {
                    // Earlier chosen paths from the builder or a preview return are wrapped as
                    // entities so the grid shows them as selected.
                    List<IMGImageEntity> list = new ArrayList<>(selectList.size());
                    for (int i = 0; i < selectList.size(); i++) {
                        list.add(new IMGImageEntity(selectList.get(i)));
                    }
                    mView.bindChoose(list);
                }
            }

            @Override
            public void error() {
                mView.hideProgress();
            }
        });
    }

    @Override
    public void previewSelect(IMGImageAdapter mAdapter) {
        // Does nothing unless preview is enabled. The single mode previews the adapter's one
        // choice and the multi mode previews all the adapter's choices.
        if (!canPreview) return;
        IMGPreviewBuilder builder = null;
        switch (selectMode) {
            case 1:
                IMGImageEntity currentEntity = mAdapter.getSingleChoseImage();
                builder = IMGSinglePreviewBuilder.init().canChoose()
                        .preview(currentEntity.getImgPath());
                break;
            case 2:
                // Same path extraction as this class's own toString.
                builder = IMGMultiPreviewBuilder.init().preview(mAdapter.getSelectImageList(), new IMGStringAble<IMGImageEntity>() {
                    @Override
                    public String toString(IMGImageEntity o) {
                        return o.getImgPath();
                    }
                });
                break;
            default:
                break;
        }
        IMGUtils.start(((ImageActivity) mView), builder);
    }

    @Override
    public void onItemClick(int position, List<IMGImageEntity> list) {
        // A tap on a grid item only opens a preview, and only when preview is enabled.
        if (!canPreview) return;
        switch (selectMode) {
            case 1:
                IMGImageEntity entity = list.get(position);
                singlePreview(entity);
                break;
            case 2:
                multiPreview(position, list);
                break;
            default:
                break;
        }
    }

    @Override
    public void selectPhotoFinish(IMGImageAdapter mAdapter) {
        switch (selectMode) {
            case 1:
                singleChooseFinish(mAdapter);
                break;
            case 2:
                multiChooseFinish(mAdapter);
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
    }

    @Override
    public void previewBack(Intent data) {
        switch (selectMode) {
            case 1:
                List<String> previewSingeList = data.getStringArrayListExtra("data");
                // A preview return with no paths leaves the screen open. A single empty path is
                // only logged.
                if (previewSingeList.size() <= 0) return;
                String singChoosePath = previewSingeList.get(0);
                if (!TextUtils.isEmpty(singChoosePath)) {
                    if (canCrop) {
                        IMGCropBuilder builder = IMGCropBuilder.init().path(singChoosePath);
                        IMGUtils.start((ImageActivity) mView, builder);
                        return;
                    } else if (canZip) {
                        zip(singChoosePath);
                        return;
                    }
                    data = new Intent();
                    data.putExtra("data", singChoosePath);
                    mView.successFinish(data);
                } else {
                    Log.e(TAG, "图片单张选取(预览)确定,但是选中的图片为空");
                }
                break;
            case 2:
                // Multi mode replaces selectList with the paths kept in preview. An empty result
                // clears all choices in the grid.
                selectList = data.getStringArrayListExtra("data");
                if (selectList == null || selectList.isEmpty()) {
                    List<IMGImageEntity> emptyList = new ArrayList<>(0);
                    mView.bindChoose(emptyList);
                    return;
                }
                // Example with max 9: nine kept paths finish at once with the list, while three
                // kept paths rebind the grid so the user can keep picking.
                if (selectList.size() == maxMultiChooseCount) {
                    data = new Intent();
                    data.putStringArrayListExtra("data", (ArrayList<String>) this.selectList);
                    mView.successFinish(data);
                } else {
                    List<IMGImageEntity> chooseList = new ArrayList<>(selectList.size());
                    for (int i = 0; i < selectList.size(); i++) {
                        chooseList.add(new IMGImageEntity(selectList.get(i)));
                    }
                    mView.bindChoose(chooseList);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void cropBack(Intent data) {
        // With zipping enabled, the crop output path is zipped and returned from the zip
        // callbacks. Otherwise the crop result intent is returned as is.
        if (canZip) {
            zip(data.getStringExtra("data"));
            return;
        }
        intent = new Intent();
        data.putExtra("data", data.getStringExtra("data"));
        mView.successFinish(data);
    }

    @Override
    public void onImageSelect(boolean hasSelect, int count) {
        // Example: multi mode, 3 chosen, max 9 gives the label "(3/9)预览". The confirm title text
        // appears only while something is chosen.
        if (hasSelect) {
            titleSetBuilder.setRightTxt("确定");
            mView.initTitle(titleSetBuilder);
            if (canPreview) {
                switch (selectMode) {
                    case 1:
                        mView.updatePreviewText("预览");
                        break;
                    case 2:
                        mView.updatePreviewText(String.format(Locale.CHINA, "(%d/%d)预览", count, maxMultiChooseCount));
                        break;
                    default:
                        break;
                }
            } else {
                mView.updatePreviewText("");
            }
        } else {
            titleSetBuilder.setRightTxt("");
            mView.initTitle(titleSetBuilder);
        }
    }

    @Override
    public void onItemClick(String key, List<IMGImageEntity> images) {
        mView.updateFolderName(key);
        mView.showImage(images);
    }

    @Override
    public void onCameraClick() {
        // The camera tile is blocked once the grid's selection size equals maxMultiChooseCount.
        if (mView.getSelectImage() != null && mView.getSelectImage().size() == maxMultiChooseCount) {
            mView.showToast("已经到了最大选取张数!");
            return;
        }
        mView.takePhoto();
    }

    /**
     * Lets the preview builders turn entities into path strings.
     */
    @Override
    public String toString(IMGImageEntity o) {
        return o.getImgPath();
    }

    private void singlePreview(IMGImageEntity entity) {
        IMGSinglePreviewBuilder builder = IMGSinglePreviewBuilder.init().canChoose().preview(entity.getImgPath());
        IMGUtils.start((ImageActivity) mView, builder);
    }

    private void multiPreview(int position, List<IMGImageEntity> list) {
        // The preview opens at the tapped position over the whole list, with the grid's current
        // choices pre-selected and the same max count.
        IMGMultiPreviewBuilder builder = IMGMultiPreviewBuilder.init()
                .canChoose().current(position)
                .maxCount(maxMultiChooseCount)
                .select(mView.getSelectImage(), this)
                .preview(list, this);
        IMGUtils.start((ImageActivity) mView, builder);
    }

    private void singleChooseFinish(IMGImageAdapter mAdapter) {
        // A null adapter is ignored. Otherwise the same preview, crop, zip order applies to the
        // one chosen image.
        if (mAdapter == null) return;
        IMGImageEntity currentEntity = mAdapter.getSingleChoseImage();
        if (currentEntity != null) {
            if (canPreview) {
                IMGSinglePreviewBuilder builder = IMGSinglePreviewBuilder.init().preview(currentEntity.getImgPath()).canChoose();
                IMGUtils.start(((ImageActivity) mView), builder);
                return;
            } else if (canCrop) {
                IMGCropBuilder builder = IMGCropBuilder.init().path(currentEntity.getImgPath());
                IMGUtils.start(((ImageActivity) mView), builder);
                return;
            } else if (canZip) {
                zip(currentEntity.getImgPath());
                return;
            }
            intent = new Intent();
            intent.putExtra("data", currentEntity.getImgPath());
            mView.successFinish(intent);
        } else {
            Log.e(TAG, "图片单张选取确定,但是选中的图片为空");
        }
    }

    private void multiChooseFinish(IMGImageAdapter mAdapter) {
        // An empty or null selection is only logged and the screen stays open. Otherwise the
        // chosen paths are returned in adapter order.
        List<IMGImageEntity> selectImageList = mAdapter.getSelectImageList();
        if (selectImageList == null || selectImageList.isEmpty()) {
            Log.e(TAG, "图片多张选取确定,但是选中的图片为空");
            return;
        }
        List<String> data = new ArrayList<>();
        for (int i = 0; i < selectImageList.size(); i++) {
            data.add(selectImageList.get(i).getImgPath());
        }
        intent = new Intent();
        intent.putStringArrayListExtra("data", (ArrayList<String>) data);
        mView.successFinish(intent);
    }

    /**
     * 压缩图片
     *
     * @param path 图片路径
     */
    private void zip(final String path) {
        // An empty path or a missing file shows a toast and leaves the screen open, with no
        // result.
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            mView.showProgress();
            IMGImageZipTask zipTask = new IMGImageZipTask(new IMGZipListener() {
                @Override
                public void onSuccess(String zipResultPath) {
                    mView.hideProgress();
                    // With cropping enabled, the zip input is the cropped intermediate file, which
                    // is deleted once the zipped copy exists.
                    if (canCrop) {
                        if (new File(path).delete()) {
                            Log.e(TAG, "删除裁剪图片成功");
                        }
                    }
                    intent = new Intent();
                    intent.putExtra("data", zipResultPath);
                    mView.successFinish(intent);
                }

                @Override
                public void onError(String errorMsg) {
                    mView.hideProgress();
                    intent = new Intent();
                    intent.putExtra("data", path);
                    mView.successFinish(intent);
                }
            });
            // The task is given the source path. Its listener above runs when zipping ends.
            zipTask.execute(path);
        } else {
            mView.showToast("图片路径错误");
        }
    }
}
