/*
 * Loads Toutiao reward videos for a position. init builds the AdSlot from the screen size in dp
 * and the user id. loadAd gets a TTAdNative from SdkManager on the first call and reuses it later.
 * Each loaded video is wrapped in a TtRewardAd and passed to addAd, while load and SDK failures
 * both go to onLoadFailed.
 */
package ad.reward;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.soldaren.util.PhoneUtils;
import com.soldaren.util.ScreenUtils;

import app.feedad.BaseAd;
import app.ad.manager.SdkManager;
import app.log.Logger;

public class TtRewardLoader extends BaseAd {
	private final String LOG_TAG = "TTRewardAdData";
	private TTAdNative ttAdNative;
	private AdSlot adSlot;
	private String posId;

	public TtRewardLoader(String posId) {
		// Only super receives the constructor's posId; the posId field used in logs is set later
		// by init.
		super(posId);
	}

	@Override
	public void init(String posId, String userId) {
		int screenHeight = ScreenUtils.getScreenHeight();
		int screenWidth = ScreenUtils.getScreenWidth();
		this.posId = posId;
		// A zero reading falls back to 1080 by 1920 pixels, so the AdSlot always gets a nonzero
		// size.
		if (screenWidth == 0) {
			screenWidth = 1080;
		}

		if (screenHeight == 0) {
			screenHeight = 1920;
		}

		// The express view size is converted to dp; the image size below stays in raw pixels.
		screenWidth = PhoneUtils.pxToDp(screenWidth);
		screenHeight = PhoneUtils.pxToDp(screenHeight);

		adSlot = new AdSlot.Builder()
				//广告位代码ID
				.setCodeId(posId)
				//是否支持DeepLink
				.setSupportDeepLink(true)
				//期望的图片的宽高度
				.setImageAcceptedSize(1080, 1920)
				.setUserID(userId)
				.setExpressViewAcceptedSize(screenWidth, screenHeight)     //期望渲染后View的尺寸
				//期望视频播放的方向
				.setOrientation(1)
				.build();
	}

	private void loadRewardVideo() {
		// Passes the adSlot that init builds, so init has to run before loadAd.
		ttAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
			//奖励视频广告回调接口
			@Override
			public void onError(int code, String message) {

				Logger.debug(LOG_TAG, "onError : code - " + code + " , message - " + message);
				onLoadFailed(code, message);
			}

			@Override
			public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
				Logger.debug(LOG_TAG, "onRewardVideoAdLoad " + posId);

				// A null video is skipped without any failure report.
				if (ttRewardVideoAd != null) {
					addAd(new TtRewardAd(ttRewardVideoAd));
				}
			}

			@Override
			public void onRewardVideoCached() {
				Logger.debug(LOG_TAG, "onRewardVideoCached " + posId);
			}

			@Override
			public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
				Logger.debug(LOG_TAG, "onRewardVideoCached video ad " + posId);
			}
		});
	}
	
	@Override
	public void loadAd() {
		// The first call fetches the TTAdNative asynchronously and loads once it arrives; later
		// calls load straight away with the cached one.
		if (ttAdNative == null) {
			SdkManager.getInstance().loadAdNative(new SdkManager.AdNativeCallback() {
				@Override
				public void onSuccess(TTAdNative adNative) {
					ttAdNative = adNative;
					loadRewardVideo();
				}

				@Override
				public void fail(int code, String msg) {
					Logger.debug(LOG_TAG, "onError : code - " + code + " , message - " + msg);

					onLoadFailed(code, msg);
				}
			});

		} else {
			loadRewardVideo();
		}
	}

}
