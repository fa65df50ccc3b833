/*
 * Adapts an SDK draw-feed ad to NativeDrawAd, and each getter and setter delegates to the wrapped
 * SDK object. DrawAdData creates one wrapper for each ad the SDK returns. bindInteraction forwards
 * the SDK's interaction callbacks to the app listener.
 */
package ad.draw;

import android.view.View;
import android.view.ViewGroup;

import app.feedad.AdInteractionListener;
import app.log.Logger;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;

import java.util.List;

public class TtDrawAd implements NativeDrawAd {
	private final TTDrawFeedAd ttDrawAd;
	private final String tag = "TTDrawAd";

	TtDrawAd(TTDrawFeedAd ttDrawAd) {
		this.ttDrawAd = ttDrawAd;
	}

	@Override
	public void bindInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, final AdInteractionListener listener) {
		// Each SDK callback passes this wrapper to the listener, not the SDK ad, and does nothing
		// when the listener is null.
		ttDrawAd.registerViewForInteraction(container, clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {
			@Override
			public void onAdClicked(View view, TTNativeAd ad) {
				if (listener != null) {
					listener.onAdExposed(view, TtDrawAd.this);
				}
			}

			@Override
			public void onAdCreativeClick(View view, TTNativeAd ad) {
				if (listener != null) {
					listener.onAdClicked(view, TtDrawAd.this);
				}
			}

			@Override
			public void onAdShow(TTNativeAd ad) {
				if (listener != null) {
					listener.onAdClosed(TtDrawAd.this);
				}
			}
		});
	}

	@Override
	public View getAdView() {
		View adView = ttDrawAd.getAdView();
		Logger.debug(tag, "getAdView " + adView);
		return adView;
	}

	@Override
	public String getDescription() {
		return ttDrawAd.getDescription();
	}

	@Override
	public String getIconUrl() {
		return ttDrawAd.getIcon().getImageUrl();
	}

	@Override
	public int getInteractionType() {
		//沿用 SDK 的交互类型取值，未知类型返回 -1
		switch (ttDrawAd.getInteractionType()) {
			case 2:
				return 2;
			case 3:
				return 3;
			case 4:
				return 4;
			case 5:
				return 5;
			// For example, an SDK value of 2 returns 2, while 1 or any other value outside 2 to 5
			// returns -1.
			default:
				return -1;
		}
	}

	@Override
	public String getTitle() {
		return ttDrawAd.getTitle();
	}

	@Override
	public void setCanInterruptVideoPlay(boolean canInterrupt) {
		ttDrawAd.setCanInterruptVideoPlay(canInterrupt);
	}

}
