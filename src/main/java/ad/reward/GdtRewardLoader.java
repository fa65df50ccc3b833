/*
 * Loads one GDT reward video for a position. requestAd builds a RewardVideoAD whose listener wraps
 * the loaded ad in a GdtRewardAd and passes it to the caller's onAdReady, or calls onError on
 * failure. The same listener then sends close and reward events to that wrapper and tells EventBus
 * observers when the video completes.
 */
package ad.reward;

import android.app.Activity;

import com.qq.e.ads.ADActivity;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.util.AdUtils;
import com.soldaren.util.widget.LockScreenPopup;

import app.feedad.RewardAdCallback;
import app.message.EventBus;
import app.message.EventType;
import app.ui.view.ResultView;
import app.log.Logger;

import java.util.Map;

public class GdtRewardLoader extends AbstractRewardAd {
	private final static String LOG_TAG = "RewardAdData_" + GdtRewardLoader.class.getSimpleName();

	private RewardVideoAD rewardVideoAD;
	private String posId;

	GdtRewardLoader(String posId) {
		this.posId = posId;
	}
	
	@Override
	public void onLoadFailed(int ec, String msg) {}
	
	@Override
	public void requestAd(final RewardAdCallback callback) {
		// Each request builds a new RewardVideoAD and overwrites the one in the field.
		final RewardVideoAD[] requestedAd = new RewardVideoAD[1];
		rewardVideoAD = requestedAd[0] = new RewardVideoAD(RingDDApp.getAppContext(), posId, new RewardVideoADListener() {
			// Stays null until onADLoad, so close and reward events that arrive before a load are
			// dropped.
			private GdtRewardAd adInternal;

			@Override
			public void onADClose() {
				if (adInternal != null) {
					adInternal.notifyAdClose();
				}
			}

			@Override
			public void onADLoad() {
				// Reads the RewardVideoAD built by this request, which is assigned before loadAD starts the load.
				adInternal = new GdtRewardAd(requestedAd[0]);
				if (callback != null) {
					callback.onAdReady(adInternal);
				}
				
				Logger.debug(LOG_TAG, "onADLoad: " + posId + " price:" + adInternal.getPrice());
			}
			
			@Override
			public void onADShow() {
				Logger.debug(LOG_TAG, "onADShow " + posId);
			}
			
			@Override
			public void onADExpose() {
				// A LockScreenPopup is created only when ads are supported and the current
				// activity is the SDK's ADActivity.
				if (AdUtils.isAdSupported()) {
					Activity activity = RingDDApp.getInstance().getCurrentActivity();
					if (activity instanceof ADActivity) {
						new LockScreenPopup(activity, 100);
					}
				}

				Logger.debug(LOG_TAG, "onADExpose " + posId);
			}
			
			@Override
			public void onReward(Map<String, Object> map) {
				Logger.debug(LOG_TAG, "onReward " + posId);

				if (adInternal != null) {
					// The reward is passed on as successful, with amount 0 and an empty name; the
					// map is not read.
					adInternal.notifyReward(true, 0, "");
				}
			}
			
			@Override
			public void onADClick() {
				Logger.debug(LOG_TAG, "onADClick " + posId);
			}
			
			@Override
			public void onError(AdError adError) {
				Logger.debug(LOG_TAG, "onError:" + adError.getErrorCode() + " " + adError.getErrorMsg() + posId);
				if (callback != null) {
					callback.onError();
				}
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
				Logger.debug(LOG_TAG, "onVideoComplete " + posId);
			}
			
			@Override
			public void onVideoCached() {
				Logger.debug(LOG_TAG, "onVideoCached " + posId);
			}
		});
		rewardVideoAD.loadAD();

	}
}
