/*
 * Wraps a loaded TTRewardVideoAd as a RewardAd. Bid results and ecpm go through BiddingHelper and
 * BaiduBidding, and showing goes straight to the SDK. setCallback installs the SDK interaction
 * listener, which passes close, video-error and reward events to the RewardVerifyListener and
 * tells EventBus observers when the video completes.
 */
package ad.reward;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.bytedance.pangle.activity.GenerateProxyActivity;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.util.AdUtils;
import com.soldaren.util.widget.LockScreenPopup;

import ad.splash.BaiduBidding;
import ad.splash.BiddingHelper;
import ad.splash.LossReason;
import app.message.EventBus;
import app.message.EventType;
import app.ui.view.ResultView;
import app.log.Logger;

public class TtRewardAd implements RewardAd {
	private final String LOG_TAG = "TTRewardAd";
	private RewardVerifyListener callback;
	private TTRewardVideoAd ttAd;

	/**
	 * ttAd must be non-null, because every method uses it without a check.
	 */
	TtRewardAd(@NonNull TTRewardVideoAd ttAd) {
		this.ttAd = ttAd;
	}
	@Override
	public void sendWin(int market) {
		BiddingHelper.reportToutiaoWin(ttAd, market);
	}

	@Override
	public void sendLoss(int market, LossReason lossReason) {
		BiddingHelper.reportToutiaoLoss(ttAd, market, lossReason);
	}

	@Override
	public int getPrice() {
		return BaiduBidding.rewardVideoEcpm(ttAd);
	}

	@Override
	public void setCallback(RewardVerifyListener callback) {
		this.callback = callback;
		// The SDK listener is installed only here, so no events are passed on before setCallback;
		// calling it again replaces the listener.
		ttAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
			@Override
			public void onAdShow() {
				if (AdUtils.isAdSupported()) {
					Activity activity = RingDDApp.getInstance().getCurrentActivity();
					// The popup appears only when ads are supported and the current activity is
					// the SDK's GenerateProxyActivity.
					if (activity instanceof GenerateProxyActivity) {
						new LockScreenPopup(activity, 60);
					}
				}

				Logger.debug(LOG_TAG, "onAdShow");
			}

			@Override
			public void onAdVideoBarClick() {
				Logger.debug(LOG_TAG, "onAdVideoBarClick");
			}

			@Override
			public void onAdClose() {
				Logger.debug(LOG_TAG, "onAdClose");
				if (TtRewardAd.this.callback != null) {
					TtRewardAd.this.callback.onAdClose();
				}
			}

			@Override
			public void onVideoError() {
				Logger.debug(LOG_TAG, "onVideoError");
				if (TtRewardAd.this.callback != null) {
					TtRewardAd.this.callback.onVideoError();
				}
			}

			@Override
			public void onRewardVerify(boolean b, int i, String s, int i1, String s1) {

			}

			@Override
			public void onRewardArrived(boolean b, int i, Bundle bundle) {
				// The reward flag and amount come from onRewardArrived; the Bundle is not read.
				Logger.debug(LOG_TAG, "onRewardArrived: b - " + b + ", i - " + i);
				if (TtRewardAd.this.callback != null) {
					// setting rewardName to empty
					TtRewardAd.this.callback.onReward(b, i, "");
				}
			}

			@Override
			public void onSkippedVideo() {
				Logger.debug(LOG_TAG, "onSkippedVideo");
			}

			@Override
			public void onVideoComplete() {
				//播放完成后实现播放通知功能
				EventBus.getInstance().notifyObservers(EventType.OBSERVER_REWARD_AD_VIDEO, new EventBus.ObserverCallback<ResultView>() {
					@Override
					public void call() {
						observer.onResult();
					}
				});
				Logger.debug(LOG_TAG, "onVideoComplete");
			}
		});
	}

	@Override
	public void showRewardVideoAd(@NonNull Activity activity) {
		ttAd.showRewardVideoAd(activity);
	}
}
