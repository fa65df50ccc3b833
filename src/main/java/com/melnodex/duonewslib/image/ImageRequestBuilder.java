/*
 * Request builder whose chaining methods return ImageRequestBuilder instead of its superclass
 * RequestBuilder. Overrides of RequestBuilder's methods call super and downcast the result. Each
 * remaining method changes one image setting. If getMutableOptions() is already an
 * ImageRequestOptions, the matching override is called on it; otherwise requestOptions is passed
 * through apply on a new ImageRequestOptions before the setting is applied. Either way the result
 * is written to the inherited field requestOptions and this same builder is returned, so settings
 * build up across calls, each applied to what the previous ones stored.
 */
package com.melnodex.duonewslib.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;
import java.net.URL;

/**
 * glide option封装
 *
 */
public class ImageRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * Package-private, so only code in this package can create a builder directly; the four
     * arguments go unchanged to RequestBuilder.
     */
    ImageRequestBuilder(com.bumptech.glide.Glide glide, com.bumptech.glide.RequestManager requestManager,
                        Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Derives a builder for another transcode class from an existing RequestBuilder, as
     * getDownloadOnlyRequest() does for File.
     */
    @SuppressWarnings("unchecked")
    ImageRequestBuilder(Class<TranscodeType> transcodeClass, RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    /**
     * Creates a separate builder typed for File from this one and applies
     * RequestBuilder.DOWNLOAD_ONLY_OPTIONS to it through apply; this method assigns nothing on this
     * builder. The casts are unchecked, and that warning is suppressed by the annotation above.
     */
    @Override
    @SuppressWarnings("unchecked")
    @CheckResult
    protected ImageRequestBuilder<File> getDownloadOnlyRequest() {
        return (ImageRequestBuilder<File>) ((ImageRequestBuilder<TranscodeType>) new ImageRequestBuilder(File.class, this)
                .apply(RequestBuilder.DOWNLOAD_ONLY_OPTIONS));
    }

    /**
     * These overrides forward to RequestBuilder and downcast; each cast holds only when
     * RequestBuilder returns an object whose runtime class is ImageRequestBuilder, such as this
     * builder.
     */
    @Override
    @CheckResult
    public ImageRequestBuilder<TranscodeType> apply(@NonNull com.bumptech.glide.request.RequestOptions requestOptions) {
        return (ImageRequestBuilder<TranscodeType>)super.apply(requestOptions);
    }

    @Override
    @CheckResult
    public ImageRequestBuilder<TranscodeType> transition(@NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (ImageRequestBuilder)super.transition(transitionOptions);
    }

    @Override
    @CheckResult
    public ImageRequestBuilder<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType> model) {
        return (ImageRequestBuilder<TranscodeType>)super.thumbnail(model);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> error(@Nullable RequestBuilder<TranscodeType> model) {
        return (ImageRequestBuilder<TranscodeType>)super.error(model);
    }

    /**
     * Final so that SafeVarargs is allowed on it, which keeps callers from getting generic varargs
     * warnings.
     */
    @SuppressWarnings("unchecked")
    @SafeVarargs
    @Override
    @CheckResult
    public final ImageRequestBuilder<TranscodeType> thumbnail(
            @Nullable RequestBuilder<TranscodeType>... transitionOptions) {
        return (ImageRequestBuilder<TranscodeType>)super.thumbnail(transitionOptions);
    }

    @SuppressWarnings("unchecked")
    @Override
    @CheckResult
    public ImageRequestBuilder<TranscodeType> thumbnail(float sizeMultiplier) {
        return (ImageRequestBuilder<TranscodeType>)super.thumbnail(sizeMultiplier);
    }

    @SuppressWarnings("unchecked")
    @Override
    @CheckResult
    public ImageRequestBuilder<TranscodeType> listener(
            @Nullable RequestListener<TranscodeType> requestListener) {
        return (ImageRequestBuilder<TranscodeType>)super.listener(requestListener);
    }

    @Override
    @CheckResult
    public ImageRequestBuilder<TranscodeType> load(@Nullable Bitmap resourceBitmap) {
        return (ImageRequestBuilder<TranscodeType>)super.load(resourceBitmap);
    }

    @SuppressWarnings("unchecked")
    @Override
    @CheckResult
    public ImageRequestBuilder<TranscodeType> load(@Nullable Drawable resourceDrawable) {
        return (ImageRequestBuilder<TranscodeType>)super.load(resourceDrawable);
    }

    @SuppressWarnings("unchecked")
    @Override
    @CheckResult
    public ImageRequestBuilder<TranscodeType> load(@Nullable Uri resourceUri) {
        return (ImageRequestBuilder<TranscodeType>)super.load(resourceUri);
    }

    @SuppressWarnings("unchecked")
    @Override
    @CheckResult
    public ImageRequestBuilder<TranscodeType> load(@Nullable File resourceFile) {
        return (ImageRequestBuilder<TranscodeType>)super.load(resourceFile);
    }

    @SuppressWarnings("unchecked")
    @Override
    @CheckResult
    public ImageRequestBuilder<TranscodeType> load(@Nullable @DrawableRes @RawRes Integer
                                                        resourceId) {
        return (ImageRequestBuilder<TranscodeType>)super.load(resourceId);
    }

    @SuppressWarnings("unchecked")
    @Override
    @CheckResult
    public ImageRequestBuilder<TranscodeType> load(@Nullable Object model) {
        return (ImageRequestBuilder<TranscodeType>)super.load(model);
    }

    @SuppressWarnings("unchecked")
    @Override
    @CheckResult
    public ImageRequestBuilder<TranscodeType> load(@Nullable String string) {
        return (ImageRequestBuilder<TranscodeType>)super.load(string);
    }

    @SuppressWarnings("unchecked")
    @Deprecated
    @Override
    @CheckResult
    public ImageRequestBuilder<TranscodeType> load(@Nullable URL url) {
        return (ImageRequestBuilder<TranscodeType>)super.load(url);
    }

    @SuppressWarnings("unchecked")
    @Override
    @CheckResult
    public ImageRequestBuilder<TranscodeType> load(@Nullable byte[] model) {
        return (ImageRequestBuilder<TranscodeType>)super.load(model);
    }

    /**
     * Whichever branch runs, its result replaces requestOptions. The first branch calls
     * onlyRetrieveFromCache on the object getMutableOptions() returns. The second builds a new
     * ImageRequestOptions, hands it the current requestOptions through apply, then calls
     * onlyRetrieveFromCache, so the flag is applied on top of what requestOptions held.
     */
    @CheckResult
    public ImageRequestBuilder<TranscodeType> onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        // The instanceof test is also false when getMutableOptions() returns null, which sends that
        // case to the else branch.
        if ((this. getMutableOptions() instanceof ImageRequestOptions)) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).onlyRetrieveFromCache(onlyRetrieveFromCache);
        } else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).onlyRetrieveFromCache(onlyRetrieveFromCache);
        }
        return this;
    }

    /**
     * Applies optionalFitCenter, the optional form of fitCenter.
     */
    @CheckResult
    public ImageRequestBuilder<TranscodeType> fitCenterTransform() {
        if ((this. getMutableOptions() instanceof ImageRequestOptions)) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).optionalFitCenter();
        } else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).optionalFitCenter();
        }
        return this;
    }

    /**
     * Applies optionalCenterInside, distinct from centerInside, which applies centerInside.
     */
    @CheckResult
    public ImageRequestBuilder<TranscodeType> centerInsideTransform() {
        if ((this. getMutableOptions() instanceof ImageRequestOptions)) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).optionalCenterInside();
        } else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).optionalCenterInside();
        }
        return this;
    }

    /**
     * Applies optionalCircleCrop; circleCrop applies circleCrop.
     */
    @CheckResult
    public ImageRequestBuilder<TranscodeType> circleCropTransform() {
        if ((this. getMutableOptions() instanceof ImageRequestOptions)) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).optionalCircleCrop();
        } else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).optionalCircleCrop();
        }
        return this;
    }

    /**
     * Applies dontTransform, as dontTransform does.
     */
    @CheckResult
    public ImageRequestBuilder<TranscodeType> noTransform() {
        if ((this. getMutableOptions() instanceof ImageRequestOptions)) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).dontTransform();
        } else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).dontTransform();
        }
        return this;
    }

    /**
     * Applies optionalTransform with the single transformation; transform applies transform with
     * it instead.
     */
    @CheckResult
    public ImageRequestBuilder<TranscodeType> transformOnce(@NonNull Transformation<Bitmap> transformation) {
        if ((this. getMutableOptions() instanceof ImageRequestOptions)) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).optionalTransform(transformation);
        } else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).optionalTransform(transformation);
        }
        return this;
    }


    /**
     * Applies optionalTransform; transformByType takes the same arguments but applies transform.
     */
    @CheckResult
    public <T> ImageRequestBuilder<TranscodeType> transformByClass(@NonNull Class<T> resourceClass, @NonNull Transformation<T> transformation) {
        if ((this. getMutableOptions() instanceof ImageRequestOptions)) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).optionalTransform(resourceClass, transformation);
        } else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).optionalTransform(resourceClass, transformation);
        }
        return this;
    }

    /**
     * Passes one int to override(int), whereas overrideSize passes width and height to
     * override(int, int).
     */
    @CheckResult
    public ImageRequestBuilder<TranscodeType> overrideWidth(int width) {
        if ((this. getMutableOptions() instanceof ImageRequestOptions)) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).override(width);
        } else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).override(width);
        }
        return this;
    }

    /**
     * Example: overrideSize(200, 100) on a builder whose getMutableOptions() is not an
     * ImageRequestOptions stores new ImageRequestOptions().apply(requestOptions).override(200, 100)
     * in requestOptions; if getMutableOptions() already is one, requestOptions becomes
     * getMutableOptions().override(200, 100) instead.
     */
    @CheckResult
    public ImageRequestBuilder<TranscodeType> overrideSize(int width, int height) {
        if ((this. getMutableOptions() instanceof ImageRequestOptions)) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).override(width, height);
        } else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).override(width, height);
        }
        return this;
    }

    /**
     * Covariant clone; the copy is typed as ImageRequestBuilder<TranscodeType>, so chaining on it
     * needs no cast.
     */
    @Override
    @CheckResult
    public ImageRequestBuilder<TranscodeType> clone() {
        return (ImageRequestBuilder<TranscodeType>)super.clone();
    }

    @CheckResult
    public ImageRequestBuilder<TranscodeType> circleCrop() {
        if ((this. getMutableOptions() instanceof ImageRequestOptions)) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).circleCrop();
        } else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).circleCrop();
        }
        return this;
    }

    @CheckResult
    public ImageRequestBuilder<TranscodeType> resourceClass(@NonNull Class<?> clazz) {
        if ((this. getMutableOptions() instanceof ImageRequestOptions)) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).decode(clazz);
        } else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).decode(clazz);
        }
        return this;
    }

    @CheckResult
    public ImageRequestBuilder<TranscodeType> useAnimationPool(boolean toggle) {
        if ((this. getMutableOptions() instanceof ImageRequestOptions)) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).useAnimationPool(toggle);
        } else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).useAnimationPool(toggle);
        }
        return this;
    }

    /**
     * Applies skipMemoryCache, as skipMemoryCache does.
     */
    @CheckResult
    public ImageRequestBuilder<TranscodeType> skipCache(boolean skip) {
        if ((this. getMutableOptions() instanceof ImageRequestOptions)) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).skipMemoryCache(skip);
        } else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).skipMemoryCache(skip);
        }
        return this;
    }

    /**
     * Applies fallback, the image shown when the model is null.
     */
    @CheckResult
    public ImageRequestBuilder<TranscodeType> fallbackResource(@DrawableRes int resourceId) {
        if ((this. getMutableOptions() instanceof ImageRequestOptions)) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).fallback(resourceId);
        } else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).fallback(resourceId);
        }
        return this;
    }

    @CheckResult
    public ImageRequestBuilder<TranscodeType> fallbackDrawable(@Nullable Drawable drawable) {
        if ((this. getMutableOptions() instanceof ImageRequestOptions)) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).fallback(drawable);
        } else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).fallback(drawable);
        }
        return this;
    }

    /**
     * Applies diskCacheStrategy, also used with DiskCacheStrategy.NONE in CustomGlideModule's
     * defaults.
     */
    @CheckResult
    public ImageRequestBuilder<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        if ((this. getMutableOptions() instanceof ImageRequestOptions)) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).diskCacheStrategy(strategy);
        } else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).diskCacheStrategy(strategy);
        }
        return this;
    }

    @CheckResult
    public ImageRequestBuilder<TranscodeType> centerInside() {
        if ((this. getMutableOptions() instanceof ImageRequestOptions)) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).centerInside();
        } else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).centerInside();
        }
        return this;
    }

    /**
     * Applies disallowHardwareConfig.
     */
    @CheckResult
    public ImageRequestBuilder<TranscodeType> disallowHardwareConfig() {
        if ((this. getMutableOptions() instanceof ImageRequestOptions)) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).disallowHardwareConfig();
        } else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).disallowHardwareConfig();
        }
        return this;
    }

    /**
     * Names com.bumptech.glide.load.resource.bitmap.DownsampleStrategy in full because
     * DownsampleStrategy is not imported.
     */
    @CheckResult
    public ImageRequestBuilder<TranscodeType> downsample(@NonNull com.bumptech.glide.load.resource.bitmap.DownsampleStrategy strategy) {
        if ((this. getMutableOptions() instanceof ImageRequestOptions)) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).downsample(strategy);
        } else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).downsample(strategy);
        }
        return this;
    }

    @CheckResult
    public ImageRequestBuilder<TranscodeType> encodeFormat(@NonNull Bitmap.CompressFormat format) {
        if ((this. getMutableOptions() instanceof ImageRequestOptions)) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).encodeFormat(format);
        } else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).encodeFormat(format);
        }
        return this;
    }

    /**
     * Applies dontAnimate, as dontAnimate below does.
     */
    @CheckResult
    public ImageRequestBuilder<TranscodeType> disableAnimation() {
        if ((this. getMutableOptions() instanceof ImageRequestOptions)) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).dontAnimate();
        } else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).dontAnimate();
        }
        return this;
    }

    /**
     * The long microseconds go to the options' frame(long), not to this builder's own
     * thumbnail(float) override.
     */
    @CheckResult
    public ImageRequestBuilder<TranscodeType> frameTimeMicros(@IntRange(from = 0) long frameTimeMicros) {
        if ((this. getMutableOptions() instanceof ImageRequestOptions)) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).frame(frameTimeMicros);
        } else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).frame(frameTimeMicros);
        }
        return this;
    }

    /**
     * Applies centerCrop.
     */
    @CheckResult
    public ImageRequestBuilder<TranscodeType> centerCrop() {
        if ((this. getMutableOptions() instanceof ImageRequestOptions)) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).centerCrop();
        } else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).centerCrop();
        }
        return this;
    }

    /**
     * The 0 to 100 range is a lint annotation only; the value reaches encodeQuality unchecked here.
     */
    @CheckResult
    public ImageRequestBuilder<TranscodeType> encodeQuality(@IntRange(from = 0, to = 100) int quality) {
        if ((this. getMutableOptions() instanceof ImageRequestOptions)) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).encodeQuality(quality);
        } else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).encodeQuality(quality);
        }
        return this;
    }

    /**
     * Applies priority; the priority type is written as com.bumptech.glide.Priority in full because
     * Priority is not imported.
     */
    @CheckResult
    public ImageRequestBuilder<TranscodeType> priority(@NonNull com.bumptech.glide.Priority priority) {
        if ((this. getMutableOptions() instanceof ImageRequestOptions)) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).priority(priority);
        } else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).priority(priority);
        }
        return this;
    }

    /**
     * The shared T ties the value's type to the Option key at compile time.
     */
    @CheckResult
    public <T> ImageRequestBuilder<TranscodeType> option(@NonNull Option<T> option, @NonNull T value) {
        if ((this. getMutableOptions() instanceof ImageRequestOptions)) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).set(option, value);
        } else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).set(option, value);
        }
        return this;
    }

    @CheckResult
    public ImageRequestBuilder<TranscodeType> options(@NonNull Key options) {
        if ((this. getMutableOptions() instanceof ImageRequestOptions)) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).signature(options);
        } else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).signature(options);
        }
        return this;
    }

    /**
     * The 0.0 to 1.0 bound is a lint check only. This is distinct from the thumbnail(float)
     * override above, which goes through RequestBuilder.thumbnail rather than
     * ImageRequestOptions.sizeMultiplier.
     */
    @CheckResult
    public ImageRequestBuilder<TranscodeType> sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        if ((this. getMutableOptions() instanceof ImageRequestOptions)) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).sizeMultiplier(sizeMultiplier);
        } else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).sizeMultiplier(sizeMultiplier);
        }
        return this;
    }

    @CheckResult
    public ImageRequestBuilder<TranscodeType> placeholderResource(@DrawableRes int resourceId) {
        if ((this. getMutableOptions() instanceof ImageRequestOptions)) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).placeholder(resourceId);
        } else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).placeholder(resourceId);
        }
        return this;
    }

    /**
     * Applies placeholder(Drawable); placeholderResource above applies placeholder(int), matching
     * ImageRequestOptions' placeholder factories.
     */
    @CheckResult
    public ImageRequestBuilder<TranscodeType> placeholderDrawable(@Nullable Drawable drawable) {
        if ((this. getMutableOptions() instanceof ImageRequestOptions)) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).placeholder(drawable);
        } else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).placeholder(drawable);
        }
        return this;
    }

    /**
     * Applies error(int); errorDrawable below applies error(Drawable).
     */
    @CheckResult
    public ImageRequestBuilder<TranscodeType> errorResource(@DrawableRes int resourceId) {
        if ((this. getMutableOptions() instanceof ImageRequestOptions)) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).error(resourceId);
        } else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).error(resourceId);
        }
        return this;
    }

    @CheckResult
    public ImageRequestBuilder<TranscodeType> errorDrawable(@Nullable Drawable drawable) {
        if ((this. getMutableOptions() instanceof ImageRequestOptions)) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).error(drawable);
        } else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).error(drawable);
        }
        return this;
    }

    /**
     * Applies theme; a null theme is allowed by the annotation and passed on unchanged.
     */
    @CheckResult
    public ImageRequestBuilder<TranscodeType> theme(@Nullable Resources.Theme theme) {
        if ((this. getMutableOptions() instanceof ImageRequestOptions)) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).theme(theme);
        } else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).theme(theme);
        }
        return this;
    }

    /**
     * Applies dontAnimate, as ImageRequestOptions.dontAnimateOptions and disableAnimation above do.
     */
    @CheckResult
    public ImageRequestBuilder<TranscodeType> dontAnimate() {
        if ((this. getMutableOptions() instanceof ImageRequestOptions)) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).dontAnimate();
        } else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).dontAnimate();
        }
        return this;
    }

    /**
     * Same pattern as the rest, applying format; CustomGlideModule applies format with
     * PREFER_RGB_565 in the options it hands the module builder.
     */
    @CheckResult
    public ImageRequestBuilder<TranscodeType> decodeFormat(@NonNull DecodeFormat format) {
        if((this. getMutableOptions() instanceof ImageRequestOptions)) {
            requestOptions = ((ImageRequestOptions)getMutableOptions()).format(format);
        } else {
            requestOptions = (new ImageRequestOptions()).apply(requestOptions).format(format);
        }
        return this;
    }

    /**
     * Applies timeout; the from = 0 bound is not checked at run time.
     */
    @CheckResult
    public ImageRequestBuilder<TranscodeType> timeoutMillis(@IntRange(from = 0) int timeoutMillis) {
        if ((this. getMutableOptions() instanceof ImageRequestOptions)) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).timeout(timeoutMillis);
        } else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).timeout(timeoutMillis);
        }
        return this;
    }

    /**
     * Applies skipMemoryCache, which ImageRequestOptions.animationOptions also uses.
     */
    @CheckResult
    public ImageRequestBuilder<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
        if ((this. getMutableOptions() instanceof ImageRequestOptions)) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).skipMemoryCache(skipMemoryCache);
        } else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).skipMemoryCache(skipMemoryCache);
        }
        return this;
    }

    @CheckResult
    public ImageRequestBuilder<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
        if ((this. getMutableOptions() instanceof ImageRequestOptions)) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).transform(transformation);
        } else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).transform(transformation);
        }
        return this;
    }

    @CheckResult
    public <T> ImageRequestBuilder<TranscodeType> transformByType(@NonNull Class<T> resourceClass, @NonNull Transformation<T> transformation) {
        if ((this. getMutableOptions() instanceof ImageRequestOptions)) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).transform(resourceClass, transformation);
        } else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).transform(resourceClass,  transformation);
        }
        return this;
    }

    @CheckResult
    public ImageRequestBuilder<TranscodeType> dontTransform() {
        if ((this. getMutableOptions() instanceof ImageRequestOptions)) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).dontTransform();
        } else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).dontTransform();
        }
        return this;
    }

    /**
     * This method is not final, so SafeVarargs is not allowed here as it is on
     * ImageRequestOptions.transforms; the array goes to transforms as passed.
     */
    @CheckResult
    public ImageRequestBuilder<TranscodeType> transforms(@NonNull Transformation<Bitmap>... transformations) {
        if ((this. getMutableOptions() instanceof ImageRequestOptions)) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).transforms(transformations);
        } else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).transforms(transformations);
        }
        return this;
    }
}
