/*
 * Shows an image in a crop widget, lets the user rotate it left or right and crop it, then closes
 * with a result intent. The presenter is built through initPresenter, and initView hands it the
 * launch intent. The presenter then drives the screen through the view callbacks: title setup,
 * image loading, compression quality, rotation and crop. Button clicks go back to the presenter.
 * The presenter ends the screen with successFinish or errorFinish. onNewIntent repeats the intent
 * handling when this instance is reused with a new intent.
 */
package com.xh.image.code.crop.ui.impl;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.xh.common.base.IMGBaseActivity;
import com.xh.common.entity.builder.IMGTitleSetBuilder;
import com.xh.common.widget.IMGTitleView;
import com.xh.common.widget.crop.IMGCropImageView;
import com.xh.common.widget.crop.callback.IMGCropCallback;
import com.xh.common.widget.crop.callback.IMGSaveCallback;
import com.xh.image.R;
import com.xh.image.code.crop.presenter.impl.IMGCropPresenter;
import com.xh.image.code.crop.ui.IMGCropView;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.io.File;

public class IMGCropActivity extends IMGBaseActivity implements IMGCropView, View.OnClickListener {
    private final String TAG = IMGCropActivity.class.getSimpleName();

    private IMGTitleView titleView;
    private IMGCropImageView mCropImage;
    private TextView mRotateLeft, mRotateRight;

    @Override
    public XhBasePresenter initPresenter() {
        return this.createPresenter();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.img_activity_crop;
    }

    @Override
    public void initView() {
        // The title view is built in code, and its buttons only get this click listener once
        // setTitleBuilder runs, so back and confirm clicks depend on the presenter calling it.
        titleView = new IMGTitleView(this);
        mCropImage = (IMGCropImageView) findViewById(R.id.civ_crop_image);
        mRotateLeft = (TextView) findViewById(R.id.iv_rotate_left);
        mRotateRight = (TextView) findViewById(R.id.iv_rotate_right);

        mRotateLeft.setOnClickListener(this);
        mRotateRight.setOnClickListener(this);

        // dealIntent may call back into the view methods below, so the crop view and buttons must
        // be looked up before this line.
        IMGCropPresenter cropPresenter = (IMGCropPresenter) presenter;
        cropPresenter.dealIntent(getIntent());
    }

    /**
     * initPresenter delegates here, and the casts throughout this class require whatever is
     * returned to be an IMGCropPresenter.
     */
    public IMGCropPresenter createPresenter() {
        return new IMGCropPresenter();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes getIntent return the new one; without it the presenter
        // would handle the original launch intent again.
        setIntent(intent);
        ((IMGCropPresenter) presenter).dealIntent(getIntent());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by comparing the clicked view's identity with each known view.
        if (v == titleView.getBack()) {
            onBackPressed();
        } else if (v == titleView.getRightTv()) {
            IMGCropPresenter cropPresenter = (IMGCropPresenter) presenter;
            cropPresenter.crop();
        } else if (v == mRotateLeft) {
            IMGCropPresenter cropPresenter = (IMGCropPresenter) presenter;
            cropPresenter.rotateLeft();
        } else if (v == mRotateRight) {
            IMGCropPresenter cropPresenter = (IMGCropPresenter) presenter;
            cropPresenter.rotateRight();
        }
    }

    @Override
    public void setTitleBuilder(IMGTitleSetBuilder builder) {
        titleView.setClickListener(this);
        titleView.setTitleView(builder);
    }

    @Override
    public void setCropImage(String url) {
        Log.d(TAG, "裁剪图片加载地址:" + url);
        File file = new File(url);
        // The Glide cache key joins the path with the file's last-modified time, so a file
        // rewritten at the same path gets a new key and is reloaded instead of served from cache.
        StringSignature signature = new StringSignature(url + file.lastModified());
        Glide.with(this)
                .load(file)
                .asBitmap()
                .signature(signature)
                .into(mCropImage);

        // The path goes to the crop view separately from the loaded bitmap.
        mCropImage.setPhotoPath(url);
    }

    @Override
    public void setImageSize(int size) {
        // The size value passed in is applied as the crop view's compression quality.
        mCropImage.setCompressQuality(size);
    }

    @Override
    public void rotateImage(IMGCropImageView.RotateDegrees rotateDegree) {
        mCropImage.rotateImage(rotateDegree);
    }

    @Override
    public void cropImage(Uri uri, IMGCropCallback cropCallback,
                          IMGSaveCallback saveCallback) {
        // The crop outcome and the save outcome come back through the two separate callbacks.
        mCropImage.startCrop(uri, cropCallback, saveCallback);
    }

    @Override
    public void errorFinish(Intent intent) {
        // A custom result code, not RESULT_OK, is returned along with the caller's intent.
        setResult(-10001, intent);
        finish();
    }

    @Override
    public void successFinish(Intent intent) {
        setResult(RESULT_OK, intent);
        finish();
    }

}
