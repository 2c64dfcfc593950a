/*
 * Shows local images in a RecyclerView, with an optional camera row at adapter position 0. It
 * keeps either one chosen image (mode 1) or a list of chosen images capped at a maximum (mode 2).
 * Binding loads each picture with Glide and wires its check box to changeCheckStatus. That method
 * hands off to the single or multi handler, which updates the state, refreshes rows and reports a
 * flag and count to the select listener. Adapter positions count the camera row, so they are
 * shifted down by one when indexing imageList or reporting item clicks. setShowCamera does not
 * refresh the list by itself.
 */
package com.xh.image.code.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.xh.common.entity.IMGImageEntity;
import com.xh.common.util.RotateTransformation;
import com.xh.image.R;
import com.xh.image.code.callback.IMGImageSelectListener;
import com.xh.image.code.callback.IMGOnCameraClickListener;
import com.xh.image.code.callback.IMGOnItemClickListener;
import com.xh.image.code.camera.ui.impl.ImageActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 本地图片列表适配器(用于展示相机的item与当前文件夹下所有图片的item)
 */
public class IMGImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final String TAG = getClass().getSimpleName();

    /**
     * View type for the camera row; getItemViewType only returns it for position 0 while
     * showCamera is set.
     */
    private static final int TYPE_CAMERA = 1;
    private static final int TYPE_PICTURE = 2;

    /** 选择模式:1单选,2多选 */
    private int selectMode;
    /** 是否显示相机Item */
    private boolean showCamera;

    /** 最大多选数量*/
    private int maxMultiChooseCount;
    /** 回调接口 */
    private IMGImageSelectListener selectListener;

    /** 选中的图片列表 */
    private List<IMGImageEntity> selectImageList;

    /** 本地图片列表(图片文件夹列表的某个元素中的imageList) */
    private List<IMGImageEntity> imageList = new ArrayList<>();

    private Context context;
    private LayoutInflater layoutInflater;

    /**
     * This is an adapter position, counting the camera row, not an index into imageList. -1 means
     * nothing is chosen. An unchecked click clears the choice only when its image equals
     * singleChoseImage.
     */
    private int singleChoseIndex = -1; //单选时,选中的position
    /**
     * The image chosen in single mode, or null; binding checks each row by equals against this, so
     * the right row stays checked however rows are recycled.
     */
    private IMGImageEntity singleChoseImage;

    /**
     * 构造方法
     * @param context 上下文
     * @param selectMode 选择模式(1单选,2多选)
     */
    public IMGImageAdapter(Context context, int selectMode) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.selectMode = selectMode;

        //多选模式
        if(selectMode == 2) {
            // The multi-select cap defaults to 9, and selectImageList only exists in mode 2, so in
            // mode 1 getSelectImageList returns null and addSelect does nothing unless buildSelect
            // has supplied a list.
            maxMultiChooseCount = 9;
            selectImageList = new ArrayList<>();
        }else {
            singleChoseImage = null;
        }
    }

    /**
     * 设置是否显示相机ITEM
     * @param showCamera 是否显示
     */
    public void setShowCamera(boolean showCamera) {
        // Only stores the flag; item count, view types and index shifts change at the next refresh
        // the caller triggers.
        this.showCamera = showCamera;
    }


    /**
     * 获取选中的图片列表
     * @return 选中的图片列表
     */
    public List<IMGImageEntity> getSelectImageList() {
        // Returns the adapter's own list object, so changes a caller makes to it change which rows
        // bind as checked.
        return selectImageList;
    }

    /**
     * 设置最大选择数量(多选模式时生效)
     * @param maxMultiChooseCount 最大选择数量
     */
    public void setMaxMultiChooseCount(int maxMultiChooseCount) {
        this.maxMultiChooseCount = maxMultiChooseCount;
    }

    /**
     * 设置选择监听(单选和多选)
     */
    public void setSelectListener(IMGImageSelectListener listener) {
        this.selectListener = listener;
    }


    private IMGOnCameraClickListener cameraClickListener;

    /**
     * 设置开启相机的监听
     */
    public IMGImageAdapter setCameraClickListener(IMGOnCameraClickListener cameraClickListener) {
        this.cameraClickListener = cameraClickListener;
        return this;
    }


    private IMGOnItemClickListener itemClickListener;
    /**
     * 设置点击照片的监听
     */
    public IMGImageAdapter setItemClickListener(IMGOnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        return this;
    }

    /**
     * 构建选中图片列表
     * @param imageEntities 选中的图片列表。
     */
    public void buildSelect(List<IMGImageEntity> imageEntities) {
        if(imageEntities == null) return;

        // The caller's list becomes the selection itself, so later checks and unchecks add to and
        // remove from that same list; the listener then gets false and 0 for an empty list,
        // otherwise true and the size.
        selectImageList = imageEntities;

        if (imageEntities.isEmpty() && selectListener != null){
            selectListener.onImageSelect(false, 0);
        } else if (selectListener != null){
            selectListener.onImageSelect(true, imageEntities.size());
        }
        notifyDataSetChanged();
    }

    /**
     * 外部添加图片到选中列表
     * @param curImgPath 外部选中的图片
     */
    public void addSelect(IMGImageEntity curImgPath) {
        // Nothing happens for a null image or while no selection list exists; an image already in
        // the list is added again, since no contains check is made.
        if(curImgPath == null || selectImageList == null) return;
        selectImageList.add(curImgPath);
        notifyDataSetChanged();
        if(selectListener != null)
            selectListener.onImageSelect(true, selectImageList.size());
    }

    public void setLocalImageList(List<IMGImageEntity> imageList) {
        // A null list is logged and ignored, so the previous images stay shown.
        if(imageList == null) {
            Log.e(TAG, "imageList is null");
            return;
        }

        this.imageList = imageList;
        notifyDataSetChanged();
    }

    /**
     * 获取单选的图片
     * @return 单选的图片
     */
    public IMGImageEntity getSingleChoseImage() {
        return singleChoseImage;
    }

    /**
     * 获取本地图片列表
     * @return 本地图片列表
     */
    public List<IMGImageEntity> getImageList() {
        return imageList;
    }

    @Override
    public int getItemViewType(int position) {
        //若允许开启相机且是第一项,返回开启相机的item类别;否则返回列表项的item类别;
        return (showCamera && position == 0) ? TYPE_CAMERA : TYPE_PICTURE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_CAMERA:
                // Inflating with a null parent means the row root's own layout size attributes are
                // not applied, and the RecyclerView gives the view default layout params.
                View cameraItemView = layoutInflater.inflate(R.layout.img_item_local_image_camera, null);
                holder = new CameraHolder(cameraItemView);
                break;

            case TYPE_PICTURE:
                View pictureItemView = layoutInflater.inflate(R.layout.img_item_local_image_picture, null);
                holder = new PictureHolder(pictureItemView);
                break;
        }
        // Stays null for any view type other than the two that getItemViewType produces.
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof CameraHolder) {
            cameraHolder((CameraHolder) holder);
        }else if (holder instanceof PictureHolder) {
            pictureHolder((PictureHolder) holder, position);
        }
    }

    /**
     * 开启相机的holder和item
     * @param holder CameraHolder
     */
    private void cameraHolder(CameraHolder holder) {
        // The camera row only forwards the tap; with no camera listener set the tap does nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cameraClickListener != null) {
                    cameraClickListener.onCameraClick();
                }
            }
        });
    }

    /**
     * 图片类别的holder和item
     * @param holder PictureHolder
     * @param position 对应的position
     */
    private void pictureHolder(final PictureHolder holder, int position) {
        //当前的图片实体对象
        final IMGImageEntity imageEntity = showCamera ? imageList.get(position - 1) : imageList.get(position);

        //通过文件的修改时间来作为签名的一部分，刷新Glide的本地缓存
        long modifyTime = new File(imageEntity.getImgPath()).lastModified();
        // The cache key joins the path and the modification time, for example "/a.jpg" modified at
        // 1000 gives "/a.jpg1000", so an edited file gets a new key and is not served from the old
        // cached bitmap.
        StringSignature signature = new StringSignature(imageEntity.getImgPath() + modifyTime);

        // Loads as a bitmap with the path-and-time signature and a RotateTransformation built from
        // the context and the image path.
        Glide.with(context).load(imageEntity.getImgPath())
                .asBitmap().signature(signature)
                .transform(new RotateTransformation(context, imageEntity.getImgPath()))
                .into(holder.picture);

        //设置默认或刷新时的选择模式(1为单选)
        if(selectMode == 1) {
            // Check state is set on every bind because holders are recycled and would otherwise
            // keep the state of the row they showed before.
            holder.checkBox.setButtonDrawable(R.drawable.img_bg_radio);
            //如果此view是最新添加的单选的图片，那么在设置时就需要设置为选中状态
            if(imageEntity.equals(singleChoseImage)) {
                holder.checkBox.setChecked(true);
            }else {
                holder.checkBox.setChecked(false);
            }
        }else {
            // Any mode other than 1 uses the check-box drawable and looks the image up in
            // selectImageList.
            holder.checkBox.setButtonDrawable(R.drawable.img_bg_check);
            //如果列表中包含此图片，那么在设置时也需要设置为选中状态
            if(selectImageList.contains(imageEntity)) {
                // contains compares by equals, so a separate entity equal to a selected one also
                // shows as checked.
                holder.checkBox.setChecked(true);
            }else {
                holder.checkBox.setChecked(false);
            }
        }

        //选择按钮点击事件
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the adapter position captured at bind time, camera row included. A
                // CheckBox has already toggled itself when onClick runs, so the handlers read the
                // new state.
                changeCheckStatus(position, holder, imageEntity);
            }
        });

        //item点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the camera row shown, adapter position 3 becomes index 2 in imageList,
                // which is the index passed along with the whole list.
                if(itemClickListener != null) {
                    //单击时,预览图片的position应该减去一个开启相机的item
                    itemClickListener.onItemClick(showCamera ? position - 1 : position, imageList);
                }
            }
        });
    }

    /**
     * 改变选择按钮的状态(处理点击事件)
     * @param position 当前的位置,用于局部刷新,仍然为position(带相机),而不是position - 1
     * @param holder PictureHolder
     * @param imageEntity IMGImageEntity
     */
    private void changeCheckStatus(int position, final PictureHolder holder, final IMGImageEntity imageEntity) {
        // Dispatches on the mode set in the constructor, since the mode never changes afterwards.
        switch (selectMode) {
            case 1: //单选
                changeSingleCheckStatus(position, holder, imageEntity);
                break;

            case 2: //多选
                changeMultiCheckStatus(position, holder, imageEntity);
                break;

            default:
                // Other modes only log; the box keeps its self-toggled look until the row is bound
                // again.
                Log.e(TAG, "a accident value for selectMode");
                break;
        }
    }

    /**
     * 改变选中状态的时候（点击事件）
     * 点击后若为选中状态，则记录为当前单选的图片并刷新列表
     * 点击后若为未选中状态且点击的是已选中的item，则清除单选记录并刷新该item
     * @param curIndex 当前的position索引
     * @param holder holder
     * @param clickImage 当前点击的图片
     */
    private void changeSingleCheckStatus(int curIndex, final PictureHolder holder, final IMGImageEntity clickImage) {
        //点击后处于选中状态，记录为新的单选图片
        if(holder.checkBox.isChecked()) {
            singleChoseImage = clickImage;
            // A full refresh is needed because the previously chosen row may be anywhere in the
            // list and must rebind as unchecked; the listener is then told true with a count of 1.
            singleChoseIndex = curIndex;
            //刷新
            notifyDataSetChanged();

            if(selectListener != null)
                selectListener.onImageSelect(true, 1);
        } else {
            // Only unchecking the chosen image clears the choice, and only that one row needs
            // refreshing because no other row is checked.
            if(clickImage.equals(singleChoseImage)) {
                singleChoseImage = null;
                singleChoseIndex = -1;
                notifyItemChanged(curIndex);

                if(selectListener != null)
                    selectListener.onImageSelect(false, 0);
            }else {
                // The unchecked image is not the chosen one, so state is left alone and the
                // listener is not called.
                Log.e(TAG, "取消选中时,点击的pos不等于已经选中的pos");
            }
        }
    }

    /**
     * 多选列表
     * @param position 当前的索引 带相机
     * @param holder holder
     * @param clickImage 图片实体对象
     */
    private void changeMultiCheckStatus(int position, PictureHolder holder, IMGImageEntity clickImage) {
        if(holder.checkBox.isChecked()) {
            // At the cap the tapped box has already turned checked; rebinding the row restores it
            // to unchecked because the image was not added. For example, with a cap of 9 and 9
            // chosen, a tenth tap shows the toast and the box reverts. The cast needs the context
            // to be an ImageActivity.
            if(selectImageList.size() == maxMultiChooseCount) {
                ((ImageActivity) context).showToast(String.format(Locale.CHINA, "最多可选%d张图片!", maxMultiChooseCount));
                //刷新当前的Item,重置在点击单选按钮之后的状态
                notifyItemChanged(position);
                return;
            }
            // The image is added first so that the rebind below finds it in the list and shows the
            // box checked.
            selectImageList.add(clickImage);
            //刷新当前的Item,刷新选择按钮
            notifyItemChanged(position);
            if(selectListener != null)
                selectListener.onImageSelect(true, selectImageList.size());
        }else {
            // remove uses equals and drops the first matching entry only.
            selectImageList.remove(clickImage);
            //刷新当前的Item,刷新选择按钮
            notifyItemChanged(position);

            // Without a listener the list and row are still updated; only the report is skipped.
            if(selectListener == null) {
                return;
            }
            // An emptied list is reported as false and 0, otherwise as true with the new size,
            // matching buildSelect.
            if(selectImageList.isEmpty()) {
                selectListener.onImageSelect(false, 0);
            }else {
                selectListener.onImageSelect(true, selectImageList.size());
            }
        }
    }

    @Override
    public int getItemCount() {
        //若允许开启相机，那么在页面上多一个item
        return showCamera ? imageList.size() + 1 : imageList.size();
    }

    /**
     * 开启相机的holder
     */
    private static class CameraHolder extends RecyclerView.ViewHolder {
        /**
         * The camera row holds no child views; its click is set in cameraHolder.
         */
        public CameraHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 图片显示的holder
     */
    private static class PictureHolder extends RecyclerView.ViewHolder {
        ImageView picture;
        CheckBox checkBox;

        public PictureHolder(View itemView) {
            super(itemView);
            // The child views are looked up once when the holder is created and reused on every
            // bind.
            picture = itemView.findViewById(R.id.iv_local_image_picture);
            checkBox = itemView.findViewById(R.id.cb_local_image_check);
        }
    }
}
