/*
 * Configures the image loader through the builder passed to a. The builder receives a disk-cache
 * factory that creates the directory named by SdkCore's image cache path and passes it, with the
 * 250 MB limit, to e_2.d. It also receives i and k, both sized from the 40% heap figure, and
 * default options built from default_image, h.d and DecodeFormat.PREFER_RGB_565.
 */
package com.melnodex.duonewslib.image;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.o.h;
import com.bumptech.glide.load.o.x.k;
import com.bumptech.glide.load.o.y.i;

import e.b.a.f_2;
import e.b.a.t.g_2;

import java.io.File;

public class CustomGlideModule extends e.b.a.r.a {
    static final String CACHE_PATH = Environment.getExternalStorageDirectory() + "/sampleapp/imgcache/";
    private int diskCacheSize = 250 * 1024 * 1024;  //250MB
    /**
     * Computed per instance from the heap limit. For example, a 256 MB maximum heap gives
     * 268435456 * 0.4 = 107374182.4, and the int cast truncates it to 107374182 bytes.
     */
    private int memoryCacheSize = (int) (Runtime.getRuntime().maxMemory() * 0.4); // 最大内存的40%

    @Override
    public void a(Context context, f_2 builder) {
        builder.h(new com.bumptech.glide.load.o.y.a.a_2() { // 加载到指定路径
            @Override
            public com.bumptech.glide.load.o.y.a a() {
                // The path is looked up each time the factory's a() is called, not when the
                // module's a runs.
                String cacheDirPath = app.sdk.core.SdkCore.getInstance().getImageCachePath();
                File file = new File(cacheDirPath);
                file.mkdirs();
                return com.bumptech.glide.load.o.y.e_2.d(file, diskCacheSize);
            }
        });
        builder.m(new i(memoryCacheSize));// 调整内存大小
        builder.c(new k(memoryCacheSize));
        // 配置Glide默认的图片格式
        builder.f(new g_2().E0(app.sdk.core.R.drawable.default_image).n(h.d).
                F(DecodeFormat.PREFER_RGB_565).p());
    }

    @Override
    public void b(@NonNull Context context, @NonNull e.b.a.e_2 glide, @NonNull e.b.a.k registry) {
    }
}
