/*
 * Lists image folders. Each row shows the folder's first image, its name, its image count and a
 * radio box. Tapping a row or its radio marks that row as checked and passes the folder's name and
 * image list to the click listener. checkedIndex is the only selection state. It starts at 0, so
 * the first folder appears checked before any tap.
 */
package com.xh.image.code.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.xh.common.entity.IMGImageFolderEntity;
import com.xh.image.R;
import com.xh.image.code.callback.IMGOnFolderItemClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地图片文件夹adapter
 */
public class IMGImageFolderAdapter extends RecyclerView.Adapter<IMGImageFolderAdapter.ViewHolder> {
    private final String TAG = getClass().getSimpleName();

    private Context context;

    /** 本地图片文件夹列表 */
    private List<IMGImageFolderEntity> folderList;

    /**
     * Not reset by bindFolder, so after a new folder list is bound the same index stays checked.
     */
    private int checkedIndex = 0;

    /**
     * 构造方法
     * @param context 上下文
     */
    public IMGImageFolderAdapter(Context context) {
        // Starting with an empty list lets getItemCount return 0 before bindFolder is called.
        folderList = new ArrayList<>();
        this.context = context;
    }

    /**
     * 绑定文件夹列表
     * @param folderList 数据源
     */
    public void bindFolder(List<IMGImageFolderEntity> folderList) {
        if(folderList == null) {
            Log.e(TAG, "folderList is null");
            return;
        }
        // Keeps the caller's list object rather than a copy of it.
        this.folderList = folderList;
        //刷新列表
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and false applies the row root's layout attributes, while
        // leaving the attaching to the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.img_item_folder, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final IMGImageFolderEntity folder = folderList.get(position);

        //通过文件的修改时间来作为签名的一部分，刷新Glide的本地缓存
        File imgFile = new File(folder.getFirstImagePath());
        long modifyTime = imgFile.lastModified();
        // The key joins the first image's path with its modification time, so a changed file is
        // loaded again instead of taken from Glide's cache.
        StringSignature signature = new StringSignature(folder.getFirstImagePath() + modifyTime);

        Glide.with(context).load(imgFile)
                .asBitmap()
                .signature(signature)
                .into(holder.firstImage);

        //设置名称、图片数量、选中状态、选择按钮的类型
        holder.folderName.setText(folder.getFolderName());
        // The folder's image count fills the format argument of the img_num_postfix string.
        holder.imageNum.setText(context.getString(R.string.img_num_postfix, folder.getImageCount()));
        // Recomputed on every bind, so a recycled holder shows the check state of its current
        // position only.
        holder.isSelected.setChecked(checkedIndex == position);
        holder.isSelected.setButtonDrawable(R.drawable.img_bg_radio);

        // The row and its radio share one listener, so either tap has the same effect; a radio tap
        // toggles the box first, but the full refresh rebinds it from checkedIndex.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickListener != null) {
                    // The click records the index and refreshes the list so that every row redraws
                    // its check state. Clicks with no listener set change nothing.
                    checkedIndex = position;
                    notifyDataSetChanged();
                    onItemClickListener.onItemClick(folder.getFolderName(), folder.getLocalImageList());
                }
            }
        };
        holder.contentView.setOnClickListener(listener);
        holder.isSelected.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        return folderList.size();
    }

    /**
     * An inner class that caches the row's child views, looked up once per holder.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        View contentView; //根布局
        ImageView firstImage; //第一张图片
        TextView folderName;  //文件夹名
        TextView imageNum;    //文件夹内图片数量
        CheckBox isSelected;  //是否选中

        public ViewHolder(View itemView) {
            super(itemView);
            contentView = itemView;
            firstImage = itemView.findViewById(R.id.iv_first_image);
            folderName = itemView.findViewById(R.id.tv_folder_name);
            imageNum = itemView.findViewById(R.id.tv_image_num);
            isSelected = itemView.findViewById(R.id.cb_is_selected);
        }
    }

    private IMGOnFolderItemClickListener onItemClickListener;

    /**
     * Until a listener is set, tapping a row does not move the check.
     */
    public void setOnItemClickListener(IMGOnFolderItemClickListener listener) {
        onItemClickListener = listener;
    }
}
