/*
 * Typed option set for image requests: it subclasses RequestOptions and overrides each chaining
 * method to call super and cast the result back, so a chain started here keeps returning
 * ImageRequestOptions. Most static factories start a fresh instance and apply one setting. Six
 * no-argument factories instead build their instance on first use, store it in a static field and
 * return that same object afterwards. ImageRequestBuilder writes these objects into its field
 * requestOptions and calls the overrides below when changing a request.
 */
package com.melnodex.duonewslib.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import com.bumptech.glide.request.RequestOptions;

/**
 * glide option封装
 */
public final class ImageRequestOptions extends RequestOptions implements Cloneable {
    /**
     * Lazily filled caches for the no-argument factories; each stays null until its factory's
     * first call and is assigned only that once.
     */
    private static ImageRequestOptions fitCenterInstance;
    private static ImageRequestOptions centerInsideInstance;
    private static ImageRequestOptions circleCropInstance;
    private static ImageRequestOptions noTransformInstance;
    private static ImageRequestOptions dontAnimateInstance;
    private static ImageRequestOptions skipMemoryCacheInstance;

    /**
     * Each call allocates a new instance, so the result is not shared with other callers; the 0 to
     * 100 range is a lint annotation and nothing here checks it at run time.
     */
    @CheckResult
    public static ImageRequestOptions withQuality(@IntRange(from = 0, to = 100) int value) {
        return (new ImageRequestOptions()).encodeQuality(value);
    }

    @CheckResult
    public static ImageRequestOptions withPlaceholderResource(@DrawableRes int drawable) {
        // Applies placeholder(int), the same call as the builder's placeholderResource;
        // withPlaceholderDrawable and the builder's placeholderDrawable both use
        // placeholder(Drawable).
        return (new ImageRequestOptions()).placeholder(drawable);
    }

    @CheckResult
    public static ImageRequestOptions withPlaceholderDrawable(@Nullable Drawable drawable) {
        return (new ImageRequestOptions()).placeholder(drawable);
    }

    @CheckResult
    public static ImageRequestOptions withFallbackResource(@DrawableRes int resourceId) {
        // Applies fallback, the image shown when the model is null.
        return (new ImageRequestOptions()).fallback(resourceId);
    }

    @CheckResult
    public static ImageRequestOptions withFallbackDrawable(@Nullable Drawable drawable) {
        return (new ImageRequestOptions()).fallback(drawable);
    }

    /**
     * The first call builds the object with dontAnimate() and then autoClone(); later calls return
     * that one object, so any change made to it is seen by every caller. dontAnimate is also what the
     * builder's dontAnimate applies.
     */
    @CheckResult
    public static ImageRequestOptions dontAnimateOptions() {
        if(dontAnimateInstance == null) {
            dontAnimateInstance = new ImageRequestOptions().dontAnimate().autoClone();
        }
        return dontAnimateInstance;
    }

    @CheckResult
    public static ImageRequestOptions decodeFormatOptions(@NonNull DecodeFormat format) {
        // Uses format, which CustomGlideModule calls with PREFER_RGB_565 and the builder's
        // decodeFormat calls with its argument.
        return (new ImageRequestOptions()).format(format);
    }

    @CheckResult
    public static ImageRequestOptions frameTimeOptions(@IntRange(from = 0L) long frameTimeMicros) {
        return (new ImageRequestOptions()).frame(frameTimeMicros);
    }

    @CheckResult
    public static ImageRequestOptions priorityOptions(@NonNull com.bumptech.glide.Priority priority) {
        return (new ImageRequestOptions()).priority(priority);
    }

    @CheckResult
    public static ImageRequestOptions diskCacheOptions(@NonNull DiskCacheStrategy strategy) {
        // Uses diskCacheStrategy, also applied with DiskCacheStrategy.NONE in CustomGlideModule and
        // by the builder's diskCacheStrategy.
        return (new ImageRequestOptions()).diskCacheStrategy(strategy);
    }

    @CheckResult
    public static ImageRequestOptions downsampleOptions(@NonNull DownsampleStrategy strategy) {
        return (new ImageRequestOptions()).downsample(strategy);
    }

    @CheckResult
    public static ImageRequestOptions encodeFormatOptions(@NonNull Bitmap.CompressFormat format) {
        return (new ImageRequestOptions()).encodeFormat(format);
    }

    /**
     * Applies skipMemoryCache(true), the call the builder's skipMemoryCache makes with true.
     */
    @CheckResult
    public static ImageRequestOptions skipMemoryCacheOptions() {
        if(skipMemoryCacheInstance == null) {
            skipMemoryCacheInstance = new ImageRequestOptions().skipMemoryCache(true).autoClone();
        }
        return skipMemoryCacheInstance;
    }

    @CheckResult
    public static ImageRequestOptions fitCenterOptions() {
        // Applies fitCenter(); the builder's fitCenterTransform uses optionalFitCenter instead.
        if(fitCenterInstance == null) {
            fitCenterInstance = new ImageRequestOptions().fitCenter().autoClone();
        }
        return fitCenterInstance;
    }

    @CheckResult
    public static ImageRequestOptions centerInsideOptions() {
        // Uses centerInside(), matching the builder's centerInside rather than its
        // centerInsideTransform, which uses optionalCenterInside.
        if(centerInsideInstance == null) {
            centerInsideInstance = new ImageRequestOptions().centerInside().autoClone();
        }
        return centerInsideInstance;
    }

    @CheckResult
    public static ImageRequestOptions circleCropOptions() {
        // Uses circleCrop(), matching the builder's circleCrop; the builder's
        // circleCropTransform uses optionalCircleCrop.
        if(circleCropInstance == null) {
            circleCropInstance = new ImageRequestOptions().circleCrop().autoClone();
        }
        return circleCropInstance;
    }

    /**
     * The shared type parameter T makes the compiler reject a value whose type does not match the
     * Option key.
     */
    @CheckResult
    public static <T> ImageRequestOptions withOption(@NonNull Option<T> key,
                                                     @NonNull T value) {
        return (new ImageRequestOptions()).set(key, value);
    }

    @CheckResult
    public static ImageRequestOptions overrideSizeOptions(@IntRange(from = 0) int size) {
        // Passes a single size to override(int), the same call the builder's overrideWidth makes;
        // overrideDimensionsOptions passes width and height to override(int, int).
        return (new ImageRequestOptions()).override(size);
    }

    @CheckResult
    public static ImageRequestOptions overrideDimensionsOptions(@IntRange(from = 0) int width, @IntRange(from = 0) int height) {
        return (new ImageRequestOptions()).override(width, height);
    }

    @CheckResult
    public static ImageRequestOptions noTransformOptions() {
        // Uses dontTransform(), the same call as the builder's dontTransform and noTransform.
        if(noTransformInstance == null) {
            noTransformInstance = new ImageRequestOptions().dontTransform().autoClone();
        }
        return noTransformInstance;
    }

    @CheckResult
    public static ImageRequestOptions transformOptions(@NonNull Transformation<Bitmap> transformation) {
        // transform(Transformation) takes one Bitmap transformation; the builder's transform uses
        // it, while the builder's transformOnce goes through optionalTransform.
        return (new ImageRequestOptions()).transform(transformation);
    }

    @CheckResult
    public static ImageRequestOptions withOptions(@NonNull com.bumptech.glide.load.Key options) {
        return (new ImageRequestOptions()).signature(options);
    }

    @CheckResult
    public static ImageRequestOptions sizeMultiplierOptions(@FloatRange(from = 0.0D, to = 1.0D) float sizeMultiplier) {
        // The 0.0 to 1.0 bound is a lint annotation only and is not checked here.
        return (new ImageRequestOptions()).sizeMultiplier(sizeMultiplier);
    }

    @CheckResult 
    public static ImageRequestOptions animationOptions(boolean isAnimate) {
        // Animation is on by default; false applies dontAnimate.
        return isAnimate ? new ImageRequestOptions() : new ImageRequestOptions().dontAnimate();
    }

    @CheckResult
    public static ImageRequestOptions resourceClassOptions(@NonNull Class<?> clazz) {
        return (new ImageRequestOptions()).decode(clazz);
    }

    @CheckResult
    public static ImageRequestOptions timeoutOptions(@IntRange(from = 0) int millis) {
        return (new ImageRequestOptions()).timeout(millis);
    }

    /**
     * Every override from here down forwards to RequestOptions and downcasts. The cast succeeds
     * only if RequestOptions returns an object whose runtime class is ImageRequestOptions, such as
     * this instance or a clone of it; otherwise ClassCastException is thrown.
     */
    @Override
    @CheckResult
    public final ImageRequestOptions encodeQuality(int value) {
        return (ImageRequestOptions)super.encodeQuality(value);
    }

    @Override
    @CheckResult
    public final ImageRequestOptions error(int resId) {
        return (ImageRequestOptions)super.error(resId);
    }

    @Override
    @CheckResult
    public final ImageRequestOptions error(@Nullable Drawable drawable) {
        return (ImageRequestOptions)super.error(drawable);
    }

    /**
     * Reached through the builder's fallbackResource; fallback(Drawable) below serves the builder's
     * fallbackDrawable.
     */
    @Override
    @CheckResult
    public final ImageRequestOptions fallback(int i) {
        return (ImageRequestOptions)super.fallback(i);
    }

    @Override
    @CheckResult
    public final ImageRequestOptions fallback(@Nullable Drawable drawable) {
        return (ImageRequestOptions)super.fallback(drawable);
    }

    /**
     * Called by fitCenterOptions.
     */
    @Override
    @CheckResult
    public final ImageRequestOptions fitCenter() {
        return (ImageRequestOptions)super.fitCenter();
    }

    @Override
    @CheckResult
    public final ImageRequestOptions centerInside() {
        return (ImageRequestOptions) super.centerInside();
    }

    @Override
    @CheckResult
    public final ImageRequestOptions format(DecodeFormat i) {
        return (ImageRequestOptions)super.format(i);
    }

    @Override
    @CheckResult
    public final ImageRequestOptions frame(long i) {
        return (ImageRequestOptions)super.frame(i);
    }

    /**
     * Unlike most overrides, lock and autoClone carry no CheckResult, so lint does not warn when
     * their result is dropped.
     */
    @Override
    public final ImageRequestOptions lock() {
        return (ImageRequestOptions)super.lock();
    }

    /**
     * Reached through the builder's onlyRetrieveFromCache.
     */
    @Override
    @CheckResult
    public final ImageRequestOptions onlyRetrieveFromCache(boolean flag) {
        return (ImageRequestOptions)super.onlyRetrieveFromCache(flag);
    }

    @Override
    @CheckResult
    public final ImageRequestOptions optionalCenterCrop() {
        return (ImageRequestOptions)super.optionalCenterCrop();
    }

    @Override
    @CheckResult
    public final ImageRequestOptions optionalCenterInside() {
        return (ImageRequestOptions)super.optionalCenterInside();
    }

    @Override
    @CheckResult
    public final ImageRequestOptions optionalCircleCrop() {
        return (ImageRequestOptions)super.optionalCircleCrop();
    }

    @Override
    @CheckResult
    public final ImageRequestOptions optionalFitCenter() {
        return (ImageRequestOptions)super.optionalFitCenter();
    }

    @Override
    @CheckResult
    public final ImageRequestOptions optionalTransform(@NonNull Transformation<Bitmap> bitmap) {
        return (ImageRequestOptions)super.optionalTransform(bitmap);
    }

    @Override
    @CheckResult
    public final <T> ImageRequestOptions optionalTransform(@NonNull Class<T> resourceClass, @NonNull Transformation<T> transformation) {
        return (ImageRequestOptions)super.optionalTransform(resourceClass, transformation);
    }

    @Override
    @CheckResult
    public final ImageRequestOptions override(int i)  {
        return (ImageRequestOptions)super.override(i);
    }

    @Override
    @CheckResult
    public final ImageRequestOptions override(int i, int j) {
        return (ImageRequestOptions) super.override(i, j);
    }

    @Override
    @CheckResult
    public final ImageRequestOptions placeholder(int resourceId) {
        return (ImageRequestOptions)super.placeholder(resourceId);
    }

    @Override
    @CheckResult
    public final ImageRequestOptions placeholder(@Nullable Drawable drawable) {
        return (ImageRequestOptions)super.placeholder(drawable);
    }

    /**
     * ImageRequestBuilder calls this as new ImageRequestOptions().apply(requestOptions) to carry an
     * existing RequestOptions into a new ImageRequestOptions before applying a setting.
     */
    @Override
    @CheckResult
    public final ImageRequestOptions apply(RequestOptions other) {
        return (ImageRequestOptions)super.apply(other);
    }

    /**
     * Called last when building each cached instance in the factories above.
     */
    @Override
    public final ImageRequestOptions autoClone() {
        return (ImageRequestOptions)super.autoClone();
    }

    @Override
    @CheckResult
    public final ImageRequestOptions priority(@NonNull com.bumptech.glide.Priority priority) {
        return (ImageRequestOptions)super.priority(priority);
    }

    @Override
    @CheckResult
    public final ImageRequestOptions centerCrop() {
        return (ImageRequestOptions)super.centerCrop();
    }

    /**
     * Used by withOption and by the builder's option, keeping the same key and value type pairing.
     */
    @Override
    @CheckResult
    public final <T> ImageRequestOptions set(@NonNull Option<T> option, @NonNull T value) {
        return (ImageRequestOptions)super.set(option, value);
    }


    @Override
    @CheckResult
    public final ImageRequestOptions signature(@NonNull com.bumptech.glide.load.Key options) {
        return (ImageRequestOptions)super.signature(options);
    }


    @Override
    @CheckResult
    public final ImageRequestOptions circleCrop() {
        return (ImageRequestOptions)super.circleCrop();
    }

    @Override
    @CheckResult
    public final ImageRequestOptions sizeMultiplier(@FloatRange(from = 0.0D, to = 1.0D) float sizeMultiplier) {
        return (ImageRequestOptions)super.sizeMultiplier(sizeMultiplier);
    }

    /**
     * Covariant clone, so a copy of a cached instance comes back typed as ImageRequestOptions and
     * further settings can be chained on the copy.
     */
    @Override
    @CheckResult
    public final ImageRequestOptions clone() {
        return (ImageRequestOptions)super.clone();
    }

    @Override
    @CheckResult
    public final ImageRequestOptions skipMemoryCache(boolean flag) {
        return (ImageRequestOptions)super.skipMemoryCache(flag);
    }

    @Override
    @CheckResult
    public final ImageRequestOptions decode(@NonNull Class<?> resourceClass) {
        return (ImageRequestOptions)super.decode(resourceClass);
    }


    @Override
    @CheckResult
    public final ImageRequestOptions theme(@Nullable Resources.Theme theme) {
        return (ImageRequestOptions)super.theme(theme);
    }


    @Override
    @CheckResult
    public final ImageRequestOptions disallowHardwareConfig() {
        return (ImageRequestOptions)super.disallowHardwareConfig();
    }


    @Override
    @CheckResult
    public final ImageRequestOptions timeout(@IntRange(from = 0) int i) {
        return (ImageRequestOptions)super.timeout(i);
    }


    @Override
    @CheckResult
    public final ImageRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (ImageRequestOptions)super.diskCacheStrategy(strategy);
    }


    @Override
    @CheckResult
    public final ImageRequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
        return (ImageRequestOptions)super.transform(transformation);
    }


    @Override
    @CheckResult
    public final ImageRequestOptions dontAnimate() {
        return (ImageRequestOptions)super.dontAnimate();
    }


    @Override
    @CheckResult
    public final <T> ImageRequestOptions transform(@NonNull Class<T> resourceClass, @NonNull Transformation<T> transformation) {
        return (ImageRequestOptions)super.transform(resourceClass, transformation);
    }


    @Override
    @CheckResult
    public final ImageRequestOptions dontTransform() {
        return (ImageRequestOptions)super.dontTransform();
    }


    /**
     * SafeVarargs is permitted only because the method is final; it suppresses generic varargs
     * warnings at call sites such as the builder's transforms.
     */
    @Override
    @SafeVarargs
    @CheckResult
    public final ImageRequestOptions transforms(@NonNull Transformation<Bitmap>... transformations) {
        return (ImageRequestOptions)super.transforms(transformations);
    }


    @Override
    @CheckResult
    public final ImageRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (ImageRequestOptions)super.downsample(strategy);
    }


    @Override
    @CheckResult
    public final ImageRequestOptions useAnimationPool(boolean flag) {
        return (ImageRequestOptions)super.useAnimationPool(flag);
    }


    @Override
    @CheckResult
    public final ImageRequestOptions useUnlimitedSourceGeneratorsPool(boolean skipCache) {
        return (ImageRequestOptions)super.useUnlimitedSourceGeneratorsPool(skipCache);
    }


    @Override
    @CheckResult
    public final ImageRequestOptions encodeFormat(@NonNull Bitmap.CompressFormat format) {
        return (ImageRequestOptions)super.encodeFormat(format);
    }

}
