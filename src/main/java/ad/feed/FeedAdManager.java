/*
 * Picks the next feed ad to show, in one of two modes that AdIds.isFeedAdListEnabled selects on
 * every call. In list mode, config layers are tried in order for a first item, which is then
 * priced against AdManager's bidding pool, and the result is reported to analytics. Otherwise a
 * single loader serves ads directly. loadLayers fills the layers and the bidding tracks, so it
 * must run before layers can yield ads.
 */
package ad.feed;

import app.feedad.AdIds;
import app.log.Logger;

import com.soldaren.ringtone.RingDDApp;
import com.soldaren.util.ConfigManager;
import com.soldaren.util.ConfigManager.AdItem;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Feed 流广告管理类
 */
public class FeedAdManager {
	private final static String tag = "AdMgrImpl_" + FeedAdManager.class.getSimpleName();
	/**
	 * Used only when list mode is off.
	 */
	private app.feedad.FeedAdManager singleAdLoader = new app.feedad.FeedAdManager(1);
	private ArrayList<app.feedad.FeedAdManager> feedAds = new ArrayList<>();
	//竞价广告管理
	private AdManager biddingManager = new AdManager();

	public void refreshAds() {
		if (AdIds.isFeedAdListEnabled()) {
			for (int i = 0; i < feedAds.size(); i++) {
				// Only the first three layers are reinitialised, and later layers are left as they
				// are.
				if (i < 3) {
					app.feedad.FeedAdManager track = feedAds.get(i);
					track.init();
				} else {
					break;
				}
			}
			//刷新竞价广告列表
			biddingManager.refreshAll();
		} else {

			singleAdLoader.init();
		}
	}

	public app.feedad.FeedAdManager.FeedAdItem getNextAd() {
		if (AdIds.isFeedAdListEnabled()) {
			app.feedad.FeedAdManager.FeedAdItem ecpmItem = null;
			// Layers are asked in config order, and the first one that returns an item wins; later
			// layers are not asked.
			for (app.feedad.FeedAdManager track : feedAds) {
				ecpmItem = track.getNextAdItem();
				if (ecpmItem != null) {
					Logger.debug(tag, "返回广告，adid:" + track.adConfig.format
							+ ",price:" + track.adConfig.limit);
					break;
				}
			}

			// When no layer has an ad, a ShowFailed event is logged, but the bidding pool may
			// still supply one below.
			if (ecpmItem == null) {
				HashMap<String, String> map = new HashMap<>();
				map.put("all", "ShowFailed");
				MobclickAgent.onEvent(RingDDApp.getAppContext(), "feed_ad_v3", map);
			} else {
				String event = "";
				switch (ecpmItem.getType()) {
					case 1:
						event = "toutiao_feed_show_rate";
						break;
					case 2:
						event = "gdt_feed_show_rate";
						break;
					case 3:
						event = "baidu_feed_show_rate";
						break;
				}
				MobclickAgent.onEvent(RingDDApp.getAppContext(), event, ecpmItem.getPrice() + "_show");
			}

			//与竞价池比价
			int curPrice = 0;
			if (ecpmItem != null) {
				curPrice = ecpmItem.getPrice();
			}
			app.feedad.FeedAdManager.FeedAdItem newAdItem;
			boolean isBiddingWin = false;
			newAdItem = biddingManager.getNextFeedAd(curPrice);

			if (newAdItem != null) {
				// The layer ad wins only if its price is strictly higher: a layer ad at 30 against
				// a bidding ad at 30 shows the bidding ad and reports it as won. When the layer
				// wins, settleBidding drops the pool's lowest entry.
				if (ecpmItem != null && ecpmItem.getPrice() > newAdItem.getPrice()) {
					//原方案胜利
					biddingManager.settleBidding(ecpmItem.getPrice());
				} else {
					//bidding manager 胜利
					isBiddingWin = true;
					ecpmItem = newAdItem;
					biddingManager.reportPrice(ecpmItem);
					Logger.error(tag, "MultiBidding展示的是 biddingAd");
				}
			}

			String adName = "";
			if (ecpmItem != null) {
				adName = app.feedad.FeedAdManager.typeName(ecpmItem.getType());
				if (isBiddingWin) {
					adName += "_bidding";
				}
				Logger.error(tag, "展示的是:" + adName);
				MobclickAgent.onEvent(RingDDApp.getAppContext(), "feed_multi_ad_type", adName);
			}
			return ecpmItem;
		} else {
			return singleAdLoader.getNextAdItem();
		}
	}

	/**
	 * 初始化分层广告加载器
	 */
	public void loadLayers() {
		if (AdIds.isFeedAdListEnabled()) {
			// Layers are appended in getAdItems order, and that order sets their priority in
			// getNextAd.
			for (AdItem item : ConfigManager.getInstance().getAdItems()) {
				app.feedad.FeedAdManager track = new app.feedad.FeedAdManager(1);
				track.applyConfigItem(item);
				feedAds.add(track);
				Logger.debug(tag, item.toString());
			}
			Logger.debug(tag, "分层策略，一共几层：" + feedAds.size());
			biddingManager.initFeedAds();
		} else {
			singleAdLoader.removeAllAds();
		}
	}

	@Deprecated
	public void updateAdInfo(app.feedad.FeedAdManager.FeedAdItem ad) {
		if (AdIds.isFeedAdListEnabled()) {
			for (app.feedad.FeedAdManager track : feedAds) {
				if (ad.getType() == track.getAdType() &&
						ad.getPrice() == track.getShowRate()) {
					track.addToPool(ad);
				}
			}
			//补充广告列表
			biddingManager.updateAd(ad);
		} else {
			singleAdLoader.addToPool(ad);
		}
	}

	public void pauseAll() {
		if (AdIds.isFeedAdListEnabled()) {
			for (app.feedad.FeedAdManager track : feedAds) {
				track.release();
			}
			biddingManager.pauseAll();
		} else {
			singleAdLoader.release();
		}
	}

	public void removeAd(app.feedad.FeedAdManager.FeedAdItem ad) {
		if (AdIds.isFeedAdListEnabled()) {
			for (app.feedad.FeedAdManager track : feedAds) {
				if (ad.getType() == track.getAdType()) {
					// Returning here skips the bidding pool, so an item removed from a layer is
					// never looked for there.
					if (track.removeAdItem(ad)) {
						return;
					}
				}
			}
			biddingManager.removeAd(ad);
		} else {
			singleAdLoader.removeAdItem(ad);
		}
	}
}
