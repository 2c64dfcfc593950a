/*
 * Builder for previewing several images, with request code 10004. It fills the inherited preview
 * list and its own selection list, taking either strings or objects that an IMGStringAble converts
 * to strings. It also records a maximum count and a starting index. Every list method appends, so
 * repeated calls add up and keep duplicates.
 */
package com.xh.common.entity.builder;

import com.xh.image.code.callback.IMGStringAble;

import java.util.ArrayList;
import java.util.List;

public class IMGMultiPreviewBuilder extends IMGPreviewBuilder {

    private static final long serialVersionUID = -1023471216694723274L;
    private int maxCount;
    private int currentIndex;
    private List<String> selectList;

    private IMGMultiPreviewBuilder(){
        requestCode=10004;
    }

    public static IMGMultiPreviewBuilder init(){
        return new IMGMultiPreviewBuilder();
    }

    /**
     * A null list still creates an empty preview list; preview(["a","b"]) then preview(["c"])
     * leaves a, b, c.
     */
    public IMGMultiPreviewBuilder preview(List<String> urlList){
        if(previewList==null){
            previewList=new ArrayList<>();
        }
        if(urlList!=null){
            previewList.addAll(urlList);
        }
        return this;
    }

    /**
     * Returns without creating the list when either argument is null, unlike the string overload;
     * each element is converted and appended in order.
     */
    public  <T> IMGMultiPreviewBuilder preview(List<T> list, IMGStringAble<T> listener){
        if(list == null || listener == null){
            return this;
        }
        if(previewList == null){
            previewList = new ArrayList<>();
        }
        for(int i = 0;i < list.size(); i++) {
            T data = list.get(i);
            previewList.add(listener.toString(data));
        }
        return this;
    }

    public IMGMultiPreviewBuilder select(List<String> selectList){
        if(this.selectList==null){
            this.selectList=new ArrayList<>();
        }
        if(selectList!=null){
            this.selectList.addAll(selectList);
        }
        return this;
    }

    public  <T> IMGMultiPreviewBuilder select(List<T> list, IMGStringAble<T> listener){
        if(list == null || listener == null){
            return this;
        }
        if(selectList==null){
            selectList=new ArrayList<>();
        }
        for(int i = 0;i < list.size(); i++) {
            T data = list.get(i);
            selectList.add(listener.toString(data));
        }
        return this;
    }

    public IMGMultiPreviewBuilder maxCount(int maxCount){
        this.maxCount = maxCount;
        return this;
    }

    /**
     * Stored as given; the index is 0 unless set.
     */
    public IMGMultiPreviewBuilder current(int currentIndex){
        this.currentIndex=currentIndex;
        return this;
    }

    public IMGMultiPreviewBuilder canChoose(){
        this.canChoose=true;
        return this;
    }

    public int getMaxCount(){
        return maxCount;
    }

    public int getCurrentIndex(){
        return currentIndex;
    }

    /**
     * Null until a select call creates the list.
     */
    public List<String> getSelectList(){
        return selectList;
    }
}
