/*
 * Loads draw-feed ads from the SDK and hands them to BaseAd's cache as TtDrawAd wrappers. init
 * builds the request slot. loadAd first gets the TTAdNative client from SdkManager, keeps it, and
 * reuses it, so later loads go straight to the request. Failures from the client lookup and from
 * the request both go to onLoadFailed.
 */
package ad.draw;

import android.support.annotation.Nullable;

import app.feedad.BaseAd;
import app.ad.manager.SdkManager;
import app.log.Logger;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;

import java.util.ArrayList;
import java.util.List;

public class DrawAdData extends BaseAd {
	private final String tag2 = "TTDrawAdData";
	private AdSlot adSlot;
	private TTAdNative ttAdNative;

	DrawAdData(int cacheCount, String codeId) {
		super(cacheCount, codeId);
	}

	private void loadDrawFeedAd() {
		ttAdNative.loadDrawFeedAd(adSlot, new TTAdNative.DrawFeedAdListener() {
			@Override
			public void onDrawFeedAdLoad(List<TTDrawFeedAd> ads) {
				Logger.debug(tag2, "onDrawFeedAdLoad");
				// A null list adds nothing and reports no failure.
				if (ads != null) {
					List list = new ArrayList<>();
					for (TTDrawFeedAd ad : ads) {
						Logger.debug(tag2, "onDrawFeedAdLoad " + ad.getAdView());
						list.add(new TtDrawAd(ad));
					}
					addAds(list);
				}
			}

			@Override
			public void onError(int code, String msg) {
				Logger.debug(tag2, "onError");
				onLoadFailed(code, msg);
			}
		});
	}

	@Override
	public void init(String adId, @Nullable String tag) {
		// adSlot is set only here, so init must run before loadAd reaches the request. Each
		// request asks for one ad at 1080 by 1920.
		adSlot = new AdSlot.Builder()
				.setCodeId(adId)
				.setSupportDeepLink(true)
				.setImageAcceptedSize(1080, 1920)  //素材期望宽高
				.setAdCount(1)
				.build();
	}

	@Override
	public void loadAd() {
		// ttAdNative is kept after the first successful lookup, and until then each call asks
		// SdkManager again.
		if (ttAdNative == null) {
			SdkManager.getInstance().loadAdNative(new SdkManager.AdNativeCallback() {
				@Override
				public void onSuccess(TTAdNative ttan) {
					ttAdNative = ttan;
					loadDrawFeedAd();
				}

				@Override
				public void fail(int code, String msg) {
					onLoadFailed(code, msg);
				}
			});
		} else {
			loadDrawFeedAd();
		}
	}
}
