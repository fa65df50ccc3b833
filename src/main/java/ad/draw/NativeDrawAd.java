/*
 * Contract for a full-screen draw-feed ad item: it exposes the ad's view, text, icon and
 * interaction type, and lets callers register views for click and creative interactions.
 */
package ad.draw;

import android.view.View;
import android.view.ViewGroup;

import app.feedad.AdInteractionListener;
import app.feedad.AdItem;

import java.util.List;

public interface NativeDrawAd extends AdItem {

	/**
	 * Registers the container and its click and creative child views so that ad events reach the
	 * listener.
	 */
	void bindInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, AdInteractionListener listener);

	/**
	 * 获取广告视图
	 * @return 广告视图
	 */
	View getAdView();

	/**
	 * 获取广告描述
	 */
	String getDescription();

	/**
	 * 获取图标地址
	 */
	String getIconUrl();

	/**
	 * 交互类型
	 * @return 交互类型，未知时为 -1
	 */
	int getInteractionType();

	/**
	 * 广告标题
	 */
	String getTitle();

	/**
	 * 设置是否可中断视频播放
	 * @param canInterrupt 是否中断
	 */
	void setCanInterruptVideoPlay(boolean canInterrupt);

}
