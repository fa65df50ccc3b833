/*
 * Typed option set for image requests: it subclasses g_2 and overrides each chaining method to
 * call super and cast the result back, so a chain started here keeps returning
 * ImageRequestOptions. Most static factories start a fresh instance and apply one setting. Six
 * no-argument factories instead build their instance on first use, store it in a static field and
 * return that same object afterwards. ImageRequestBuilder writes these objects into its field g
 * and calls the overrides below when changing a request.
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
import com.bumptech.glide.load.o.h;
import com.bumptech.glide.load.q.c.n;

import e.b.a.t.g_2;

/**
 * glide option封装
 */
public final class ImageRequestOptions extends g_2 implements Cloneable {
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
        return (new ImageRequestOptions()).v(value);
    }

    @CheckResult
    public static ImageRequestOptions withPlaceholderResource(@DrawableRes int drawable) {
        // Applies x, the same call as the builder's placeholderResource; withPlaceholderDrawable
        // and the builder's placeholderDrawable both use y.
        return (new ImageRequestOptions()).x(drawable);
    }

    @CheckResult
    public static ImageRequestOptions withPlaceholderDrawable(@Nullable Drawable drawable) {
        return (new ImageRequestOptions()).y(drawable);
    }

    @CheckResult
    public static ImageRequestOptions withFallbackResource(@DrawableRes int resourceId) {
        // Applies E0, which CustomGlideModule also calls with default_image when building its
        // defaults.
        return (new ImageRequestOptions()).E0(resourceId);
    }

    @CheckResult
    public static ImageRequestOptions withFallbackDrawable(@Nullable Drawable drawable) {
        return (new ImageRequestOptions()).F0(drawable);
    }

    /**
     * The first call builds the object with D() and then b(); later calls return that one object,
     * so any change made to it is seen by every caller. D is also what the builder's
     * disableAnimation applies.
     */
    @CheckResult
    public static ImageRequestOptions dontAnimateOptions() {
        if(dontAnimateInstance == null) {
            dontAnimateInstance = new ImageRequestOptions().D().b();
        }
        return dontAnimateInstance;
    }

    @CheckResult
    public static ImageRequestOptions decodeFormatOptions(@NonNull DecodeFormat format) {
        // Uses F, which CustomGlideModule calls with PREFER_RGB_565 and the builder's decodeFormat
        // calls with its argument.
        return (new ImageRequestOptions()).F(format);
    }

    @CheckResult
    public static ImageRequestOptions frameTimeOptions(@IntRange(from = 0L) long frameTimeMicros) {
        return (new ImageRequestOptions()).H(frameTimeMicros);
    }

    @CheckResult
    public static ImageRequestOptions priorityOptions(@NonNull e.b.a.j priority) {
        return (new ImageRequestOptions()).I0(priority);
    }

    @CheckResult
    public static ImageRequestOptions diskCacheOptions(@NonNull h strategy) {
        // Uses n, also applied with h.d in CustomGlideModule and by the builder's
        // diskCacheStrategy.
        return (new ImageRequestOptions()).n(strategy);
    }

    @CheckResult
    public static ImageRequestOptions downsampleOptions(@NonNull n strategy) {
        return (new ImageRequestOptions()).r(strategy);
    }

    @CheckResult
    public static ImageRequestOptions encodeFormatOptions(@NonNull Bitmap.CompressFormat format) {
        return (new ImageRequestOptions()).t(format);
    }

    /**
     * Applies d(), the call the builder's dontAnimate makes, not S0, which the builder's
     * skipMemoryCache uses.
     */
    @CheckResult
    public static ImageRequestOptions skipMemoryCacheOptions() {
        if(skipMemoryCacheInstance == null) {
            skipMemoryCacheInstance = new ImageRequestOptions().d().b();
        }
        return skipMemoryCacheInstance;
    }

    @CheckResult
    public static ImageRequestOptions fitCenterOptions() {
        // Applies h(), which is also what the builder's centerCrop applies; the builder's
        // fitCenterTransform uses s0 instead.
        if(fitCenterInstance == null) {
            fitCenterInstance = new ImageRequestOptions().h().b();
        }
        return fitCenterInstance;
    }

    @CheckResult
    public static ImageRequestOptions centerInsideOptions() {
        // Uses p(), matching the builder's centerInside rather than its centerInsideTransform,
        // which uses t0.
        if(centerInsideInstance == null) {
            centerInsideInstance = new ImageRequestOptions().p().b();
        }
        return centerInsideInstance;
    }

    @CheckResult
    public static ImageRequestOptions circleCropOptions() {
        // Uses q(), matching the builder's circleCrop; the builder's circleCropTransform uses u0.
        if(circleCropInstance == null) {
            circleCropInstance = new ImageRequestOptions().q().b();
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
        return (new ImageRequestOptions()).N0(key, value);
    }

    @CheckResult
    public static ImageRequestOptions overrideSizeOptions(@IntRange(from = 0) int size) {
        // Passes a single size to A0, the same call the builder's overrideWidth makes;
        // overrideDimensionsOptions passes width and height to B0.
        return (new ImageRequestOptions()).A0(size);
    }

    @CheckResult
    public static ImageRequestOptions overrideDimensionsOptions(@IntRange(from = 0) int width, @IntRange(from = 0) int height) {
        return (new ImageRequestOptions()).B0(width, height);
    }

    @CheckResult
    public static ImageRequestOptions noTransformOptions() {
        // Uses f(), the same call as the builder's disallowHardwareConfig; the builder's
        // noTransform uses v0 and its dontTransform uses m.
        if(noTransformInstance == null) {
            noTransformInstance = new ImageRequestOptions().f().b();
        }
        return noTransformInstance;
    }

    @CheckResult
    public static ImageRequestOptions transformOptions(@NonNull Transformation<Bitmap> transformation) {
        // X0 takes one Bitmap transformation; the builder's transform uses it, while the builder's
        // transformOnce goes through x0.
        return (new ImageRequestOptions()).X0(transformation);
    }

    @CheckResult
    public static ImageRequestOptions withOptions(@NonNull com.bumptech.glide.load.g_2 options) {
        return (new ImageRequestOptions()).O0(options);
    }

    @CheckResult
    public static ImageRequestOptions sizeMultiplierOptions(@FloatRange(from = 0.0D, to = 1.0D) float sizeMultiplier) {
        // The 0.0 to 1.0 bound is a lint annotation only and is not checked here.
        return (new ImageRequestOptions()).Q0(sizeMultiplier);
    }

    @CheckResult 
    public static ImageRequestOptions animationOptions(boolean isAnimate) {
        // Applies S0, the call the builder's skipMemoryCache also uses.
        return (new ImageRequestOptions()).S0(isAnimate);
    }

    @CheckResult
    public static ImageRequestOptions resourceClassOptions(@NonNull Class<?> clazz) {
        return (new ImageRequestOptions()).k(clazz);
    }

    @CheckResult
    public static ImageRequestOptions timeoutOptions(@IntRange(from = 0) int millis) {
        return (new ImageRequestOptions()).V0(millis);
    }

    /**
     * Every override from here down forwards to g_2 and downcasts. The cast succeeds only if g_2
     * returns an object whose runtime class is ImageRequestOptions, such as this instance or a
     * clone of it; otherwise ClassCastException is thrown.
     */
    @Override
    @CheckResult
    public final ImageRequestOptions v(int value) {
        return (ImageRequestOptions)super.v(value);
    }

    @Override
    @CheckResult
    public final ImageRequestOptions x(int resId) {
        return (ImageRequestOptions)super.x(resId);
    }

    @Override
    @CheckResult
    public final ImageRequestOptions y(@Nullable Drawable drawable) {
        return (ImageRequestOptions)super.y(drawable);
    }

    /**
     * Reached through the builder's errorResource; C below serves the builder's errorDrawable.
     */
    @Override
    @CheckResult
    public final ImageRequestOptions B(int i) {
        return (ImageRequestOptions)super.B(i);
    }

    @Override
    @CheckResult
    public final ImageRequestOptions C(@Nullable Drawable drawable) {
        return (ImageRequestOptions)super.C(drawable);
    }

    /**
     * Called by dontAnimateOptions and by the builder's disableAnimation.
     */
    @Override
    @CheckResult
    public final ImageRequestOptions D() {
        return (ImageRequestOptions)super.D();
    }

    @Override
    @CheckResult
    public final ImageRequestOptions f() {
        return (ImageRequestOptions) super.f();
    }

    @Override
    @CheckResult
    public final ImageRequestOptions F(DecodeFormat i) {
        return (ImageRequestOptions)super.F(i);
    }

    @Override
    @CheckResult
    public final ImageRequestOptions H(long i) {
        return (ImageRequestOptions)super.H(i);
    }

    /**
     * Unlike most overrides, n0 and b carry no CheckResult, so lint does not warn when their
     * result is dropped.
     */
    @Override
    public final ImageRequestOptions n0() {
        return (ImageRequestOptions)super.n0();
    }

    /**
     * Reached through the builder's onlyRetrieveFromCache.
     */
    @Override
    @CheckResult
    public final ImageRequestOptions q0(boolean flag) {
        return (ImageRequestOptions)super.q0(flag);
    }

    @Override
    @CheckResult
    public final ImageRequestOptions s0() {
        return (ImageRequestOptions)super.s0();
    }

    @Override
    @CheckResult
    public final ImageRequestOptions t0() {
        return (ImageRequestOptions)super.t0();
    }

    @Override
    @CheckResult
    public final ImageRequestOptions u0() {
        return (ImageRequestOptions)super.u0();
    }

    @Override
    @CheckResult
    public final ImageRequestOptions v0() {
        return (ImageRequestOptions)super.v0();
    }

    @Override
    @CheckResult
    public final ImageRequestOptions x0(@NonNull Transformation<Bitmap> bitmap) {
        return (ImageRequestOptions)super.x0(bitmap);
    }

    @Override
    @CheckResult
    public final <T> ImageRequestOptions z0(@NonNull Class<T> resourceClass, @NonNull Transformation<T> transformation) {
        return (ImageRequestOptions)super.z0(resourceClass, transformation);
    }

    @Override
    @CheckResult
    public final ImageRequestOptions A0(int i)  {
        return (ImageRequestOptions)super.A0(i);
    }

    @Override
    @CheckResult
    public final ImageRequestOptions B0(int i, int j) {
        return (ImageRequestOptions) super.B0(i, j);
    }

    @Override
    @CheckResult
    public final ImageRequestOptions E0(int resourceId) {
        return (ImageRequestOptions)super.E0(resourceId);
    }

    @Override
    @CheckResult
    public final ImageRequestOptions F0(@Nullable Drawable drawable) {
        return (ImageRequestOptions)super.F0(drawable);
    }

    /**
     * ImageRequestBuilder calls this as new ImageRequestOptions().a(g) to carry an existing g_2
     * into a new ImageRequestOptions before applying a setting.
     */
    @Override
    @CheckResult
    public final ImageRequestOptions a(g_2 other) {
        return (ImageRequestOptions)super.a(other);
    }

    /**
     * Called last when building each cached instance in the factories above.
     */
    @Override
    public final ImageRequestOptions b() {
        return (ImageRequestOptions)super.b();
    }

    @Override
    @CheckResult
    public final ImageRequestOptions I0(@NonNull e.b.a.j priority) {
        return (ImageRequestOptions)super.I0(priority);
    }

    @Override
    @CheckResult
    public final ImageRequestOptions d() {
        return (ImageRequestOptions)super.d();
    }

    /**
     * Used by withOption and by the builder's option, keeping the same key and value type pairing.
     */
    @Override
    @CheckResult
    public final <T> ImageRequestOptions N0(@NonNull Option<T> option, @NonNull T value) {
        return (ImageRequestOptions)super.N0(option, value);
    }


    @Override
    @CheckResult
    public final ImageRequestOptions O0(@NonNull com.bumptech.glide.load.g_2 options) {
        return (ImageRequestOptions)super.O0(options);
    }


    @Override
    @CheckResult
    public final ImageRequestOptions h() {
        return (ImageRequestOptions)super.h();
    }

    @Override
    @CheckResult
    public final ImageRequestOptions Q0(@FloatRange(from = 0.0D, to = 1.0D) float sizeMultiplier) {
        return (ImageRequestOptions)super.Q0(sizeMultiplier);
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
    public final ImageRequestOptions S0(boolean flag) {
        return (ImageRequestOptions)super.S0(flag);
    }

    @Override
    @CheckResult
    public final ImageRequestOptions k(@NonNull Class<?> resourceClass) {
        return (ImageRequestOptions)super.k(resourceClass);
    }


    @Override
    @CheckResult
    public final ImageRequestOptions U0(@Nullable Resources.Theme theme) {
        return (ImageRequestOptions)super.U0(theme);
    }


    @Override
    @CheckResult
    public final ImageRequestOptions m() {
        return (ImageRequestOptions)super.m();
    }


    @Override
    @CheckResult
    public final ImageRequestOptions V0(@IntRange(from = 0) int i) {
        return (ImageRequestOptions)super.V0(i);
    }


    @Override
    @CheckResult
    public final ImageRequestOptions n(@NonNull h strategy) {
        return (ImageRequestOptions)super.n(strategy);
    }


    @Override
    @CheckResult
    public final ImageRequestOptions X0(@NonNull Transformation<Bitmap> transformation) {
        return (ImageRequestOptions)super.X0(transformation);
    }


    @Override
    @CheckResult
    public final ImageRequestOptions p() {
        return (ImageRequestOptions)super.p();
    }


    @Override
    @CheckResult
    public final <T> ImageRequestOptions a1(@NonNull Class<T> resourceClass, @NonNull Transformation<T> transformation) {
        return (ImageRequestOptions)super.a1(resourceClass, transformation);
    }


    @Override
    @CheckResult
    public final ImageRequestOptions q() {
        return (ImageRequestOptions)super.q();
    }


    /**
     * SafeVarargs is permitted only because the method is final; it suppresses generic varargs
     * warnings at call sites such as the builder's transforms.
     */
    @Override
    @SafeVarargs
    @CheckResult
    public final ImageRequestOptions c1(@NonNull Transformation<Bitmap>... transformations) {
        return (ImageRequestOptions)super.c1(transformations);
    }


    @Override
    @CheckResult
    public final ImageRequestOptions r(@NonNull n strategy) {
        return (ImageRequestOptions)super.r(strategy);
    }


    @Override
    @CheckResult
    public final ImageRequestOptions d1(boolean flag) {
        return (ImageRequestOptions)super.d1(flag);
    }


    @Override
    @CheckResult
    public final ImageRequestOptions e1(boolean skipCache) {
        return (ImageRequestOptions)super.e1(skipCache);
    }


    @Override
    @CheckResult
    public final ImageRequestOptions t(@NonNull Bitmap.CompressFormat format) {
        return (ImageRequestOptions)super.t(format);
    }

}
