/*
 * Shows a list of image folders in a dialog pinned to the bottom of the screen, full width and
 * half the screen high. bindFolder passes the folder entities to the adapter.
 * setOnItemClickListener wraps the given listener, so a tap first dismisses the dialog and then
 * passes the folder key and its images on.
 */
package com.xh.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.common.entity.IMGImageFolderEntity;
import com.xh.image.code.adapter.IMGImageFolderAdapter;
import com.xh.image.code.callback.IMGOnFolderItemClickListener;

import java.util.List;

/**
 * 相册文件夹选择：底部弹出的文件夹列表，选中后回调并关闭
 */
public class IMGFolderDialog extends Dialog {

    private final IMGImageFolderAdapter adapter;

    public IMGFolderDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        adapter = new IMGImageFolderAdapter(context);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        setContentView(list);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // The height is half of heightPixels; for example, 1200px on a 2400px display.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, context.getResources().getDisplayMetrics().heightPixels / 2);
        }
    }

    public void setOnItemClickListener(IMGOnFolderItemClickListener listener) {
        // The wrapper is installed even when listener is null, so a tap still dismisses the
        // dialog.
        adapter.setOnItemClickListener((key, images) -> {
            dismiss();
            if (listener != null) {
                listener.onItemClick(key, images);
            }
        });
    }

    public void bindFolder(List<IMGImageFolderEntity> folderEntities) {
        adapter.bindFolder(folderEntities);
    }
}
