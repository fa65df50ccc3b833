/*
 * Static helpers that start a load chain from Glide.with(context), pass the url to load and end by
 * handing the ImageView to into. The placeholder variants insert a RequestOptions object through
 * apply before into.
 * That object is built from either the default mipmap or a drawable resource supplied by the
 * caller.
 */
package com.melnodex.duonewslib.image;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import news.sdk.core.R;

public class ImageLoader {

    /**
     * @param context <code>Activity,ApplicationContext</code>
     */
    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }
    /**
     * 加载url，同 loadImage
     */
    public static void load(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView);
    }

    /**
     * 使用指定占位图加载url，同 loadWithPlaceholder
     */
    public static void load(Context context, String url, ImageView imageView, @DrawableRes int placeholder) {
        loadWithPlaceholder(context, url, imageView, placeholder);
    }

    /**
     * 加载头像：默认占位图，裁成圆形
     */
    public static void loadAvatar(Context context, String url, ImageView imageView) {
        loadWithOptions(context, url, imageView, createPlaceholderOptions(R.mipmap.default_placeholder).circleCrop());
    }

    /**
     * 使用默认占位图加载url
     *
     * @param context Context
     * @param url     图片地址
     * @param imgView 要加载到的imgview
     */
    public static void loadWithDefaultPlaceholder(final Context context, final String url, final ImageView imgView) {

        // Starts from RequestOptions.circleCropTransform() rather than a new RequestOptions, unlike
        // createPlaceholderOptions; the placeholder, diskCacheStrategy(DiskCacheStrategy.NONE) and
        // dontAnimate() steps are otherwise the same.
        loadWithOptions(context, url, imgView,
                        RequestOptions.circleCropTransform().placeholder(R.mipmap.default_placeholder).diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate());
    }

    /**
     * 使用指定占位图加载url
     *
     * @param context Context
     * @param url     图片地址
     * @param imgView 要加载到的imgview
     * @param placeholder 占位图
     */
    public static void loadWithPlaceholder(final Context context, final String url,
            final ImageView imgView, @DrawableRes int placeholder) {
        loadWithOptions(context, url, imgView, createPlaceholderOptions(placeholder));
    }

    /**
     * 根据给出的option参数进行url加载
     *
     * @param context Context
     * @param url     图片地址
     * @param imgView 要加载到的imgview
     * @param options option
     */
    private static void loadWithOptions(final Context context, final String url,
            final ImageView imgView, RequestOptions options) {
        Glide.with(context).load(url).apply(options).into(imgView);
    }

    /**
     * 创建一个option
     *
     * @param placeholder 占位图
     * @return option
     */
    @NonNull
    private static RequestOptions createPlaceholderOptions(@DrawableRes int placeholder) {
        return new RequestOptions().placeholder(placeholder).diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate();
    }

    /**
     * Private so the class is never instantiated; all use goes through the static methods.
     */
    private ImageLoader() {
    }
}
