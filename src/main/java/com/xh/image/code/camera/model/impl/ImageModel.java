/*
 * Loads local images from the device media store through a loader and groups them by parent
 * directory for display. loadAllImage starts a CursorLoader that queries JPEG and PNG images
 * strictly between the size bounds, newest modification first. When the cursor arrives,
 * handlerAllImage builds one entry per directory name plus a combined entry holding every image.
 * It then sorts all entries by image count and hands them to the listener. Each image object is
 * shared between its directory's list and the combined list.
 */
package com.xh.image.code.camera.model.impl;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.xh.common.entity.IMGImageEntity;
import com.xh.common.entity.IMGImageFolderEntity;
import com.xh.common.util.IMGFileUtils;
import com.xh.image.code.callback.IMGLocalImageLoadListener;
import com.xh.image.code.camera.model.IImageModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ImageModel implements IImageModel {
    private final String TAG;
    /**
     * Column order matters: IMAGE[0] is the file path read from each row and matched in the
     * selection, and IMAGE[2] is the modification date used for ordering.
     */
    private final static String[] IMAGE = {
            MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media.SIZE};
    private final long min;
    private final long max;

    public ImageModel() {
        TAG = getClass().getSimpleName();
        // Bounds are in bytes, 5 × 1024 = 5120 and 5 × 1024 × 1024 = 5242880, and the selection
        // uses strict comparisons, so a file of exactly 5120 bytes is left out.
        min = 5 * 1024;
        max = 5 * 1024 * 1024;
    }

    @Override
    public void loadAllImage(final FragmentActivity activity,
            final IMGLocalImageLoadListener listener) {
        // With no activity there is no loader manager to use, so the listener is told of the
        // error; the listener itself must not be null here.
        if (activity == null)
        {
            Log.e(TAG, "activity is null");
            listener.error();
            return;
        }

        // Id 0 with initLoader means a loader already running under that id for this activity is
        // reused rather than started again.
        activity.getLoaderManager().initLoader(0, null,
                new LoaderManager.LoaderCallbacks<Cursor>() {
                    @Override
                    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

                        // Values must stay in the same order as the selection's placeholders: two
                        // sizes, two MIME types, then two path patterns wrapped in % for substring
                        // LIKE matching.
                        String[] params = new String[] {
                                String.valueOf(min), String.valueOf(max), "image/jpeg", "image/png",
                                "%" + IMGFileUtils.getFullCameraPath() + "%",
                                "%" + IMGFileUtils.getZalneRexPath() + "%"
                        };

                        return new CursorLoader(
                                activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE,
                                MediaStore.Images.Media.SIZE + " > ? and " +
                                        MediaStore.Images.Media.SIZE + " < ? " +
                                        "and (" + MediaStore.Images.Media.MIME_TYPE + "=? or "
                                        + MediaStore.Images.Media.MIME_TYPE + " = ?) and " +
                                        "(" + IMAGE[0] + " like ? or "
                                        + IMAGE[0] + " not like ?)",
                                params, IMAGE[2] + " DESC");
                    }

                    @Override
                    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                        // The cursor belongs to the loader, and this can run again when the loader
                        // delivers new data; each run builds fresh lists.
                        handlerAllImage(data, listener);
                    }

                    @Override
                    public void onLoaderReset(Loader loader) {

                    }
                });
    }

    private void handlerAllImage(Cursor cursor, IMGLocalImageLoadListener callback) {
        List<IMGImageFolderEntity> folderList = new ArrayList<IMGImageFolderEntity>();

        //全部图片文件夹
        IMGImageFolderEntity all = new IMGImageFolderEntity();
        List<IMGImageEntity> allImageList = new ArrayList<IMGImageEntity>();

        // A null or empty cursor reports loadComplete(null) rather than an empty list, so the
        // listener must handle null.
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                IMGImageEntity image;
                IMGImageFolderEntity folder;

                do {
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(IMAGE[0]));
                    image = new IMGImageEntity(path);
                    folder = getImageFolderEntity(path, folderList);
                    folder.getLocalImageList().add(image);
                    folder.setImageCount(folder.getImageCount() + 1);

                    allImageList.add(image);
                    all.setImageCount(all.getImageCount() + 1);
                }
                while (cursor.moveToNext());

                if (allImageList.isEmpty()) {
                    all.setFirstImagePath("");
                } else {
                    // Rows arrive newest first, so the combined entry's cover is the most recently
                    // modified image.
                    all.setFirstImagePath(allImageList.get(0).getImgPath());
                }

                all.setFolderName("全部图片");
                all.setLocalImageList(allImageList);
                folderList.add(all);
                // Collections.sort is stable, so if one directory holds every image, it ties with
                // the combined entry and stays ahead of it.
                sortFolder(folderList);
                callback.loadComplete(folderList);
            } else {
                callback.loadComplete(null);
                Log.e(TAG, "cursor date count is zero");
            }
        } else {
            callback.loadComplete(null);
            Log.e(TAG, "cursor is null");
        }
    }

    /**
     * 取图片文件夹
     *
     * @param imageName 图片文件路径
     * @return 文件夹实体
     */
    private IMGImageFolderEntity getImageFolderEntity(String imageName,
            List<IMGImageFolderEntity> list) {
        // Directories are matched by name only, so /a/Camera and /b/Camera merge into one entry
        // whose folder path is the first one seen.
        File path = new File(imageName);
        path = path.getParentFile();

        for (IMGImageFolderEntity folder : list) {
            if (folder.getFolderName().equals(path.getName())) {
                return folder;
            }
        }

        IMGImageFolderEntity imageFolder = new IMGImageFolderEntity();
        imageFolder.setFolderName(path.getName());
        imageFolder.setFolderPath(path.getAbsolutePath());
        // The first image recorded for a new directory is its newest, because of the descending
        // date order.
        imageFolder.setFirstImagePath(imageName);
        list.add(imageFolder);
        return imageFolder;
    }

    /**
     * 按图片数量由大到小排序
     */
    private void sortFolder(List<IMGImageFolderEntity> folderList) {
        Collections.sort(folderList, new Comparator<IMGImageFolderEntity>() {
            @Override
            public int compare(IMGImageFolderEntity lhs, IMGImageFolderEntity rhs) {
                if (lhs.getLocalImageList() != null && rhs.getLocalImageList() != null) {
                    int localCount = lhs.getImageCount();
                    int cloudCount = rhs.getImageCount();

                    // Higher counts come first: comparing 12 with 3 returns -1, so the entry with
                    // 12 images sorts ahead.
                    return (localCount == cloudCount) ? 0 : (localCount > cloudCount ? -1 : 1);
                } else {
                    return 0;
                }
            }
        });
    }
}
