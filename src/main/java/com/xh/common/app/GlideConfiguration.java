/*
 * Points Glide's disk cache at the app's own cache folder with a size limit, leaving Glide's
 * default cache in place when no folder path is given or the folder cannot be created.
 */
package com.xh.common.app;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.GlideModule;
import com.xh.common.utils.FileUtils;

import java.io.File;

public class GlideConfiguration implements GlideModule {

    /**
     * 60 MiB, that is 62,914,560 bytes, passed as the maximum size of the disk LRU cache.
     */
    public static final int DISK_CACHE_SIZE = 60 * 1024 * 1024;

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        String cacheDirPath = FileUtils.getGlideCacheDirPath();
        if(!TextUtils.isEmpty(cacheDirPath)){
            File cacheDir = new File(cacheDirPath);
            boolean isCacheDirExist;
            if(!cacheDir.exists()){
                isCacheDirExist = cacheDir.mkdirs();
            }else{
                isCacheDirExist = true;
            }
            if(isCacheDirExist){
                builder.setDiskCache(new DiskLruCacheFactory(cacheDirPath, DISK_CACHE_SIZE));
            }
        }
    }

    @Override
    public void registerComponents(Context context, Glide glide) {

    }
}
