/*
 * Narrows the return types of the inherited RequestManager so that request chains keep this
 * package's own types. Every builder factory is cast to ImageRequestBuilder, and the option setters
 * return ImageRequestManager. Options given to setRequestOptions are routed through
 * ImageRequestOptions first, and as(Class) constructs ImageRequestBuilder directly. The casts hold
 * only while the builders returned by super are ImageRequestBuilder instances; any other type
 * throws ClassCastException at the call.
 */
package com.melnodex.duonewslib.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class ImageRequestManager extends RequestManager {
    public ImageRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    // 统一转换为 ImageRequestOptions 后再设置
    @Override
    protected void setRequestOptions(@NonNull RequestOptions options) {
        // An instance that is already an ImageRequestOptions is passed on unchanged. Anything else
        // is passed as the result of apply(options) on a fresh ImageRequestOptions.
        if (options instanceof ImageRequestOptions) {
            super.setRequestOptions(options);
        } else {
            super.setRequestOptions(new ImageRequestOptions().apply(options));
        }
    }

    @Override
    public ImageRequestManager applyDefaultRequestOptions(RequestOptions requestOptions) {
        // The covariant return lets callers keep chaining on ImageRequestManager; the cast throws
        // if super.applyDefaultRequestOptions returns some other type.
        return (ImageRequestManager)super.applyDefaultRequestOptions(requestOptions);
    }

    @Override
    public ImageRequestManager setDefaultRequestOptions(RequestOptions requestOptions) {
        return (ImageRequestManager)super.setDefaultRequestOptions(requestOptions);
    }

    @Override
    @CheckResult
    public <ResourceType> ImageRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        // Builds ImageRequestBuilder itself for any resource class, handing over the inherited
        // fields glide and context, this manager and the requested class.
        return new ImageRequestBuilder<>(this.glide, this, resourceClass, this.context);
    }

    @Override
    @CheckResult
    public ImageRequestBuilder<Bitmap> asBitmap() {
        return (ImageRequestBuilder)super.asBitmap();
    }

    @Override
    @CheckResult
    public ImageRequestBuilder<Drawable> asDrawable() {
        return (ImageRequestBuilder)super.asDrawable();
    }

    @Override
    @CheckResult
    public ImageRequestBuilder<File> asFile() {
        return (ImageRequestBuilder)super.asFile();
    }

    @Override
    @CheckResult
    public ImageRequestBuilder<GifDrawable> asGif() {
        return (ImageRequestBuilder)super.asGif();
    }

    @Override
    @CheckResult
    public ImageRequestBuilder<File> download(@Nullable Object model) {
        return (ImageRequestBuilder)super.download(model);
    }

    @Override
    @CheckResult
    public ImageRequestBuilder<File> downloadOnly() {
        return (ImageRequestBuilder)super.downloadOnly();
    }

    @Override
    @CheckResult
    public ImageRequestBuilder<Drawable> load(@Nullable Object model) {
        return (ImageRequestBuilder)super.load(model);
    }
}
