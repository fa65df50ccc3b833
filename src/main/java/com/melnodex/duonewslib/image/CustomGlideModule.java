/*
 * Configures the image loader through the builder passed to applyOptions. The builder receives a
 * disk-cache factory that creates the directory named by SdkCore's image cache path and passes it,
 * with the 250 MB limit, to DiskLruCacheWrapper.create. It also receives LruResourceCache and
 * LruBitmapPool, both sized from the 40% heap figure, and default options built from
 * default_image, DiskCacheStrategy.NONE and DecodeFormat.PREFER_RGB_565.
 */
package com.melnodex.duonewslib.image;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

@GlideModule
public class CustomGlideModule extends com.bumptech.glide.module.AppGlideModule {
    static final String CACHE_PATH = Environment.getExternalStorageDirectory() + "/sampleapp/imgcache/";
    private int diskCacheSize = 250 * 1024 * 1024;  //250MB
    /**
     * Computed per instance from the heap limit. For example, a 256 MB maximum heap gives
     * 268435456 * 0.4 = 107374182.4, and the int cast truncates it to 107374182 bytes.
     */
    private int memoryCacheSize = (int) (Runtime.getRuntime().maxMemory() * 0.4); // 最大内存的40%

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDiskCache(new com.bumptech.glide.load.engine.cache.DiskCache.Factory() { // 加载到指定路径
            @Override
            public com.bumptech.glide.load.engine.cache.DiskCache build() {
                // The path is looked up each time the factory's build() is called, not when the
                // module's applyOptions runs.
                String cacheDirPath = news.sdk.core.SdkCore.getInstance().getImageCachePath();
                File file = new File(cacheDirPath);
                file.mkdirs();
                return com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper.create(file, diskCacheSize);
            }
        });
        builder.setMemoryCache(new LruResourceCache(memoryCacheSize));// 调整内存大小
        builder.setBitmapPool(new LruBitmapPool(memoryCacheSize));
        // 配置Glide默认的图片格式
        builder.setDefaultRequestOptions(new RequestOptions().placeholder(app.sdk.core.R.drawable.default_image).diskCacheStrategy(DiskCacheStrategy.NONE).
                format(DecodeFormat.PREFER_RGB_565).dontAnimate());
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull com.bumptech.glide.Glide glide, @NonNull com.bumptech.glide.Registry registry) {
    }
}
