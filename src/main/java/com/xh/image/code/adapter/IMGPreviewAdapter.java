/*
 * Pages through a list of image file paths in a ViewPager. Each page is a new CameraPhotoView
 * loaded with Glide, keyed by path plus modification time. The view is returned as the page key,
 * so isViewFromObject compares by identity and destroyItem removes that same view.
 */
package com.xh.image.code.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.xh.common.widget.photoview.CameraPhotoView;

import java.io.File;
import java.util.List;

public class IMGPreviewAdapter extends PagerAdapter {

    /**
     * Stored by reference and must not be null, since getCount reads its size.
     */
    private List<String> previewList;

    private Context context;

    public IMGPreviewAdapter(Context context, List<String> previewList) {
        this.context = context;
        this.previewList = previewList;
    }

    @Override
    public int getCount() {
        return  previewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        CameraPhotoView photoView = new CameraPhotoView(container.getContext());

        String filePath = previewList.get(position);

        // A null path still adds an empty view, so the pager has a page for every position.
        if(filePath != null) {
            File file = new File(filePath);
            long modifyTime = file.lastModified();
            StringSignature signature = new StringSignature(filePath + modifyTime);
            Glide.with(context).load(file).asBitmap().signature(signature).into(photoView);
        }
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return photoView;
    }
}
