/*
 * Presenter for the crop screen. It checks the launching intent, configures the view, runs the
 * crop into a new file and closes the screen with the saved path or an error message in the "data"
 * extra. dealIntent must succeed before crop() is useful. crop() passes this presenter as both the
 * crop and the save callback, and onSuccess(Uri) or onError ends the screen.
 */
package com.xh.image.code.crop.presenter.impl;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.xh.common.entity.builder.IMGCropBuilder;
import com.xh.common.entity.builder.IMGTitleSetBuilder;
import com.xh.common.util.IMGFileUtils;
import com.xh.common.widget.crop.IMGCropImageView;
import com.xh.common.widget.crop.callback.IMGCropCallback;
import com.xh.common.widget.crop.callback.IMGSaveCallback;
import com.xh.image.code.crop.ui.IMGCropView;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.io.File;

public class IMGCropPresenter extends XhBasePresenter<IMGCropView> implements com.xh.image.code.crop.presenter.IMGCropPresenter,IMGCropCallback,IMGSaveCallback {
    private static final  String TAG="IMGCropPresenter";
    @Override
    public void dealIntent(Intent intent) {
        // The request code is read as a short with default 0, so only an intent carrying 10005 and
        // a builder passes. That is the code ImageActivity routes to cropBack.
        short request=intent.getShortExtra("requestCode",(short)0);
        IMGCropBuilder builder= (IMGCropBuilder) intent.getSerializableExtra("requestData");
        if(request!=10005||builder==null){
            Intent resultIntent=new Intent();
            resultIntent.putExtra("data","参数错误");
            mView.errorFinish(resultIntent);
            Log.e(TAG,"参数错误");
        }else{
            String path=builder.getPath();
            int size=builder.getSize();
            // The path must be non-empty and name an existing file before anything is shown.
            if(TextUtils.isEmpty(path)|| !new File(path).exists()){
                Intent resultIntent=new Intent();
                resultIntent.putExtra("data","文件路径错误");
                mView.errorFinish(resultIntent);
                Log.e(TAG,"文件路径错误");
                return;
            }
            // Accepts 1 to 100 inclusive: 0 or 101 finish with an error, 100 passes.
            if(size<=0||size>100){
                Intent resultIntent=new Intent();
                resultIntent.putExtra("data","文件缩放比列错误，只能在1到100的范围内");
                mView.errorFinish(resultIntent);
                Log.e(TAG,"文件缩放比列错误");
                return;
            }
            // The title, image and size are applied only after every check has passed.
            IMGTitleSetBuilder titleSetBuilder = IMGTitleSetBuilder.init().setTitle("裁剪").setRightTxt("确定");
            mView.setTitleBuilder(titleSetBuilder);
            mView.setCropImage(path);
            mView.setImageSize(size);
        }
    }

    @Override
    public void rotateLeft() {
        mView.rotateImage(IMGCropImageView.RotateDegrees.ROTATE_M90D);
    }

    @Override
    public void rotateRight() {
        mView.rotateImage(IMGCropImageView.RotateDegrees.ROTATE_90D);
    }

    @Override
    public void crop() {
        // Progress is shown before the output file is created and hidden again if creation fails.
        mView.showProgress();
        Uri uri=null;
        try {
            File file= IMGFileUtils.createCropFile(".JPG");
            uri=Uri.fromFile(file);
        }catch (Exception e){
            e.printStackTrace();
            mView.hideProgress();
            mView.showToast("文件创建失败");
            return;
        }
        mView.cropImage(uri,this,this);
    }
    private void onCropSuccess(final Uri uri){
        // new Handler() binds to the calling thread's looper, so the finish runs after the save
        // callback returns. mView is re-checked because the view may have detached by then.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if(mView!=null){
                    mView.hideProgress();
                }
                Intent intent=new Intent();
                intent.putExtra("data",uri.getPath());
                if(mView!=null){
                    mView.successFinish(intent);
                }
            }
        });


    }
    private void onCropError(){
        Intent intent=new Intent();
        intent.putExtra("data","裁剪保存失败");
        mView.errorFinish(intent);
    }
    @Override
    public void onSuccess(Bitmap cropped) {
        Log.d(TAG,"裁剪成功");
    }

    @Override
    public void onSuccess(Uri saveUri) {
        Log.d(TAG,"裁剪成功,图片保存地址:"+(TextUtils.isEmpty(saveUri.getPath())?"未知地址":saveUri.getPath()));
        onCropSuccess(saveUri);
    }

    @Override
    public void onError() {
        onCropError();
        Log.e(TAG,"裁剪保存失败");
    }
}
