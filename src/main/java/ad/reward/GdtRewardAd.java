/*
 * Wraps a loaded GDT RewardVideoAD as a RewardAd. Bid results and ecpm go through BiddingHelper
 * and BaiduBidding. GdtRewardLoader's SDK listener calls the notify methods, which pass events to
 * the RewardVerifyListener from setCallback and do nothing until one is set.
 */
package ad.reward;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.soldaren.ringtone.RingDDApp;
import com.umeng.analytics.MobclickAgent;

import ad.splash.BaiduBidding;
import ad.splash.BiddingHelper;
import ad.splash.LossReason;
import app.log.Logger;

public class GdtRewardAd implements RewardAd {
	private static final String LOG_TAG = "RewardAdData_gdtad";
	private RewardVideoAD rewardVideoAd;

	private RewardVerifyListener callback;

	public GdtRewardAd(RewardVideoAD ad) {
		rewardVideoAd = ad;
	}

	@Override
	public void sendWin(int market) {
		// The win is reported before any null check; only the analytics event depends on
		// rewardVideoAd being set.
		BiddingHelper.reportGdtWin(rewardVideoAd, market);

		if (rewardVideoAd != null) {
			MobclickAgent.onEvent(RingDDApp.getAppContext(), "reward_gdt_bidding", "win");
		}
	}

	@Override
	public void sendLoss(int market, LossReason lossReason) {
		// As in sendWin, only the analytics event is skipped when rewardVideoAd is null; its label
		// comes from lossReason.getLabel().
		BiddingHelper.reportGdtLoss(rewardVideoAd, market, lossReason);

		if (rewardVideoAd != null) {
			MobclickAgent.onEvent(RingDDApp.getAppContext(), "reward_gdt_bidding", "loss_" + lossReason.getLabel());
		}
	}

	@Override
	public int getPrice() {
		return BaiduBidding.liteEcpm(rewardVideoAd);
	}

	@Override
	public void setCallback(RewardVerifyListener callback) {
		this.callback = callback;
	}
	
	// 供创造者内部和外部使用

	public void notifyAdClose() {
		if (callback != null) {
			callback.onAdClose();
		}
	}

	public void notifyReward(boolean succ, int amount, String message) {
		if (callback != null) {
			callback.onReward(succ, amount, message);
		}
	}

	public void notifyVideoError() {
		if (callback != null) {
			callback.onVideoError();
		}
	}

	// 供使用者调用

	@Override
	public void showRewardVideoAd(@NonNull Activity activity) {
		// The ad plays only if it has not been shown and is still valid; both failures reach the
		// caller as onVideoError.
		if (!rewardVideoAd.hasShown()) {
			if (rewardVideoAd.isValid()) {
				rewardVideoAd.showAD();
				Logger.error("RewardAdData_gdtad", "showAD()");
			} else {
				//激励视频广告已经过期
				notifyVideoError();
			}
		} else {
			//此条广告已经展示过，请再次请求广告后进行广告展示！
			notifyVideoError();
		}
	}
}
