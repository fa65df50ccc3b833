/*
 * Holds one shared set of Universal Image Loader display settings for the app's image views. The
 * single instance is created when the class loads. Each getter builds its DisplayImageOptions on
 * the first call, stores it in its own field and returns that same object afterwards. The settings
 * differ in the placeholder shown while loading, for an empty URI or on failure, and in whether
 * disk caching is on. They also differ in scaling and in the displayer that draws the final
 * bitmap. There is no locking around the lazy builds.
 */
package com.soldaren.ui.utils;

import android.graphics.Color;

import com.soldaren.duoshow.R;
import com.soldaren.util.CircleBitmapDisplayer;
import com.soldaren.util.RoundedBitmapDisplayer;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * 提供常用的图片显示选项，首次使用时创建，之后复用
 */

public class ImageOptions {
	/**
	 * Created eagerly, so getInstance never returns null and needs no check.
	 */
	private static ImageOptions instance = new ImageOptions();
	private DisplayImageOptions defaultOptions;	// 默认的options，只做图片缓存，不做显示圆角等处理
	private DisplayImageOptions userHeadOptions;
	/**
	 * Filled by getCircleOptions, not by getCategoryOptions.
	 */
	private DisplayImageOptions categoryOptions;
	/**
	 * Filled by getCategoryOptions.
	 */
	private DisplayImageOptions categoryOptions2;
	private DisplayImageOptions melnodexOptions;
	private DisplayImageOptions loadingOptions;
	private DisplayImageOptions artistOptions;
	private DisplayImageOptions collectOptions;
	private DisplayImageOptions fansHeadOptions;
	private DisplayImageOptions blankOptions;
	private DisplayImageOptions roundedOptions;
	private DisplayImageOptions blackOptions;
	private DisplayImageOptions lightOptions;

	private ImageOptions() {
	}

	public static ImageOptions getInstance() {
		return instance;
	}

	/**
	 * One default artist icon covers loading, empty URI and failure, and results go to both the
	 * memory and disk caches.
	 */
	public DisplayImageOptions getArtistOptions(){
		if(artistOptions == null){
			artistOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.icon_artist_default)
					.showImageForEmptyUri(R.drawable.icon_artist_default)
					.showImageOnFail(R.drawable.icon_artist_default)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.build();
		}
		return artistOptions;
	}

	/**
	 * Uses one category drawable for every non-loaded state and caches in memory and on disk.
	 */
	public DisplayImageOptions getCategoryOptions(){
		if(categoryOptions2 == null){
			categoryOptions2 = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.cate_2_normal)
					.showImageForEmptyUri(R.drawable.cate_2_normal)
					.showImageOnFail(R.drawable.cate_2_normal)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.build();
		}
		return categoryOptions2;
	}

	public DisplayImageOptions getCollectOptions() {
		if(collectOptions == null){
			collectOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.icon_collect_default)
					.showImageForEmptyUri(R.drawable.icon_collect_default)
					.showImageOnFail(R.drawable.icon_collect_default)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.build();
		}
		return collectOptions;
	}

	/**
	 * Caches in memory only, with no disk cache. A white color resource fills the view while
	 * loading, and EXACTLY_STRETCHED scales the decoded image to the view's exact size. No failure
	 * or empty-URI image is set.
	 */
	public DisplayImageOptions getBlankOptions() {
		if (blankOptions == null) {
			blankOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.showImageOnLoading(R.color.white)
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
					.build();
		}
		return blankOptions;
	}

	/**
	 * Draws through the rounded displayer from the app's own util package, given 0, and shows the
	 * fans default head for every non-loaded state.
	 */
	public DisplayImageOptions getFansHeadOptions() {
		if (fansHeadOptions == null) {
			fansHeadOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.icon_fans_def_head)
					.showImageForEmptyUri(R.drawable.icon_fans_def_head)
					.showImageOnFail(R.drawable.icon_fans_def_head)
					.cacheInMemory(true)
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
					.displayer(new RoundedBitmapDisplayer(0))
					.cacheOnDisk(true)
					.build();
		}
		return fansHeadOptions;
	}

	/**
	 * Uses the library's RoundedBitmapDisplayer with a 5-pixel corner radius, not the app's own
	 * displayer used for fan heads. Caches in memory only, with a white loading placeholder.
	 */
	public DisplayImageOptions getRoundedOptions() {
		if (roundedOptions == null) {
			roundedOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.showImageOnLoading(R.color.white)
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
					.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(5))
					.build();
		}
		return roundedOptions;
	}

	/**
	 * Only caches, in memory and on disk. No placeholder images are configured, and the library's
	 * default displayer and scaling apply.
	 */
	public DisplayImageOptions getDefaultOptions() {
		if (defaultOptions == null) {
			defaultOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.build();
		}
		return defaultOptions;
	}

	public DisplayImageOptions getMelnodexOptions(){
		if(melnodexOptions == null){
			melnodexOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.icon_melnodex_default)
					.showImageForEmptyUri(R.drawable.icon_melnodex_default)
					.showImageOnFail(R.drawable.icon_melnodex_default)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.build();
		}
		return melnodexOptions;
	}

	public DisplayImageOptions getLoadingOptions() {
		if (loadingOptions == null) {
			loadingOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.skin_loading)
					.showImageForEmptyUri(R.drawable.skin_loading)
					.showImageOnFail(R.drawable.skin_loading)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.build();
		}
		return loadingOptions;
	}

	/**
	 * Draws no circle: the bitmap fades in over 1500 ms, and no placeholder images are set. It
	 * fills categoryOptions but shares nothing with getCategoryOptions.
	 */
	public DisplayImageOptions getCircleOptions() {
		if (categoryOptions == null) {
			categoryOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
					.displayer(new FadeInBitmapDisplayer(1500))
					.cacheOnDisk(true)
					.build();
		}
		return categoryOptions;
	}

	/**
	 * Draws the avatar through the app's CircleBitmapDisplayer, passing 4.0F and white, and falls
	 * back to the user_head drawable while loading, for an empty URI or on failure.
	 */
	public DisplayImageOptions getUserHeadOptions() {
		if (userHeadOptions == null) {
			userHeadOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.user_head)
					.showImageForEmptyUri(R.drawable.user_head)
					.showImageOnFail(R.drawable.user_head)
					.cacheInMemory(true)
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
					.displayer(new CircleBitmapDisplayer(4.0F, Color.parseColor("#FFFFFF")))
					.cacheOnDisk(true)
					.build();
		}
		return userHeadOptions;
	}

	/**
	 * Same shape as the blank options but with a black loading placeholder. getLightOptions below
	 * differs only by using the primary light color.
	 */
	public DisplayImageOptions getBlackOptions() {
		if (blackOptions == null) {
			blackOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.showImageOnLoading(R.color.pure_black)
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
					.build();
		}
		return blackOptions;
	}

	public DisplayImageOptions getLightOptions() {
		if (lightOptions == null) {
			lightOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.showImageOnLoading(R.color.duoshow_colorPrimaryLight)
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
					.build();
		}
		return lightOptions;
	}
}
