/*
 * Request builder whose chaining methods return ImageRequestBuilder instead of its superclass l.
 * Overrides of l's methods call super and downcast the result. Each remaining method changes one
 * image setting. If k() is already an ImageRequestOptions, the matching override is called on it;
 * otherwise g is passed through a on a new ImageRequestOptions before the setting is applied.
 * Either way the result is written to the inherited field g and this same builder is returned, so
 * settings build up across calls, each applied to what the previous ones stored.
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
import com.bumptech.glide.load.g_2;
import com.bumptech.glide.load.o.h;

import e.b.a.l;
import e.b.a.n;
import e.b.a.t.f_2;

import java.io.File;
import java.net.URL;

/**
 * glide option封装
 *
 */
public class ImageRequestBuilder<TranscodeType> extends l<TranscodeType> implements Cloneable {

    /**
     * Package-private, so only code in this package can create a builder directly; the four
     * arguments go unchanged to l.
     */
    ImageRequestBuilder(e.b.a.e_2 glide, e.b.a.m requestManager,
                        Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Derives a builder for another transcode class from an existing l, as j() does for File.
     */
    @SuppressWarnings("unchecked")
    ImageRequestBuilder(Class<TranscodeType> transcodeClass, l<?> other) {
        super(transcodeClass, other);
    }

    /**
     * Creates a separate builder typed for File from this one and applies l.q to it through b;
     * this method assigns nothing on this builder. The casts are unchecked, and that warning is
     * suppressed by the annotation above.
     */
    @Override
    @SuppressWarnings("unchecked")
    @CheckResult
    protected ImageRequestBuilder<File> j() {
        return (ImageRequestBuilder<File>) ((ImageRequestBuilder<TranscodeType>) new ImageRequestBuilder(File.class, this)
                .b(l.q));
    }

    /**
     * These overrides forward to l and downcast; each cast holds only when l returns an object
     * whose runtime class is ImageRequestBuilder, such as this builder.
     */
    @Override
    @CheckResult
    public ImageRequestBuilder<TranscodeType> b(@NonNull e.b.a.t.g_2 requestOptions) {
        return (ImageRequestBuilder<TranscodeType>)super.b(requestOptions);
    }

    @Override
    @CheckResult
    public ImageRequestBuilder<TranscodeType> K(@NonNull n<?, ? super TranscodeType> transitionOptions) {
        return (ImageRequestBuilder)super.K(transitionOptions);
    }

    @Override
    @CheckResult
    public ImageRequestBuilder<TranscodeType> I(@Nullable l<TranscodeType> model) {
        return (ImageRequestBuilder<TranscodeType>)super.I(model);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> i(@Nullable l<TranscodeType> model) {
        return (ImageRequestBuilder<TranscodeType>)super.i(model);
    }

    /**
     * Final so that SafeVarargs is allowed on it, which keeps callers from getting generic varargs
     * warnings.
     */
    @SuppressWarnings("unchecked")
    @SafeVarargs
    @Override
    @CheckResult
    public final ImageRequestBuilder<TranscodeType> J(
            @Nullable l<TranscodeType>... transitionOptions) {
        return (ImageRequestBuilder<TranscodeType>)super.J(transitionOptions);
    }

    @SuppressWarnings("unchecked")
    @Override
    @CheckResult
    public ImageRequestBuilder<TranscodeType> H(float sizeMultiplier) {
        return (ImageRequestBuilder<TranscodeType>)super.H(sizeMultiplier);
    }

    @SuppressWarnings("unchecked")
    @Override
    @CheckResult
    public ImageRequestBuilder<TranscodeType> r(
            @Nullable f_2<TranscodeType> requestListener) {
        // The listener type f_2 here is the imported e.b.a.t.f_2, not the e.b.a.f_2 builder type
        // that CustomGlideModule receives.
        return (ImageRequestBuilder<TranscodeType>)super.r(requestListener);
    }

    @Override
    @CheckResult
    public ImageRequestBuilder<TranscodeType> s(@Nullable Bitmap resourceBitmap) {
        return (ImageRequestBuilder<TranscodeType>)super.s(resourceBitmap);
    }

    @SuppressWarnings("unchecked")
    @Override
    @CheckResult
    public ImageRequestBuilder<TranscodeType> t(@Nullable Drawable resourceDrawable) {
        return (ImageRequestBuilder<TranscodeType>)super.t(resourceDrawable);
    }

    @SuppressWarnings("unchecked")
    @Override
    @CheckResult
    public ImageRequestBuilder<TranscodeType> u(@Nullable Uri resourceUri) {
        return (ImageRequestBuilder<TranscodeType>)super.u(resourceUri);
    }

    @SuppressWarnings("unchecked")
    @Override
    @CheckResult
    public ImageRequestBuilder<TranscodeType> v(@Nullable File resourceFile) {
        return (ImageRequestBuilder<TranscodeType>)super.v(resourceFile);
    }

    @SuppressWarnings("unchecked")
    @Override
    @CheckResult
    public ImageRequestBuilder<TranscodeType> w(@Nullable @DrawableRes @RawRes Integer
                                                        resourceId) {
        return (ImageRequestBuilder<TranscodeType>)super.w(resourceId);
    }

    @SuppressWarnings("unchecked")
    @Override
    @CheckResult
    public ImageRequestBuilder<TranscodeType> x(@Nullable Object model) {
        return (ImageRequestBuilder<TranscodeType>)super.x(model);
    }

    @SuppressWarnings("unchecked")
    @Override
    @CheckResult
    public ImageRequestBuilder<TranscodeType> y(@Nullable String string) {
        return (ImageRequestBuilder<TranscodeType>)super.y(string);
    }

    @SuppressWarnings("unchecked")
    @Deprecated
    @Override
    @CheckResult
    public ImageRequestBuilder<TranscodeType> z(@Nullable URL url) {
        return (ImageRequestBuilder<TranscodeType>)super.z(url);
    }

    @SuppressWarnings("unchecked")
    @Override
    @CheckResult
    public ImageRequestBuilder<TranscodeType> A(@Nullable byte[] model) {
        return (ImageRequestBuilder<TranscodeType>)super.A(model);
    }

    /**
     * Whichever branch runs, its result replaces g. The first branch calls q0 on the object k()
     * returns. The second builds a new ImageRequestOptions, hands it the current g through a, then
     * calls q0, so the flag is applied on top of what g held.
     */
    @CheckResult
    public ImageRequestBuilder<TranscodeType> onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        // The instanceof test is also false when k() returns null, which sends that case to the
        // else branch.
        if ((this. k() instanceof ImageRequestOptions)) {
            g = ((ImageRequestOptions) k()).q0(onlyRetrieveFromCache);
        } else {
            g = new ImageRequestOptions().a(g).q0(onlyRetrieveFromCache);
        }
        return this;
    }

    /**
     * Applies s0; centerCrop further down applies h, which ImageRequestOptions.fitCenterOptions
     * also uses.
     */
    @CheckResult
    public ImageRequestBuilder<TranscodeType> fitCenterTransform() {
        if ((this. k() instanceof ImageRequestOptions)) {
            g = ((ImageRequestOptions) k()).s0();
        } else {
            g = new ImageRequestOptions().a(g).s0();
        }
        return this;
    }

    /**
     * Applies t0, distinct from centerInside, which applies p.
     */
    @CheckResult
    public ImageRequestBuilder<TranscodeType> centerInsideTransform() {
        if ((this. k() instanceof ImageRequestOptions)) {
            g = ((ImageRequestOptions) k()).t0();
        } else {
            g = new ImageRequestOptions().a(g).t0();
        }
        return this;
    }

    /**
     * Applies u0, not the q that circleCrop applies.
     */
    @CheckResult
    public ImageRequestBuilder<TranscodeType> circleCropTransform() {
        if ((this. k() instanceof ImageRequestOptions)) {
            g = ((ImageRequestOptions) k()).u0();
        } else {
            g = new ImageRequestOptions().a(g).u0();
        }
        return this;
    }

    /**
     * Applies v0; dontTransform applies m and disallowHardwareConfig applies f, so these three
     * names reach three different calls.
     */
    @CheckResult
    public ImageRequestBuilder<TranscodeType> noTransform() {
        if ((this. k() instanceof ImageRequestOptions)) {
            g = ((ImageRequestOptions) k()).v0();
        } else {
            g = new ImageRequestOptions().a(g).v0();
        }
        return this;
    }

    /**
     * Applies x0 with the single transformation; transform applies X0 with it instead.
     */
    @CheckResult
    public ImageRequestBuilder<TranscodeType> transformOnce(@NonNull Transformation<Bitmap> transformation) {
        if ((this. k() instanceof ImageRequestOptions)) {
            g = ((ImageRequestOptions) k()).x0(transformation);
        } else {
            g = new ImageRequestOptions().a(g).x0(transformation);
        }
        return this;
    }


    /**
     * Applies z0; transformByType takes the same arguments but applies a1.
     */
    @CheckResult
    public <T> ImageRequestBuilder<TranscodeType> transformByClass(@NonNull Class<T> resourceClass, @NonNull Transformation<T> transformation) {
        if ((this. k() instanceof ImageRequestOptions)) {
            g = ((ImageRequestOptions) k()).z0(resourceClass, transformation);
        } else {
            g = new ImageRequestOptions().a(g).z0(resourceClass, transformation);
        }
        return this;
    }

    /**
     * Passes one int to A0, whereas overrideSize passes width and height to B0.
     */
    @CheckResult
    public ImageRequestBuilder<TranscodeType> overrideWidth(int width) {
        if ((this. k() instanceof ImageRequestOptions)) {
            g = ((ImageRequestOptions) k()).A0(width);
        } else {
            g = new ImageRequestOptions().a(g).A0(width);
        }
        return this;
    }

    /**
     * Example: overrideSize(200, 100) on a builder whose k() is not an ImageRequestOptions stores
     * new ImageRequestOptions().a(g).B0(200, 100) in g; if k() already is one, g becomes
     * k().B0(200, 100) instead.
     */
    @CheckResult
    public ImageRequestBuilder<TranscodeType> overrideSize(int width, int height) {
        if ((this. k() instanceof ImageRequestOptions)) {
            g = ((ImageRequestOptions) k()).B0(width, height);
        } else {
            g = new ImageRequestOptions().a(g).B0(width, height);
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
        if ((this. k() instanceof ImageRequestOptions)) {
            g = ((ImageRequestOptions) k()).q();
        } else {
            g = new ImageRequestOptions().a(g).q();
        }
        return this;
    }

    /**
     * Uses ImageRequestOptions.k(Class), an overload distinct from the no-argument k() consulted
     * in the condition.
     */
    @CheckResult
    public ImageRequestBuilder<TranscodeType> resourceClass(@NonNull Class<?> clazz) {
        if ((this. k() instanceof ImageRequestOptions)) {
            g = ((ImageRequestOptions) k()).k(clazz);
        } else {
            g = new ImageRequestOptions().a(g).k(clazz);
        }
        return this;
    }

    @CheckResult
    public ImageRequestBuilder<TranscodeType> useAnimationPool(boolean toggle) {
        if ((this. k() instanceof ImageRequestOptions)) {
            g = ((ImageRequestOptions) k()).d1(toggle);
        } else {
            g = new ImageRequestOptions().a(g).d1(toggle);
        }
        return this;
    }

    /**
     * Applies e1, while skipMemoryCache applies S0; they are separate boolean calls.
     */
    @CheckResult
    public ImageRequestBuilder<TranscodeType> skipCache(boolean skip) {
        if ((this. k() instanceof ImageRequestOptions)) {
            g = ((ImageRequestOptions) k()).e1(skip);
        } else {
            g = new ImageRequestOptions().a(g).e1(skip);
        }
        return this;
    }

    /**
     * Applies E0, the call CustomGlideModule makes with default_image when building its defaults.
     */
    @CheckResult
    public ImageRequestBuilder<TranscodeType> fallbackResource(@DrawableRes int resourceId) {
        if ((this. k() instanceof ImageRequestOptions)) {
            g = ((ImageRequestOptions) k()).E0(resourceId);
        } else {
            g = new ImageRequestOptions().a(g).E0(resourceId);
        }
        return this;
    }

    @CheckResult
    public ImageRequestBuilder<TranscodeType> fallbackDrawable(@Nullable Drawable drawable) {
        if ((this. k() instanceof ImageRequestOptions)) {
            g = ((ImageRequestOptions) k()).F0(drawable);
        } else {
            g = new ImageRequestOptions().a(g).F0(drawable);
        }
        return this;
    }

    /**
     * Applies n, also used with h.d in CustomGlideModule's defaults.
     */
    @CheckResult
    public ImageRequestBuilder<TranscodeType> diskCacheStrategy(@NonNull h strategy) {
        if ((this. k() instanceof ImageRequestOptions)) {
            g = ((ImageRequestOptions) k()).n(strategy);
        } else {
            g = new ImageRequestOptions().a(g).n(strategy);
        }
        return this;
    }

    @CheckResult
    public ImageRequestBuilder<TranscodeType> centerInside() {
        if ((this. k() instanceof ImageRequestOptions)) {
            g = ((ImageRequestOptions) k()).p();
        } else {
            g = new ImageRequestOptions().a(g).p();
        }
        return this;
    }

    /**
     * Applies f, the same call ImageRequestOptions.noTransformOptions makes.
     */
    @CheckResult
    public ImageRequestBuilder<TranscodeType> disallowHardwareConfig() {
        if ((this. k() instanceof ImageRequestOptions)) {
            g = ((ImageRequestOptions) k()).f();
        } else {
            g = new ImageRequestOptions().a(g).f();
        }
        return this;
    }

    /**
     * Names com.bumptech.glide.load.q.c.n in full because the imported n is e.b.a.n, the
     * transition option type taken by K.
     */
    @CheckResult
    public ImageRequestBuilder<TranscodeType> downsample(@NonNull com.bumptech.glide.load.q.c.n strategy) {
        if ((this. k() instanceof ImageRequestOptions)) {
            g = ((ImageRequestOptions) k()).r(strategy);
        } else {
            g = new ImageRequestOptions().a(g).r(strategy);
        }
        return this;
    }

    @CheckResult
    public ImageRequestBuilder<TranscodeType> encodeFormat(@NonNull Bitmap.CompressFormat format) {
        if ((this. k() instanceof ImageRequestOptions)) {
            g = ((ImageRequestOptions) k()).t(format);
        } else {
            g = new ImageRequestOptions().a(g).t(format);
        }
        return this;
    }

    /**
     * Applies D, as ImageRequestOptions.dontAnimateOptions does; dontAnimate below applies d
     * instead.
     */
    @CheckResult
    public ImageRequestBuilder<TranscodeType> disableAnimation() {
        if ((this. k() instanceof ImageRequestOptions)) {
            g = ((ImageRequestOptions) k()).D();
        } else {
            g = new ImageRequestOptions().a(g).D();
        }
        return this;
    }

    /**
     * The long microseconds go to the options' H(long), not to this builder's own H(float)
     * override.
     */
    @CheckResult
    public ImageRequestBuilder<TranscodeType> frameTimeMicros(@IntRange(from = 0) long frameTimeMicros) {
        if ((this. k() instanceof ImageRequestOptions)) {
            g = ((ImageRequestOptions) k()).H(frameTimeMicros);
        } else {
            g = new ImageRequestOptions().a(g).H(frameTimeMicros);
        }
        return this;
    }

    /**
     * Applies h, the same call as ImageRequestOptions.fitCenterOptions.
     */
    @CheckResult
    public ImageRequestBuilder<TranscodeType> centerCrop() {
        if ((this. k() instanceof ImageRequestOptions)) {
            g = ((ImageRequestOptions) k()).h();
        } else {
            g = new ImageRequestOptions().a(g).h();
        }
        return this;
    }

    /**
     * The 0 to 100 range is a lint annotation only; the value reaches v unchecked here.
     */
    @CheckResult
    public ImageRequestBuilder<TranscodeType> encodeQuality(@IntRange(from = 0, to = 100) int quality) {
        if ((this. k() instanceof ImageRequestOptions)) {
            g = ((ImageRequestOptions) k()).v(quality);
        } else {
            g = new ImageRequestOptions().a(g).v(quality);
        }
        return this;
    }

    /**
     * Applies I0; the priority type is written as e.b.a.j in full because j is not imported.
     */
    @CheckResult
    public ImageRequestBuilder<TranscodeType> priority(@NonNull e.b.a.j priority) {
        if ((this. k() instanceof ImageRequestOptions)) {
            g = ((ImageRequestOptions) k()).I0(priority);
        } else {
            g = new ImageRequestOptions().a(g).I0(priority);
        }
        return this;
    }

    /**
     * The shared T ties the value's type to the Option key at compile time.
     */
    @CheckResult
    public <T> ImageRequestBuilder<TranscodeType> option(@NonNull Option<T> option, @NonNull T value) {
        if ((this. k() instanceof ImageRequestOptions)) {
            g = ((ImageRequestOptions) k()).N0(option, value);
        } else {
            g = new ImageRequestOptions().a(g).N0(option, value);
        }
        return this;
    }

    /**
     * Takes com.bumptech.glide.load.g_2, which shares its simple name with e.b.a.t.g_2, the
     * options base class; the import above resolves g_2 to the load package.
     */
    @CheckResult
    public ImageRequestBuilder<TranscodeType> options(@NonNull g_2 options) {
        if ((this. k() instanceof ImageRequestOptions)) {
            g = ((ImageRequestOptions) k()).O0(options);
        } else {
            g = new ImageRequestOptions().a(g).O0(options);
        }
        return this;
    }

    /**
     * The 0.0 to 1.0 bound is a lint check only. This is distinct from the H(float) override
     * above, which goes through l.H rather than ImageRequestOptions.Q0.
     */
    @CheckResult
    public ImageRequestBuilder<TranscodeType> sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        if ((this. k() instanceof ImageRequestOptions)) {
            g = ((ImageRequestOptions) k()).Q0(sizeMultiplier);
        } else {
            g = new ImageRequestOptions().a(g).Q0(sizeMultiplier);
        }
        return this;
    }

    @CheckResult
    public ImageRequestBuilder<TranscodeType> placeholderResource(@DrawableRes int resourceId) {
        if ((this. k() instanceof ImageRequestOptions)) {
            g = ((ImageRequestOptions) k()).x(resourceId);
        } else {
            g = new ImageRequestOptions().a(g).x(resourceId);
        }
        return this;
    }

    /**
     * Applies y; placeholderResource above applies x, matching ImageRequestOptions' placeholder
     * factories.
     */
    @CheckResult
    public ImageRequestBuilder<TranscodeType> placeholderDrawable(@Nullable Drawable drawable) {
        if ((this. k() instanceof ImageRequestOptions)) {
            g = ((ImageRequestOptions) k()).y(drawable);
        } else {
            g = new ImageRequestOptions().a(g).y(drawable);
        }
        return this;
    }

    /**
     * Applies B; errorDrawable below applies C.
     */
    @CheckResult
    public ImageRequestBuilder<TranscodeType> errorResource(@DrawableRes int resourceId) {
        if ((this. k() instanceof ImageRequestOptions)) {
            g = ((ImageRequestOptions) k()).B(resourceId);
        } else {
            g = new ImageRequestOptions().a(g).B(resourceId);
        }
        return this;
    }

    @CheckResult
    public ImageRequestBuilder<TranscodeType> errorDrawable(@Nullable Drawable drawable) {
        if ((this. k() instanceof ImageRequestOptions)) {
            g = ((ImageRequestOptions) k()).C(drawable);
        } else {
            g = new ImageRequestOptions().a(g).C(drawable);
        }
        return this;
    }

    /**
     * Applies U0; a null theme is allowed by the annotation and passed on unchanged.
     */
    @CheckResult
    public ImageRequestBuilder<TranscodeType> theme(@Nullable Resources.Theme theme) {
        if ((this. k() instanceof ImageRequestOptions)) {
            g = ((ImageRequestOptions) k()).U0(theme);
        } else {
            g = new ImageRequestOptions().a(g).U0(theme);
        }
        return this;
    }

    /**
     * Applies d, as ImageRequestOptions.skipMemoryCacheOptions does; disableAnimation above
     * applies D.
     */
    @CheckResult
    public ImageRequestBuilder<TranscodeType> dontAnimate() {
        if ((this. k() instanceof ImageRequestOptions)) {
            g = ((ImageRequestOptions) k()).d();
        } else {
            g = new ImageRequestOptions().a(g).d();
        }
        return this;
    }

    /**
     * Same pattern as the rest, applying F; CustomGlideModule applies F with PREFER_RGB_565 in the
     * options it hands the module builder.
     */
    @CheckResult
    public ImageRequestBuilder<TranscodeType> decodeFormat(@NonNull DecodeFormat format) {
        if((this. k() instanceof ImageRequestOptions)) {
            g = ((ImageRequestOptions)k()).F(format);
        } else {
            g = (new ImageRequestOptions()).a(g).F(format);
        }
        return this;
    }

    /**
     * Applies V0; the from = 0 bound is not checked at run time.
     */
    @CheckResult
    public ImageRequestBuilder<TranscodeType> timeoutMillis(@IntRange(from = 0) int timeoutMillis) {
        if ((this. k() instanceof ImageRequestOptions)) {
            g = ((ImageRequestOptions) k()).V0(timeoutMillis);
        } else {
            g = new ImageRequestOptions().a(g).V0(timeoutMillis);
        }
        return this;
    }

    /**
     * Applies S0, which ImageRequestOptions.animationOptions also uses.
     */
    @CheckResult
    public ImageRequestBuilder<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
        if ((this. k() instanceof ImageRequestOptions)) {
            g = ((ImageRequestOptions) k()).S0(skipMemoryCache);
        } else {
            g = new ImageRequestOptions().a(g).S0(skipMemoryCache);
        }
        return this;
    }

    @CheckResult
    public ImageRequestBuilder<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
        if ((this. k() instanceof ImageRequestOptions)) {
            g = ((ImageRequestOptions) k()).X0(transformation);
        } else {
            g = new ImageRequestOptions().a(g).X0(transformation);
        }
        return this;
    }

    @CheckResult
    public <T> ImageRequestBuilder<TranscodeType> transformByType(@NonNull Class<T> resourceClass, @NonNull Transformation<T> transformation) {
        if ((this. k() instanceof ImageRequestOptions)) {
            g = ((ImageRequestOptions) k()).a1(resourceClass, transformation);
        } else {
            g = new ImageRequestOptions().a(g).a1(resourceClass,  transformation);
        }
        return this;
    }

    @CheckResult
    public ImageRequestBuilder<TranscodeType> dontTransform() {
        if ((this. k() instanceof ImageRequestOptions)) {
            g = ((ImageRequestOptions) k()).m();
        } else {
            g = new ImageRequestOptions().a(g).m();
        }
        return this;
    }

    /**
     * This method is not final, so SafeVarargs is not allowed here as it is on
     * ImageRequestOptions.c1; the array goes to c1 as passed.
     */
    @CheckResult
    public ImageRequestBuilder<TranscodeType> transforms(@NonNull Transformation<Bitmap>... transformations) {
        if ((this. k() instanceof ImageRequestOptions)) {
            g = ((ImageRequestOptions) k()).c1(transformations);
        } else {
            g = new ImageRequestOptions().a(g).c1(transformations);
        }
        return this;
    }
}
