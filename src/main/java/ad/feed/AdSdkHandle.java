/*
 * Requests feed ads from the SDK, one request at a time through the loading flag, and forwards the
 * results to the callback. The request slot is built once, in the constructor, from config.
 */
package ad.feed;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;

import com.soldaren.util.AdUtils;
import com.soldaren.util.ConfigManager;

import app.log.Logger;

import java.util.List;

public class AdSdkHandle extends FeedAdBase {
	private final String tag3 = "TTFeedAdData";

	public AdSdkHandle(TTAdNative ttAdNative, String codeId, AdLoadCallback listener) {
		super(ttAdNative, codeId, listener);
	}

	/**
	 * 加载广告
	 */
	@Override
	public void load() {
		// A call made while a request is in flight sends error code 0 to the listener and issues
		// no request.
		if (loading) {
			if (listener != null) {
				listener.onError(0, "正在加载广告");
			}
		} else {
			loading = true;
			//请求广告信息
			ttAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {

				@Override
				public void onError(int code, String msg) {
					// The flag is cleared before the listener runs, so the listener may call load
					// again.
					loading = false;
					if (listener != null) {
						listener.onError(code, msg);
					}
				}

				@Override
				public void onFeedAdLoad(List<TTFeedAd> ads) {
					loading = false;
					if (listener != null) {
						listener.onFeedAdLoad(ads);
					}
				}
			});
		}
	}

	@Override
	protected AdSlot createAdSlot(String codeId) {
		if (ConfigManager.getInstance().getBoolean("common_download_direct")) {
			AdUtils.isAdStrategyStrict();
		}

		// The number of ads per request comes from tt_ad2_req_count, with 3 as the default.
		int count = ConfigManager.getInstance().getInt("tt_ad2_req_count", 3);
		Logger.debug(tag3, "req count:" + count);
		return new AdSlot.Builder()
				.setCodeId(codeId)
				.setSupportDeepLink(true)
				.setImageAcceptedSize(640, 320)  //素材期望宽高
				.setAdCount(count)
				.build();
	}
}
