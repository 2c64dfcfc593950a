/*
 * Android screen for picking local images, optionally with a camera shortcut, that acts as the
 * view for ImagePresenter. The activity builds views and forwards the launching intent, clicks and
 * activity results to the presenter. The presenter calls back into it to set the title, add the
 * camera and folder controls, fill the grid, bind folders and selections, and end the screen.
 * Results from the camera (10001), preview (10003, 10004) and crop (10005) screens come back
 * through onActivityResult and are routed by request code. successFinish and errorFinish set the
 * result and close the activity.
 */
package com.xh.image.code.camera.ui.impl;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.common.base.IMGBaseActivity;
import com.xh.common.entity.IMGImageEntity;
import com.xh.common.entity.IMGImageFolderEntity;
import com.xh.common.entity.builder.IMGTitleSetBuilder;
import com.xh.common.util.IMGFileUtils;
import com.xh.common.util.IMGScreenUtils;
import com.xh.common.widget.IMGDecoration;
import com.xh.common.widget.IMGTitleView;
import com.xh.common.widget.dialog.IMGFolderDialog;
import com.xh.image.R;
import com.xh.image.code.adapter.IMGImageAdapter;
import com.xh.image.code.callback.IMGImageSelectListener;
import com.xh.image.code.callback.IMGOnCameraClickListener;
import com.xh.image.code.callback.IMGOnFolderItemClickListener;
import com.xh.image.code.callback.IMGOnItemClickListener;
import com.xh.image.code.camera.presenter.impl.ImagePresenter;
import com.xh.image.code.camera.ui.IImageView;

import java.io.File;
import java.util.List;

public class ImageActivity extends IMGBaseActivity implements IImageView,View.OnClickListener{
    private LinearLayout mCameraContent;
    private RecyclerView mRecyclerImage;
    private IMGTitleView titleView;
    private IMGImageAdapter mAdapter;
    /**
     * Guards initCameraButton so the extra views are inflated, looked up and given listeners only
     * on the first call.
     */
    private boolean show=false;
    private LinearLayout mFolderLayout;
    private TextView mFolderName;
    private TextView mPreview;
    private IMGFolderDialog folderDialog;
    @Override
    public ImagePresenter initPresenter() {
        return new ImagePresenter();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.img_activity_camera;
    }



    @Override
    public void initView() {
        titleView = new IMGTitleView(this);
        mRecyclerImage=findViewById(R.id.rv_image_data);
        // mCameraContent must be assigned before the intent is passed on, because initCameraButton
        // reads its child count.
        mCameraContent=findViewById(R.id.ll_camera_content);


        ((ImagePresenter) presenter).dealIntent(getIntent());
    }

    @Override
    public void initTitle(IMGTitleSetBuilder setBuilder) {
        titleView.setTitleView(setBuilder).setClickListener(this);
        // mPreview stays null until initCameraButton runs, so a title set before that leaves the
        // preview label alone. After that, the label is visible only when the builder has
        // non-empty right text.
        if(mPreview!=null){
            if(TextUtils.isEmpty(setBuilder.getRightTxt())){
                mPreview.setVisibility(View.GONE);
            }else{
                mPreview.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void updateFolderName(String folderName) {
        if(mFolderName!=null){
            mFolderName.setText(folderName);
        }
        // Setting a folder name also closes an open folder dialog, so picking a folder both
        // relabels the row and dismisses the picker.
        if(folderDialog!=null&&folderDialog.isShowing()){
            folderDialog.dismiss();
        }
    }


    @Override
    public void updatePreviewText(String text) {
        if(mPreview!=null){
            mPreview.setText(text);
        }
    }

    @Override
    public void initCameraButton() {
        if(show){
            return;
        }
        show=true;
        // The stub layout is inflated and attached to mCameraContent only while the container
        // still has exactly two children, so an already attached stub is not added again.
        if(mCameraContent.getChildCount()==2){
            LayoutInflater.from(this).inflate(R.layout.img_view_stub_camera,mCameraContent);
        }
        mFolderLayout=findViewById(R.id.ll_folder_layout);
        mFolderName=findViewById(R.id.tv_folder_name);
        mPreview=findViewById(R.id.tv_preview_text);
        mFolderLayout.setOnClickListener(this);
        mPreview.setOnClickListener(this);
        // The preview label starts hidden; initTitle shows it once the title has right-side text.
        mPreview.setVisibility(View.GONE);
        folderDialog=new IMGFolderDialog(this);
        // The presenter is cast to the folder listener interface, so it must implement it or this
        // line throws ClassCastException.
        folderDialog.setOnItemClickListener((IMGOnFolderItemClickListener) presenter);
    }

    @Override
    public void takePhoto() {
        try {
            // The output file is created first and its Uri passed as EXTRA_OUTPUT, so the camera
            // writes the full image there. Its path is stored only after startActivityForResult
            // returns. Any exception from file creation or launching goes to takePhotoException
            // instead.
            File file= IMGFileUtils.createCameraFile(".JPG");
            Uri uri=Uri.fromFile(file);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, 10001);
            ((ImagePresenter) presenter).setTakePhotoPath(file.getPath());
        }catch (Exception e){
            ((ImagePresenter) presenter).takePhotoException(e);
        }
    }

    @Override
    public void selectImage() {
        ((ImagePresenter) presenter).loadImages(this);
    }

    @Override
    public void showImage(List<IMGImageEntity> imageEntities) {
        // The adapter, grid and decoration are set up once, from presenter settings, on the first
        // call. Later calls only replace the image list. The same span count feeds the grid and
        // the decoration so spacing matches the columns, and the divider size is converted from dp
        // to pixels.
        if(mAdapter==null){
            mAdapter=new IMGImageAdapter(this,((ImagePresenter) presenter).getSelectMode());
            mAdapter.setShowCamera(((ImagePresenter) presenter).isNeedCamera());
            mAdapter.setItemClickListener((IMGOnItemClickListener) presenter);
            mAdapter.setMaxMultiChooseCount(((ImagePresenter) presenter).getMaxMultiChooseCount());
            mAdapter.setSelectListener((IMGImageSelectListener) presenter);
            mAdapter.setCameraClickListener((IMGOnCameraClickListener) presenter);
            mRecyclerImage.setLayoutManager(new GridLayoutManager(this,((ImagePresenter) presenter).getSpanCount()));
            mRecyclerImage.addItemDecoration(new IMGDecoration(((ImagePresenter) presenter).getSpanCount(), IMGScreenUtils.dp2px(this,((ImagePresenter) presenter).getDividerSize()),false));
            mRecyclerImage.setAdapter(mAdapter);
        }
        mAdapter.setLocalImageList(imageEntities);
    }

    @Override
    public void bindFolder(List<IMGImageFolderEntity> folderEntities) {
        if(folderDialog!=null){
            folderDialog.bindFolder(folderEntities);
        }
    }

    @Override
    public void bindChoose(List<IMGImageEntity> imageEntities) {
        // Selections bound before the first showImage are dropped. addChoose has no such check and
        // needs showImage to have run first.
        if(mAdapter!=null){
            mAdapter.buildSelect(imageEntities);
        }
    }

    @Override
    public void addChoose(IMGImageEntity entity) {
        mAdapter.addSelect(entity);
    }

    @Override
    public List<IMGImageEntity> getSelectImage() {
        // Returns null, not an empty list, until the adapter exists.
        if(mAdapter==null){
            return null;
        }
        List<IMGImageEntity> imageEntities=mAdapter.getSelectImageList();
        return imageEntities;
    }

    @Override
    public void scannerCameraImage(final String path) {
        try {
            // Asks the media scanner to index the captured file. If sending fails, the toast is
            // posted to the UI thread.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
        }catch (Exception e){
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ImageActivity.this.showToast("拍照失败，请重试");
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every non-OK result, whatever the request code, goes to onResultError and skips the
        // switch.
        if(resultCode!= Activity.RESULT_OK){
            ((ImagePresenter) presenter).onResultError(requestCode,resultCode,data);
            return;
        }
        switch (requestCode){
            case 10001:
                ((ImagePresenter) presenter).setTakePhotoSuccess();
                break;
            case 10003:
            case 10004:
                ((ImagePresenter) presenter).previewBack(data);
                break;
            case 10005:
                ((ImagePresenter) presenter).cropBack(data);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(presenter!=null){
            ((ImagePresenter) presenter).dealIntent(intent);
        }
    }
    @Override
    public void onBackPressed() {
        ((ImagePresenter) presenter).finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Clicks are matched by view reference. mFolderLayout and mPreview are null before
        // initCameraButton, so those branches cannot match until then.
        if(v==titleView.getBack()){
            onBackPressed();
        }else if(v==titleView.getRightTv()){
            ((ImagePresenter) presenter).selectPhotoFinish(mAdapter);
        }else if(v==mFolderLayout){
            if(folderDialog!=null&&!folderDialog.isShowing()){
                folderDialog.show();
            }
        }else if(v==mPreview){
            ((ImagePresenter) presenter).previewSelect(mAdapter);
        }
    }
    @Override
    public void errorFinish(Intent intent) {
        // Errors use the custom result code -10001, which callers can tell apart from RESULT_OK
        // (-1) and RESULT_CANCELED (0).
        setResult(-10001,intent);
        finish();
    }

    @Override
    public void successFinish(Intent data) {
        setResult(Activity.RESULT_OK,data);
        finish();
    }
}
