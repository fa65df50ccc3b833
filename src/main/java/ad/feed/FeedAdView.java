package ad.feed;

import android.support.annotation.Nullable;

import app.feedad.AdEventListener;
import app.feedad.AdItem;

import java.util.List;

public interface FeedAdView extends AdItem {
	int TYPE_SINGLE_IMAGE = 0;
	int TYPE_GROUP_IMAGE = 1;
	int TYPE_VIDEO = 2;

	String getIconUrl();

	String getTitle();

	String getDesc();

	String getImgUrl();

	List<String> getImgList();

	/**
	 * Feed 流广告类型
	 *
	 * @return 单图广告/多图广告/视频广告
	 */
	int getAdType();

	/**
	 * 注册广告事件回调
	 *
	 * @param listener 广告回调
	 */
	void registerView(@Nullable AdEventListener listener);

	/**
	 * 恢复广告
	 */
	void resume();

	/**
	 * 销毁广告
	 */
	void destroy();

}
