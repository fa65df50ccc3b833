/*
 * Keeps a bidding pool of feed ad items drawn from the bidding tracks in config. getNextFeedAd
 * returns the pool's top item if it beats the given price. Otherwise it pulls one item from each
 * track into the pool, trims the pool to bufferSize by reporting losses on its lowest entries and
 * removing them, then returns the top one. settleBidding and removeAd shrink the pool, and a
 * removed item is also taken out of its track.
 */
package ad.feed;

import android.text.TextUtils;

import app.feedad.FeedAdManager;
import app.feedad.FeedAdManager.FeedAdItem;
import ad.splash.LossReason;
import app.log.Logger;

import com.soldaren.util.ConfigManager;
import com.soldaren.util.ConfigManager.AdItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 多源竞价 Feed 流广告管理类
 */
public class AdManager {
	private final static String tag = "AdMgrImpl_" + AdManager.class.getSimpleName();
	private ArrayList<FeedAdManager> feedAds = new ArrayList<>();
	/**
	 * 竞价池
	 */
	private List<FeedAdItem> biddingAds;
	/**
	 * Pool size kept after trimming. The constructor replaces it with the config value
	 * feed_ad_list_bidding_buf_size and uses 4 as the fallback.
	 */
	private int bufferSize = 4;

	public void refreshAll() {
		if (isFeedAdsEmpty()) {
			return;
		}
		for (int i = 0; i < feedAds.size(); i++) {
			FeedAdManager track = feedAds.get(i);
			track.init();
		}
	}

	/**
	 * 以给定价格上报对应位置的广告竞价失败，并将其移出竞价池
	 */
	private void setPriceAt(int position, int price) {
		if (biddingAds == null || biddingAds.size() == 0) {
			return;
		}
		if (position < 0 || position >= biddingAds.size()) {
			return;
		}
		FeedAdItem item = biddingAds.get(position);
		//竞价失败原因
		item.reportLoss(price, LossReason.LOW_PRICE);
		// removeAd also drops the item from the first track of its type that holds it.
		removeAd(item);
	}

	/**
	 * 没有广告
	 */
	private boolean isFeedAdsEmpty() {
		return feedAds == null || feedAds.size() == 0;
	}

	public FeedAdItem getNextFeedAd(int price) {
		if (isFeedAdsEmpty()) {
			return null;
		}

		Logger.error(tag, "getNextFeedAd price:" + price);
		//如果竞价池中最高价高于 price，则直接用该条广告
		if (biddingAds != null && biddingAds.size() > 0) {
			// After sorting, the code treats the last entry as the top bid.
			Collections.sort(biddingAds);
			FeedAdItem ad = biddingAds.get(biddingAds.size() - 1);
			// The test is strictly greater: with a top price of 50 and a price of 50, the pool is
			// refilled instead of returning at once.
			if (ad.getPrice() > price) {
				//竞价成功
				return ad;
			}
		}

		//竞价失败,  主流程继续
		//竞价池中放入有效广告
		FeedAdItem ad;
		for (FeedAdManager track : feedAds) {
			ad = track.getNextAdItem();
			// contains stops an item already in the pool from being added twice.
			if (ad != null && !biddingAds.contains(ad)) {
				biddingAds.add(ad);
			}
		}
		//从竞价池中，移除竞价失败的广告
		//从竞价池中，选出竞价胜利的广告
		FeedAdItem winner = null;
		// Example: with bufferSize 4 and 6 items after refilling, index 0 is removed twice and
		// each loss is reported at the top entry's price, leaving 4 items.
		if (biddingAds.size() > bufferSize) {
			//竞价池满，删除竞价失败的ad
			Collections.sort(biddingAds);
			//得到最高的price
			int lowestPrice = biddingAds.get(biddingAds.size() - 1).getPrice();
			do {
				if (biddingAds.size() > 0) {
					setPriceAt(0, lowestPrice);
				} else {
					break;
				}
			} while (biddingAds.size() > bufferSize);
		}
		if (biddingAds.size() > 0) {
			// The winner stays in the pool, so callers must report it or remove it separately.
			winner = biddingAds.get(biddingAds.size() - 1);
		}

		return winner;
	}

	public void initFeedAds() {
		for (AdItem item : ConfigManager.getInstance().getBiddingItems()) {
			// Only config items whose source is "1" become bidding tracks.
			if (!TextUtils.equals(item.source, "1")) {
				continue;
			}
			FeedAdManager track = new FeedAdManager(1);
			track.applyConfigItem(item);
			feedAds.add(track);
			Logger.debug(tag, item.toString());
		}
		Logger.debug(tag, "feed bidding size：" + feedAds.size());
	}

	/**
	 * 主流程广告胜出后，以其价格上报竞价池中最低价的广告竞价失败并移出竞价池
	 *
	 * @param wonPrice 胜利的价格
	 */
	public void settleBidding(int wonPrice) {
		if (biddingAds == null || biddingAds.size() == 0) {
			return;
		}
		// Each call settles only the one entry at the front after sorting.
		Collections.sort(biddingAds);
		setPriceAt(0, wonPrice);//排序后第一个为最低价
	}

	public void updateAd(FeedAdItem ad) {
		if (isFeedAdsEmpty()) {
			return;
		}
		for (FeedAdManager track : feedAds) {
			// The item is added to every track of its type, not just the first.
			if (ad.getType() == track.getAdType()) {
				track.addToPool(ad);
			}
		}
	}

	public void pauseAll() {
		if (isFeedAdsEmpty()) {
			return;
		}
		for (FeedAdManager track : feedAds) {
			track.release();
		}
	}

	public void removeAd(FeedAdItem ad) {
		if (isFeedAdsEmpty()) {
			return;
		}
		for (FeedAdManager track : feedAds) {
			if (ad.getType() == track.getAdType()) {
				if (track.removeAdItem(ad)) {
					break;
				}
			}
		}
		// This runs even when no track removed the item, so the pool never keeps it.
		if (biddingAds.contains(ad)) {
			biddingAds.remove(ad);
		}
	}

	public void reportPrice(FeedAdItem winner) {
		//上报竞价胜出
		winner.bidWin(winner.getPrice());
	}

	public AdManager() {
		bufferSize = ConfigManager.getInstance()
				.getInt("feed_ad_list_bidding_buf_size", bufferSize);
		biddingAds = new ArrayList<>();
	}
}
