/*
 * Adapts a CSJSplashAd to TtSplashAd by forwarding each call either to the wrapped ad or, for bid
 * reports, to BiddingHelper. The SDK's splash listener is translated into TtInteractionListener
 * calls, with position always 0.
 */
package app.ad.splash;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.CSJSplashAd;

import ad.splash.BiddingHelper;
import ad.splash.LossReason;

import java.util.Map;

/**
 * csj相关的封装。
 */
public class CsjSplashAdWrapper implements TtSplashAd{
	private final CSJSplashAd csjAd;

	public CsjSplashAdWrapper(CSJSplashAd ad) {
		this.csjAd = ad;
	}

	@Override
	public void sendWinNotice(int price) {
		BiddingHelper.reportToutiaoWin(csjAd, price);
	}

	@Override
	public void sendBidResult(int price, LossReason reason) {
		BiddingHelper.reportToutiaoLoss(csjAd, price, reason);
	}

	@Override
	public int getPrice() {

		// The price comes from the ad's media extra map; a null map or a missing "price" key gives
		// 0, and a present value is unboxed as an Integer.
		Map<String, Object> map = csjAd.getMediaExtraInfo();
		if (map != null && map.containsKey("price")) {
			return (int) map.get("price");
		}

		return 0;
	}

	@Override
	public void setInteractionListener(final TtInteractionListener listener) {
		// A null listener returns early, so no SDK listener is installed.
		if (listener == null) {
			return;
		}
		csjAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
			@Override
			public void onSplashAdClick(CSJSplashAd csjSplashAd) {
				listener.onAdClicked(getSplashView(), 0);
			}

			@Override
			public void onSplashAdClose(CSJSplashAd csjSplashAd, int i) {
				// The close type i is ignored: every close ends with reason 2, while the TT
				// wrapper uses 1 for skip and 0 for time over.
				listener.onAdEnd(2);
			}

			@Override
			public void onSplashAdShow(CSJSplashAd csjSplashAd) {
				listener.onAdShow(csjSplashAd.getSplashView(), 0);
			}
		});
	}

	@Override
	public int getInteractionType() {
		return csjAd.getInteractionType();
	}

	@Override
	public @NonNull View getSplashView() {
		return csjAd.getSplashView();
	}

	@Override
	public void setNotAllowSdkCountdown() {
		// The countdown request is mapped to hiding the SDK's skip button.
		csjAd.hideSkipButton();
	}

	@Override
	public void showSplashView(ViewGroup vg) {
		csjAd.showSplashView(vg);
	}
}
