package com.soldaren.ui.utils;

import android.graphics.Color;

import com.soldaren.duoshow.R;
import com.soldaren.util.BorderedHeadDisplayer;
import com.soldaren.util.HeadImageDisplayer;

import e.k.a.b.c_2;
import e.k.a.b.j.g_2;
import e.k.a.b.l.b;

/**
 * 提供常用的图片显示选项，首次使用时创建，之后复用
 */

public class ImageOptions {
	private static ImageOptions instance = new ImageOptions();
	private c_2 defaultOptions;	// 默认的options，只做图片缓存，不做显示圆角等处理
	private c_2 userHeadOptions;
	private c_2 categoryOptions;
	private c_2 categoryOptions2;
	private c_2 melnodexOptions;
	private c_2 loadingOptions;
	private c_2 artistOptions;
	private c_2 collectOptions;
	private c_2 fansHeadOptions;
	private c_2 blankOptions;
	private c_2 roundedOptions;
	private c_2 blackOptions;
	private c_2 lightOptions;

	private ImageOptions() {
	}

	public static ImageOptions getInstance() {
		return instance;
	}

	public c_2 getArtistOptions(){
		if(artistOptions == null){
			artistOptions = new c_2.b()
					.P(R.drawable.icon_artist_default)
					.L(R.drawable.icon_artist_default)
					.N(R.drawable.icon_artist_default)
					.w(true)
					.y(true)
					.u();
		}
		return artistOptions;
	}

	public c_2 getCategoryOptions(){
		if(categoryOptions2 == null){
			categoryOptions2 = new c_2.b()
					.P(R.drawable.cate_2_normal)
					.L(R.drawable.cate_2_normal)
					.N(R.drawable.cate_2_normal)
					.w(true)
					.y(true)
					.u();
		}
		return categoryOptions2;
	}

	public c_2 getCollectOptions() {
		if(collectOptions == null){
			collectOptions = new c_2.b()
					.P(R.drawable.icon_collect_default)
					.L(R.drawable.icon_collect_default)
					.N(R.drawable.icon_collect_default)
					.w(true)
					.y(true)
					.u();
		}
		return collectOptions;
	}

	public c_2 getBlankOptions() {
		if (blankOptions == null) {
			blankOptions = new c_2.b()
					.w(true)
					.P(R.color.white)
					.G(g_2.EXACTLY_STRETCHED)
					.u();
		}
		return blankOptions;
	}

	public c_2 getFansHeadOptions() {
		if (fansHeadOptions == null) {
			fansHeadOptions = new c_2.b()
					.P(R.drawable.icon_fans_def_head)
					.L(R.drawable.icon_fans_def_head)
					.N(R.drawable.icon_fans_def_head)
					.w(true)
					.G(g_2.EXACTLY_STRETCHED)
					.D(new HeadImageDisplayer(0))
					.y(true)
					.u();
		}
		return fansHeadOptions;
	}

	public c_2 getRoundedOptions() {
		if (roundedOptions == null) {
			roundedOptions = new c_2.b()
					.w(true)
					.P(R.color.white)
					.G(g_2.EXACTLY_STRETCHED)
					.D(new e.k.a.b.l.c_2(5))
					.u();
		}
		return roundedOptions;
	}

	public c_2 getDefaultOptions() {
		if (defaultOptions == null) {
			defaultOptions = new c_2.b()
					.w(true)
					.y(true)
					.u();
		}
		return defaultOptions;
	}

	public c_2 getMelnodexOptions(){
		if(melnodexOptions == null){
			melnodexOptions = new c_2.b()
					.P(R.drawable.icon_melnodex_default)
					.L(R.drawable.icon_melnodex_default)
					.N(R.drawable.icon_melnodex_default)
					.w(true)
					.y(true)
					.u();
		}
		return melnodexOptions;
	}

	public c_2 getLoadingOptions() {
		if (loadingOptions == null) {
			loadingOptions = new c_2.b()
					.P(R.drawable.skin_loading)
					.L(R.drawable.skin_loading)
					.N(R.drawable.skin_loading)
					.w(true)
					.y(true)
					.u();
		}
		return loadingOptions;
	}

	public c_2 getCircleOptions() {
		if (categoryOptions == null) {
			categoryOptions = new c_2.b()
					.w(true)
					.G(g_2.EXACTLY_STRETCHED)
					.D(new b(1500))
					.y(true)
					.u();
		}
		return categoryOptions;
	}

	public c_2 getUserHeadOptions() {
		if (userHeadOptions == null) {
			userHeadOptions = new c_2.b()
					.P(R.drawable.user_head)
					.L(R.drawable.user_head)
					.N(R.drawable.user_head)
					.w(true)
					.G(g_2.EXACTLY_STRETCHED)
					.D(new BorderedHeadDisplayer(4.0F, Color.parseColor("#FFFFFF")))
					.y(true)
					.u();
		}
		return userHeadOptions;
	}

	public c_2 getBlackOptions() {
		if (blackOptions == null) {
			blackOptions = new c_2.b()
					.w(true)
					.P(R.color.pure_black)
					.G(g_2.EXACTLY_STRETCHED)
					.u();
		}
		return blackOptions;
	}

	public c_2 getLightOptions() {
		if (lightOptions == null) {
			lightOptions = new c_2.b()
					.w(true)
					.P(R.color.duoshow_colorPrimaryLight)
					.G(g_2.EXACTLY_STRETCHED)
					.u();
		}
		return lightOptions;
	}
}
