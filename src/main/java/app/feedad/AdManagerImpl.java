/*
 * Implements AdService by delegating to several in-memory ad stores and to providers that are
 * built lazily. init fills the stores: it refreshes the banner store, starts the search store,
 * applies slot config to the two FeedAdManager caches and loads the dialog layers. release clears
 * or pauses the same stores. The primary and secondary AdSource providers and the two AdLoader
 * platforms are each created on first use and reused afterwards.
 */
package app.feedad;

import ad.draw.DrawAdFactory;
import ad.draw.NativeDrawAd;
import ad.plugin.AdLoader;
import ad.plugin.AdLoaderFactory;
import ad.reward.RewardAdFactory;

import java.util.ArrayList;

public class AdManagerImpl implements AdService {
	private static String TAG = "AdMgrImpl";
	private BannerAd feedStore = new BannerAd();
	private SearchAdManager rewardStore = new SearchAdManager();
	private ad.feed.FeedAdManager dialogStore = new ad.feed.FeedAdManager();
	/**
	 * Two caches built with 3 and 5; getAdAt serves position 3 from the first and 5 from the
	 * second.
	 */
	private FeedAdManager slotCache3 = new FeedAdManager(3);
	private FeedAdManager slotCache5 = new FeedAdManager(5);
	private AdSource primaryProvider;

	private AdLoader drawLoader;

	private AdLoader feedLoader;

	private AdSource getPrimaryProvider() {
		if (primaryProvider == null) {
			primaryProvider = DrawAdFactory.create();
		}
		return primaryProvider;
	}

	private AdSource secondaryProvider;

	/**
	 * The type argument does not affect the result; every call returns the one instance built by
	 * RewardAdFactory.
	 */
	private AdSource getSecondaryProvider(int type) {
		if (secondaryProvider == null) {
			secondaryProvider = RewardAdFactory.create();
		}
		return secondaryProvider;
	}


	@Override
	public NativeDrawAd getConfig() {
		// Casts the polled ad, so the provider from DrawAdFactory must return a NativeDrawAd here
		// or a ClassCastException follows.
		return  (NativeDrawAd) getPrimaryProvider().pollAd();
	}

	@Override
	public void preloadDrawAd() {
		// 首次调用时创建 draw 广告源，创建即开始加载缓存
		getPrimaryProvider();
	}

	@Override
	public boolean canShow(FeedAdManager.FeedAdItem source, int positionType) {
		// Only position 1 changes state, by handing the item to the dialog store; every position
		// returns false.
		if (positionType == 1) {
			dialogStore.updateAdInfo(source);
		}
		return false;
	}

	@Override
	public void loadRewardAd(RewardAdCallback callback) {
		// Equivalent to a request with a show count of 0.
		requestAdWithCount(callback, 0);
	}

	@Override
	public void requestAdWithCount(RewardAdCallback callback, int showCount) {
		getSecondaryProvider(showCount).requestAd(callback);
	}


	@Override
	public FeedAdManager.FeedAdItem getCurrentAd() {
		FeedAdManager.FeedAdItem item = null;
		// A ready search store yields its next item, wrapped with the current time, 10 * 60 * 1000
		// = 600000, 4 and a show limit of 2.
		if (rewardStore.isReady()) {
			SearchAdManager.SearchAdItem ad = rewardStore.nextItem();
			if (ad != null) {
				item = new FeedAdManager.FeedAdItem(ad, System.currentTimeMillis(), 10 * 60 * 1000, 4);
				item.setShowLimit(2);
			}
		}

		// Reached when the store is not ready or has no item, so this method never returns null;
		// the fallback is a fixed app entry with the same wrapping.
		if (item == null) {
			//默认展示的推荐应用
			SearchAdManager.SearchAdItem defaultAd = new SearchAdManager.SearchAdItem();
			defaultAd.appName = "儿歌多多";
			defaultAd.description = "示例团队出品，最好的儿歌故事类应用";
			defaultAd.packageName = "com.melnodex.child.story";
			defaultAd.icon = "http://cdn.example/web/www/child_story_logo.png";
			item = new FeedAdManager.FeedAdItem(defaultAd, System.currentTimeMillis(), 10 * 60 * 1000, 4);
			item.setShowLimit(2);
		}
		return item;
	}

	@Override
	public boolean canShowAt(FeedAdManager.FeedAdItem item, int positionType) {
		// Counterpart of canShow: position 1 removes the item from the dialog store, and every
		// position returns false.
		if (positionType == 1) {
			dialogStore.removeAd(item);
		}
		return false;
	}

	@Override
	public void registerListener(RewardAdCallback callback) {
		// Sends the callback to the primary provider, whereas requestAd uses the secondary one.
		getPrimaryProvider().requestAd(callback);
	}

	@Override
	public int getCount() {
		// Returns 0 until the banner store has data.
		if (feedStore.isDataReady()) {
			return feedStore.getHeight();
		}
		return 0;
	}

	@Override
	public boolean isBidding() {
		return rewardStore.isReady();
	}

	@Override
	public void release() {
		feedStore.clear();
		rewardStore.clear();
		slotCache3.release();
		slotCache5.release();
		dialogStore.pauseAll();
	}


	@Override
	public boolean isEnabled() {
		return feedStore.isDataReady();
	}

	@Override
	public void init() {
		feedStore.refresh();
		rewardStore.start();
		slotCache3.applyAdSlotConfig();
		slotCache5.applyAdSlotConfig();
		dialogStore.loadLayers();
	}

	@Override
	public FeedAdManager.FeedAdItem getAdAt(int type) {
		// Position 1 maps to the dialog store, and positions 3 and 5 map to the slot caches; 2, 4
		// and any other value give null.
		if (type == 1) {
			return dialogStore.getNextAd();
		}
		if (type == AdIds.POSITION_TYPE_3) {
			return slotCache3.getNextAdItem();
		}
		if (type == 5) {
			return slotCache5.getNextAdItem();
		}
		return null;
	}

	@Override
	public SearchAdManager.SearchAdItem getSource() {
		// Returns null when the store is not ready; a ready store advances by one item, the same
		// sequence that getCurrentAd consumes.
		if (rewardStore.isReady()) {
			return rewardStore.nextItem();
		}
		return null;
	}
	@Override
	public ArrayList<BannerAd.BannerItem> getAdList() {
		if (feedStore.isDataReady()) {
			return feedStore.getAdList();
		} else {
			return null;
		}
	}

	@Override
	public AdLoader getBackupPlatform() {
		// Built on the first call and reused afterwards, like drawLoader in getPrimaryPlatform.
		if (feedLoader == null) {
			feedLoader = AdLoaderFactory.create();
		}
		return feedLoader;
	}

	@Override
	public AdLoader getPrimaryPlatform() {
		if (drawLoader == null) {
			drawLoader = AdLoaderFactory.createAd2Loader();
		}
		return drawLoader;
	}

	@Override
	public void release2() {
		// Only refreshes the dialog store and leaves the other stores as they are.
		dialogStore.refreshAds();
	}

}
