/*
 * Static helpers that start a load chain from e_2.A(context), pass the url to v and end by handing
 * the ImageView to n. The placeholder variants insert a g_2 options object through b before n.
 * That object is built from either the default mipmap or a drawable resource supplied by the
 * caller.
 */
package com.melnodex.duonewslib.image;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.bumptech.glide.load.o.h;

import e.b.a.e_2;
import e.b.a.t.g_2;
import news.sdk.core.R;

public class ImageLoader {

    /**
     * @param context <code>Activity,ApplicationContext</code>
     */
    public static void loadImage(Context context, String url, ImageView imageView) {
        e_2.A(context).v(url).n(imageView);
    }
    /**
     * 使用默认占位图加载url
     *
     * @param context Context
     * @param url     图片地址
     * @param imgView 要加载到的imgview
     */
    public static void loadWithDefaultPlaceholder(final Context context, final String url, final ImageView imgView) {

        // Starts from g_2.i() rather than a new g_2, unlike createPlaceholderOptions; the E0,
        // n(h.d) and p() steps are otherwise the same.
        loadWithOptions(context, url, imgView,
                        g_2.i().E0(R.mipmap.default_placeholder).n(h.d).p());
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
            final ImageView imgView, g_2 options) {
        e_2.A(context).v(url).b(options).n(imgView);
    }

    /**
     * 创建一个option
     *
     * @param placeholder 占位图
     * @return option
     */
    @NonNull
    private static g_2 createPlaceholderOptions(@DrawableRes int placeholder) {
        return new g_2().E0(placeholder).n(h.d).p();
    }

    /**
     * Private so the class is never instantiated; all use goes through the static methods.
     */
    private ImageLoader() {
    }
}
