/*
 * Builder for previewing exactly one image, with request code 10003 and an option to allow
 * choosing it.
 */
package com.xh.common.entity.builder;

import android.util.Log;

import com.xh.image.code.callback.IMGStringAble;

import java.util.ArrayList;

public class IMGSinglePreviewBuilder extends IMGPreviewBuilder {
    private static final String TAG="IMGSinglePreviewBuilder";

    private static final long serialVersionUID = -2457870025576142948L;

    private IMGSinglePreviewBuilder(){
        requestCode=10003;
    }

    public static IMGSinglePreviewBuilder init(){
        return new IMGSinglePreviewBuilder();
    }

    /**
     * Only the first call of either preview overload is accepted. Any later call logs an error and
     * returns null instead of the builder, leaving the first entry in place.
     */
    public IMGSinglePreviewBuilder preview(String url){
        if(previewList==null){
            previewList=new ArrayList<>();
        }else{
            Log.e(TAG,"不能多次调用相同或者不同的preview方法");
            return null;
        }
        previewList.add(url);
        return this;
    }

    public <T>  IMGSinglePreviewBuilder preview(T n, IMGStringAble<T> listener){
        if(previewList==null){
            previewList=new ArrayList<>();
        }else{
            Log.e(TAG,"不能多次调用相同或者不同的preview方法");
            return null;
        }
        previewList.add(listener.toString(n));
        return this;
    }


    public IMGSinglePreviewBuilder canChoose(){
        this.canChoose=true;
        return this;
    }
}
