/*
 * Static entry point over com.bumptech.glide.Glide: each method forwards its arguments to one
 * static Glide method and returns the result. The with* variants cast the returned manager to
 * ImageRequestManager so callers get this package's typed API. The private constructor keeps the
 * class from being instantiated.
 */
package com.melnodex.duonewslib.image;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import java.io.File;

/**
 * glide图片加载代理类
 */
public final class ImageLoader2 {

    private ImageLoader2() { }

    public static com.bumptech.glide.Glide with(Context context) {
        return com.bumptech.glide.Glide.get(context);
    }

    /**
     * Can return null, so callers must check before using the directory.
     */
    @Nullable
    public static File getPhotoCacheDir(Context context) {
        return com.bumptech.glide.Glide.getPhotoCacheDir(context);
    }

    @Nullable
    public static File getPhotoCacheDirFor(Context context, String cacheName) {
        return com.bumptech.glide.Glide.getPhotoCacheDir(context, cacheName);
    }

    /**
     * SuppressLint keeps lint's VisibleForTests check from reporting the call made inside this
     * method.
     */
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void init(com.bumptech.glide.Glide glide) {
        com.bumptech.glide.Glide.init(glide);
    }

    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void tearDown() {
        com.bumptech.glide.Glide.tearDown();
    }
    
    /**
     * The cast throws ClassCastException unless the object Glide.with(Activity) returns is an
     * ImageRequestManager; the other with* methods rely on the same condition for their own
     * Glide.with calls.
     */
    public static ImageRequestManager withActivity(Activity activity) {
        return (ImageRequestManager)com.bumptech.glide.Glide.with(activity);
    }

    public static ImageRequestManager withFragment(Fragment fragment) {
        return (ImageRequestManager)com.bumptech.glide.Glide.with(fragment);
    }

    public static ImageRequestManager withContext(Context context) {
        return (ImageRequestManager)com.bumptech.glide.Glide.with(context);
    }

    public static ImageRequestManager withSupportFragment(android.support.v4.app.Fragment fragment) {
        return (ImageRequestManager)com.bumptech.glide.Glide.with(fragment);
    }

    public static ImageRequestManager withSupportActivity(FragmentActivity activity) {
        return (ImageRequestManager)com.bumptech.glide.Glide.with(activity);
    }

    public static ImageRequestManager withView(View view) {
        return (ImageRequestManager)com.bumptech.glide.Glide.with(view);
    }

}
