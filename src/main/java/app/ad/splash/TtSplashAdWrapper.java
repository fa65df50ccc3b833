/*
 * Adapts a TTSplashAd to TtSplashAd, forwarding calls to the wrapped ad and sending bid reports
 * through BiddingHelper. Its listener bridge passes click and show through with their view and
 * position, and turns skip into end reason 1 and time-over into end reason 0. Unlike the CSJ
 * wrapper, showing the ad means inserting its view into the given container here.
 */
package app.ad.splash;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTSplashAd;

import ad.splash.BiddingHelper;
import ad.splash.LossReason;

import java.util.Map;

public class TtSplashAdWrapper implements TtSplashAd{
	private TTSplashAd ttAd;

	public TtSplashAdWrapper(@NonNull TTSplashAd ttAd) {
		this.ttAd = ttAd;
	}

	@Override
	public void sendWinNotice(int price) {
		BiddingHelper.reportToutiaoWin(ttAd, price);
	}

	@Override
	public void sendBidResult(int price, LossReason reason) {
		BiddingHelper.reportToutiaoLoss(ttAd, price, reason);
	}

	@Override
	public int getPrice() {

		Map<String, Object> map = ttAd.getMediaExtraInfo();
		// A null extra map or a missing "price" key yields a price of 0.
		if (map != null && map.containsKey("price")) {
			return (int) map.get("price");
		}

		return 0;
	}

	@Override
	public void setInteractionListener(final TtInteractionListener listener) {
		// Without a listener, nothing is installed on the SDK ad.
		if (listener == null) {
			return;
		}
		ttAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
			@Override
			public void onAdClicked(View view, int i) {
				listener.onAdClicked(view, i);
			}

			@Override
			public void onAdShow(View view, int i) {
				listener.onAdShow(view, i);
			}

			@Override
			public void onAdSkip() {
				listener.onAdEnd(1);
			}

			@Override
			public void onAdTimeOver() {
				listener.onAdEnd(0);
			}
		});
	}

	@Override
	public int getInteractionType() {
		return ttAd.getInteractionType();
	}

	@Override
	public @NonNull View getSplashView() {
		return ttAd.getSplashView();
	}

	@Override
	public void setNotAllowSdkCountdown() {
		ttAd.setNotAllowSdkCountdown();
	}

	@Override
	public void showSplashView(ViewGroup vg) {
		View view = ttAd.getSplashView();
		// Nothing happens if either the container or the view is null; otherwise the container's
		// existing children are removed first, so the splash view ends up as its only child.
		if (vg != null && view != null) {
			vg.removeAllViews();
			vg.addView(view);
		}
	}
}
