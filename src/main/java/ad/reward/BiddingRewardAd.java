/*
 * Runs a reward-video auction over the configured ad positions. The constructor builds the
 * candidate list from config. requestAd starts each candidate's loader and arms a 1.5-second
 * timeout. Each load result moves a candidate through LOAD, SUCC, SHOW and FAIL. pickAndShow
 * decides once no bidding candidate is still loading, while onTimeout forces a decision from
 * whatever has loaded. All of this shares candidates and highestPrice, and the caller's
 * RewardAdCallback gets onWaiting and then either onAdReady or onError.
 */
package ad.reward;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.soldaren.ringtone.RingDDApp;
import com.soldaren.util.ConfigManager;
import com.umeng.analytics.MobclickAgent;

import app.feedad.AdConfigItem;
import app.feedad.AdPlatform;
import app.feedad.AdSource;
import app.feedad.RewardAdCallback;
import ad.splash.LossReason;
import app.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class BiddingRewardAd extends AbstractRewardAd {
	private static final String LOG_TAG = "RewardAdData_BiddingData";

	//激励广告过期时间，毫秒
	private static int BID_VALID_MS = 1000 * 60 * 30;
	
	//获取激励广告最长等待时间，毫秒
	private static final int TIMEOUT_MS = 1000 * 1 + 500;

	//激励广告结果回调接口
	private RewardAdCallback listener;
	
	//最高 ecpm
	private int highestPrice;

	// 候选项池
	private List<BiddingItem> candidates = new ArrayList<>();

	/**
	 * Candidates are built once; each later requestAd reuses the same items and resets their
	 * states.
	 */
	BiddingRewardAd() {
		loadCandidates();
	}

	//用在代码补位策略，选择某个广告展示
	private void showCandidate(BiddingItem candidate) {
		int price = candidate.price;	//胜利者出价
		
		//通知其它未竞价成功者挫败信息
		for (BiddingItem item : candidates) {
			// Compared by identity, so exactly one item gets reportWin; both reports do nothing
			// for non-bidding items.
			if (item != candidate) {
				item.reportLoss(price, LossReason.LOW_PRICE);
			} else {
				item.reportWin(price);
			}
		}

		Logger.error(LOG_TAG, "showAd: " + candidate.source + " pos:" + candidate.posId
							  + " price:" + candidate.price + " bidding:" + candidate.bidding);

		// While any item is in SHOW, pickAndShow and onTimeout return at once, so at most one ad
		// is shown until requestAd resets the states.
		candidate.setState(State.SHOW);
		if (listener != null) {
			// A bidding item's platform name gets "_bidding" appended, so the analytics event
			// tells bids from fixed-price ads.
			String platformType = candidate.source.getCode() + (candidate.bidding ? "_bidding" : "");
			Logger.error(LOG_TAG, "show type:" + platformType);

			MobclickAgent.onEvent(RingDDApp.getAppContext(), "reward_ad_type", platformType);
			listener.onAdReady(candidate.getAd2());
		}
	}

	/**
	 * Created without a Looper argument, so it binds to the looper of the thread that builds this
	 * object; requestAd clears and reposts its single message.
	 */
	private Handler timeoutHandler = new Handler() {
		@Override
		public void handleMessage(@NonNull Message msg) {
			onTimeout();
		}
	};

	private void onTimeout() {
		if (candidates == null || candidates.size() == 0) {
			return;
		}

		BiddingItem bestSucc = null;	//成功竞价者中的最高 ecpm
		for (BiddingItem item : candidates) {
			if (item.state == State.SHOW) {
				//已经被显示了，不再处理
				return;
			} else if (item.state == State.SUCC) {
				// The strict greater-than starting from 0 skips SUCC items priced 0 or -1, and the
				// first of equal prices wins.
				if (item.price > (bestSucc != null ? bestSucc.price  : 0)) {
					bestSucc = item;
				}
			} else if (item.state == State.LOAD) {
				// A late onAdLoaded sees FAIL and treats the item as timed out.
				item.setState(State.FAIL);
			}
		}

		if (bestSucc != null) {
			//代码补位：展示成功中的最高者
			showCandidate(bestSucc);
		} else {
			// With no winner, every bidding item holding an ad is told it lost at price 0.
			for (BiddingItem item : candidates) {
				item.reportLoss(0, LossReason.LOW_PRICE);
			}

			MobclickAgent.onEvent(RingDDApp.getAppContext(), "reward_no_ad");
			onLoadFailed(0, "overtime");
		}
	}

	private void loadCandidates() {
		List<AdConfigItem> adsInfo = ConfigManager.getInstance().getRewardAds();
		if (adsInfo == null || adsInfo.size() == 0) {
			return;
		}

		for (AdConfigItem ad : adsInfo) {
			// 只使用头条渠道的配置
			if (ad.getPlatform() != AdPlatform.TOUTIAO) {
				continue;
			}

			BiddingItem item = new BiddingItem();
			item.posId = ad.getPosId();
			item.setState(State.LOAD);
			if (ad.isBidding()) {
				item.bidding = true;
				item.floorPrice = ad.getLimit();
			} else {
				item.bidding = false;
				item.price = ad.getPrice();
			}

			item.source = ad.getPlatform();
			if (item.source == AdPlatform.GDT) {
				item.loader = new GdtRewardLoader(item.posId);
			} else if (item.source == AdPlatform.TOUTIAO) {
				item.loader = new TtRewardLoader(item.posId);
			}

			candidates.add(item);

			// Only fixed-price entries count here; a bidding item's price is still -1.
			highestPrice = Math.max(highestPrice, item.price);
		}
	}
	
	private void reportBiddingSuccess(BiddingItem candidate) {
		if (candidate.bidding) {
			if (candidate.source == AdPlatform.GDT) {
				MobclickAgent.onEvent(RingDDApp.getAppContext(), "reward_gdt_bidding", "onAdSucess");
			} 
		}
	}
	
	/**
	 * Called when a loader reports an error. Example: the fixed 300 ad fails and a fixed 200 ad
	 * remains, so highestPrice drops to 200 and a 250 bid now wins.
	 */
	private void onShowFailed(final BiddingItem candidate) {
		Logger.error(LOG_TAG, "onAdShowFailed: " + candidate.source + " " + candidate.posId + " price:" + candidate.price);

		// FAIL here means onTimeout has already moved past this item.
		if (candidate.state == State.FAIL) {
			return;
		}

		candidate.setState(State.FAIL);

		// 重新计算底价
		recomputeHighestPrice();

		pickAndShow();
	}

	private void onAdLoaded(BiddingItem candidate) {
		reportBiddingSuccess(candidate);

		// FAIL here means onTimeout has already moved past this item.
		if (candidate.state == State.FAIL) {
			if (candidate.bidding) {
				//已超时：竞价广告已被通知
				candidate.reportLoss(0, LossReason.TIME_OUT);
			} else {
				//已超时：未竞价广告则保留到超时后再选择性展示
				if (candidate.isReady()) {
					// The late fixed-price ad gets a fresh loadTime, so the next requestAd can
					// reuse it.
					candidate.setState(State.SUCC);
				}
			}
		} else {
			// For a bidding item, isReady also stores the ad's ecpm as its price and requires it
			// to exceed floorPrice.
			if (candidate.isReady()) {
				candidate.setState(State.SUCC);
			} else {
				candidate.setState(State.FAIL);
			}
			Logger.error(LOG_TAG, "onAdSucess: " + candidate.source + " " + candidate.posId + " price:" + candidate.price
								  + " state:" + ((candidate.state == State.SUCC) ? "succ" : "fail"));

			// 检查是否已有更高价格的广告请求尚未竞价结束，因此拉取广告的过程中不要展示广告
			pickAndShow();
		}
	}

	private void pickAndShow() {
		// 已经展示不再处理
		for (BiddingItem item : candidates) {
			if (item.state == State.SHOW) {
				return;
			}
		}

		// 竞价中不展示
		for (BiddingItem item : candidates) {
			// A bidding item still loading might outbid the current best, so the choice waits;
			// fixed-price items still loading do not block it.
			if (item.bidding && item.state == State.LOAD) {
				return;
			}
		}

		// 选择竞价ecpm最高的，然后是底价最高的最后一个固价广告
		BiddingItem bestBidding = null;
		BiddingItem bestPrice = null;
		int bestEpm = 0;
		for (BiddingItem item : candidates) {
			if (item.bidding && item.state == State.SUCC) {
				if (item.price > bestEpm) {
					bestEpm = item.price;
					bestBidding = item;
				}
			}

			if (!item.bidding && item.state == State.SUCC) {
				// Only a fixed-price ad priced exactly at highestPrice qualifies, and if several
				// do, the last in list order is taken.
				if (item.price == highestPrice) {
					bestPrice = item;
				}
			}
		}

		// Example: with highestPrice 500, a best bid of 520 is shown; with a best bid of 480, the
		// fixed 500 ad is shown if it is SUCC.
		if (bestEpm >= highestPrice && bestBidding != null) {
			showCandidate(bestBidding);
		} else if (bestPrice != null) {
			showCandidate(bestPrice);
		} else {
			// Failure is reported only when nothing is still loading; otherwise a later load
			// result calls back in here.
			for (BiddingItem item : candidates) {
				if (item.state == State.LOAD) {
					return;
				}
			}

			timeoutHandler.removeCallbacksAndMessages(null);
			onLoadFailed(0, "error");
		}
	}

	/**
	 * Takes the highest price among non-bidding items that have not failed; with none left it is
	 * 0, so any successful bid above 0 wins.
	 */
	private void recomputeHighestPrice() {
		int price = 0;

		for (BiddingItem item : candidates) {
			// 拉取广告失败的不考虑
			if (item.state == State.FAIL) {
				continue;
			}
			// 竞价广告不考虑
			if (item.bidding) {
				continue;
			}

			if (item.price > price) {
				price = item.price;
			}
		}

		highestPrice = price;
	}

	@Override
	public void onLoadFailed(int ec, String msg) {
		Logger.error(LOG_TAG, msg);
		if (listener != null) {
			listener.onError();
		}
	}

	@Override
	public void requestAd(final RewardAdCallback adCallback) {
		Logger.error(LOG_TAG, "Bidding getAd() ===============================");
		// Each request replaces the listener, so results go only to the latest caller.
		listener = adCallback;
		if (candidates == null || candidates.size() == 0) {
			onLoadFailed(0, "empty");
			return;
		}

		if (listener != null) {
			listener.onWaiting();
		}

		// 前面的广告，未失败的，求最高价格优先开始
		int highestNoBidPrice = 0;
		// This first pass finds the best cached fixed-price ad that is still within BID_VALID_MS.
		for (BiddingItem item : candidates) {
			if (item.bidding) {
				continue;
			}

			if (item.state == State.SUCC && item.ad != null) {
				if (item.isExpired()) {
					item.setState(State.FAIL);
				} else {
					highestNoBidPrice = Math.max(highestNoBidPrice, item.price);
				}
			}
		}

		for (BiddingItem item : candidates) {
			if (item.bidding) {
				item.setState(State.LOAD);
				continue;
			}

			// Example: with a cached ad at 300, fixed items priced 400 reload, those at 200 are
			// skipped, and 300-priced items without a cached SUCC are skipped.
			if (item.price > highestNoBidPrice) {
				item.setState(State.LOAD);
			} else if (item.price < highestNoBidPrice) {
				item.setState(State.FAIL);
			} else {    // item.price == highestNoBidPrice
				if (item.state != State.SUCC) {
					item.setState(State.FAIL);
				}
			}
			highestPrice = Math.max(highestPrice, item.price);
		}

		// Clears any timeout pending from an earlier request before arming a new one.
		timeoutHandler.removeCallbacksAndMessages(null);
		timeoutHandler.sendEmptyMessageDelayed(0, TIMEOUT_MS);

		for (final BiddingItem item : candidates) {

			if (item.loader == null) {
				//请配置广告
				item.setState(State.FAIL);
				continue;
			}

			// Only LOAD items fetch, and setState(LOAD) has already cleared their old ad.
			if (item.state != State.LOAD) {
				//item 已失败
				continue;
			}

			Logger.error(LOG_TAG, "获取广告 start ===== " + item.posId);

			// Each callback captures its own item, so results arriving in any order update the
			// right candidate.
			item.loader.requestAd(new RewardAdCallback<RewardAd>() {
				@Override
				public void onWaiting() {
					// start 广告获取
					Logger.error(LOG_TAG, "获取广告 onFetchRemote():" + item.posId);
				}

				@Override
				public void onAdReady(RewardAd curAd) {
					// 广告获取成功
					Logger.error(LOG_TAG, "获取广告 onAdFetched():" + item.posId);
					item.setAd(curAd);
					onAdLoaded(item);
				}

				@Override
				public void onError() {
					// 广告获取失败
					Logger.error(LOG_TAG, "获取广告 onError():" + item.posId);
					onShowFailed(item);
				}
			});
		}
	}

	enum State {
		LOAD(0), SUCC(1), SHOW(2), FAIL(-1);
		int code;
		State(int code) {
			this.code = code;
		}
		public String getLabel() {
			if (this == LOAD) {
				return "LOAD";
			} else if (this == SUCC) {
				return "SUCC";
			} else if (this == SHOW) {
				return "SHOW";
			} else if (this == FAIL) {
				return "FAIL";
			}
			return "";
		}
	}

	public class BiddingItem {
		State state;
		int price = -1;
		boolean bidding = false;
		int floorPrice;
		String posId;
		AdPlatform source;
		AdSource loader;
		private long loadTime;
		RewardAd ad;

		public RewardAd getAd2() {
			return ad;
		}

		public boolean isExpired() {
			return state != State.SUCC || loadTime <= 0 || (System.currentTimeMillis() - loadTime > BID_VALID_MS);
		}

		public boolean isReady() {
			if (ad == null) return false;
			if (!bidding) return true;  //非竞价广告认可有效

			price = ad.getPrice();

			//是否超过了本地设置的底价
			return price > floorPrice;
		}

		public void reportLoss(int market, LossReason lossReason) {
			if (!bidding) {
				return;
			}

			if (ad != null) {
				ad.sendLoss(market, lossReason);
			}
		}

		public void setAd(RewardAd ad) {
			this.ad = ad;
		}

		public void setState(State state) {
			this.state = state;

			if (state == State.SUCC) {
				this.loadTime = System.currentTimeMillis();
			} else {
				this.loadTime = 0;
			}

			if (state == State.LOAD) {
				ad = null;
			}
		}

		public void reportWin(int market) {
			if (!bidding) {
				return;
			}
			if (ad != null) {
				ad.sendWin(market);
			}
		}
	}
}
