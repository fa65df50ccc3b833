/*
 * Narrows the return types of the inherited m so that request chains keep this package's own
 * types. Every builder factory is cast to ImageRequestBuilder, and the option setters return
 * ImageRequestManager. Options given to D are routed through ImageRequestOptions first, and f
 * constructs ImageRequestBuilder directly. The casts hold only while the builders returned by
 * super are ImageRequestBuilder instances; any other type throws ClassCastException at the call.
 */
package com.melnodex.duonewslib.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.load.q.g.c_2;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import e.b.a.e_2;
import e.b.a.m;
import e.b.a.t.g_2;

import java.io.File;

public class ImageRequestManager extends m {
    public ImageRequestManager(e_2 glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    // 统一转换为 ImageRequestOptions 后再设置
    @Override
    protected void D(@NonNull g_2 options) {
        // An instance that is already an ImageRequestOptions is passed on unchanged. Anything else
        // is passed as the result of a(options) on a fresh ImageRequestOptions.
        if (options instanceof ImageRequestOptions) {
            super.D(options);
        } else {
            super.D(new ImageRequestOptions().a(options));
        }
    }

    @Override
    public ImageRequestManager d(g_2 requestOptions) {
        // The covariant return lets callers keep chaining on ImageRequestManager; the cast throws
        // if super.d returns some other type.
        return (ImageRequestManager)super.d(requestOptions);
    }

    @Override
    public ImageRequestManager C(g_2 requestOptions) {
        return (ImageRequestManager)super.C(requestOptions);
    }

    @Override
    @CheckResult
    public <ResourceType> ImageRequestBuilder<ResourceType> f(Class<ResourceType> resourceClass) {
        // Builds ImageRequestBuilder itself for any resource class, handing over the inherited
        // fields a and b, this manager and the requested class.
        return new ImageRequestBuilder<>(this.a, this, resourceClass, this.b);
    }

    @Override
    @CheckResult
    public ImageRequestBuilder<Bitmap> k() {
        return (ImageRequestBuilder)super.k();
    }

    @Override
    @CheckResult
    public ImageRequestBuilder<Drawable> l() {
        return (ImageRequestBuilder)super.l();
    }

    @Override
    @CheckResult
    public ImageRequestBuilder<File> m() {
        return (ImageRequestBuilder)super.m();
    }

    @Override
    @CheckResult
    public ImageRequestBuilder<c_2> n() {
        return (ImageRequestBuilder)super.n();
    }

    @Override
    @CheckResult
    public ImageRequestBuilder<File> q(@Nullable Object model) {
        return (ImageRequestBuilder)super.q(model);
    }

    @Override
    @CheckResult
    public ImageRequestBuilder<File> r() {
        return (ImageRequestBuilder)super.r();
    }

    @Override
    @CheckResult
    public ImageRequestBuilder<Drawable> v(@Nullable Object model) {
        return (ImageRequestBuilder)super.v(model);
    }
}
