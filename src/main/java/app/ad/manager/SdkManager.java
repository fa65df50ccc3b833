/*
 * Owns the single lazy start of the ad SDK and hands out TTAdNative loaders once it is ready.
 * Requests go through runWhenInitialized: if ttAdManager is already set they run at once;
 * otherwise they are queued in pendingCallbacks and initSdk starts the SDK, whose start callback
 * drains the queue with success or failure. initStarted stops repeated requests from starting the
 * SDK twice. It is reset on either outcome, so a later request can retry after a failure. The
 * splash path wraps the rendered CSJ ad in CsjSplashAdWrapper and reports load error 23 as a
 * timeout.
 */
package app.ad.manager;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.ringtone.activity.RingToneMelnodexActivity;
import com.soldaren.util.AdUtils;
import com.soldaren.util.PhoneUtils;
import com.soldaren.util.ScreenUtils;
import com.soldaren.util.ConfigManager;

import app.feedad.AdIds;
import app.ad.splash.CsjSplashAdWrapper;
import app.ad.splash.TtLoadListener;
import ad.feed.AdLoadCallback;
import ad.feed.AdSdkHandle;
import app.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 穿山甲SDK 管理类<br/>
 * <p>
 * 此类不是线程安全的，建议只在UI线程中使用
 * <p/>
 */
public class SdkManager {
	private final static String TAG = "TTAdUtils";
	/* Splash广告超时时间 */
	private final static int TIMEOUT_MS = 3500;

	/**
	 * Requests waiting for SDK start; the list is emptied after each success or failure
	 * notification, and it is an unsynchronized plain list.
	 */
	private List<InitCallback>      pendingCallbacks = new ArrayList<>();
	/**
	 * True only while a start is in flight; it keeps initSdk from calling init and start again
	 * until the SDK reports back.
	 */
	private boolean                 initStarted;
	/**
	 * Set only in the start success callback; non-null is the readiness check used by
	 * runWhenInitialized and the deprecated creators. Being volatile, a write made on the SDK
	 * callback thread is seen by other readers.
	 */
	private volatile TTAdManager    ttAdManager;


	private TTAdConfig buildConfig() {

		// The network types passed to directDownloadNetworkType are {4, 5} only when the remote
		// switch is on and AdUtils does not disable direct download; otherwise the array is empty.
		int[] noDirectDownload = {};
		boolean downloadDirect = ConfigManager.getInstance().getBoolean("common_download_direct");
		if (AdUtils.isAdSupported() && downloadDirect) {
			noDirectDownload = new int[]{4, 5};
		}
		else {
			noDirectDownload = new int[0];
		}

		Logger.debug(TAG, "buildConfig: " + AdIds.getAppId());

		return new TTAdConfig.Builder()
				.appId(AdIds.getAppId())
				.useTextureView(true) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
				.appName("示例应用")
				.titleBarTheme(0)
				.allowShowNotify(true) //是否允许sdk展示通知栏提示
				.directDownloadNetworkType(noDirectDownload)
				.supportMultiProcess(false)	//是否支持多进程，true支持
				.customController(new TTCustomController() {
					// The controller refuses location, Wi-Fi state, phone state and Android ID and
					// returns false from alist, while IMEI and MAC address come from PhoneUtils.
					@Override
					public boolean isCanUseLocation() {
						return false;
					}

					@Override
					public String getDevImei() {
						return PhoneUtils.getImei();
					}

					@Override
					public String getMacAddress() {
						return PhoneUtils.getMacAddress();
					}

					@Override
					public boolean alist() {
						return false;
					}

					@Override
					public boolean isCanUseWifiState() {
						return false;
					}

					@Override
					public boolean isCanUsePhoneState() {
						return false;
					}

					@Override
					public boolean isCanUseAndroidId() {
						return false;
					}
				})
				.build();
	}

	/**
	 * 创建广告请求参数AdSlot,具体参数含义参考文档
	 *
	 * @param codeId 广告位id
	 */
	private AdSlot buildAdSlot(String codeId) {
		// The requested image size is the full screen width by 88% of the screen height,
		// truncated; for example, 1080x2340 gives 1080x2059.
		int width = ScreenUtils.getScreenWidth();
		int height = ScreenUtils.getScreenHeight();
		if (ConfigManager.getInstance().getBoolean("common_download_direct")) {
			AdUtils.isAdSupported();
		}

		return new AdSlot.Builder()
				.setCodeId(codeId)
				.setImageAcceptedSize(width, (int)(height * 0.88))
				.setSupportDeepLink(true)
				.build();
	}

	private Context getContext() {
		// Prefers the current RingToneMelnodexActivity instance and falls back to the application
		// instance when it is null.
		Context context = RingToneMelnodexActivity.getInstance();
		if (context == null) {
			context = RingDDApp.getInstance();
		}
		return context;
	}


	private SdkManager() {

	}

	public static SdkManager getInstance() {
		return Holder.INSTANCE;
	}

	/**
	 * 初始化完成后运行指定行为。
	 *
	 * @param callback 初始化完成回调
	 */
	private void runWhenInitialized(InitCallback callback) {
		// Once ttAdManager is set, the callback runs synchronously on the caller's thread and is
		// never queued; a null callback is skipped.
		if (ttAdManager != null) {
			if (callback != null) {
				callback.onSuccess();
			}
			return;
		}

		// Queued before initSdk so the request is already in the list when a start reports back;
		// if a start is already running, initSdk returns early and that start drains this
		// callback.
		pendingCallbacks.add(callback);
		initSdk();
	}

	private void notifyInitFail(int code, String msg) {
		// Every waiting request gets the same code and message, and after the clear a retry has to
		// queue again.
		List<InitCallback> callbacks = new ArrayList<>(pendingCallbacks);
		pendingCallbacks.clear();
		for (InitCallback callback : callbacks) {
			callback.onFail(code, msg);
		}
	}

	private void notifyInitSuccess() {
		// Each queued callback runs once, then the list is emptied; later requests take the fast
		// path instead.
		for (InitCallback callback : pendingCallbacks) {
			callback.onSuccess();
		}
		pendingCallbacks.clear();
	}


	/**
	 * 创建信息流广告加载器，SDK未初始化时返回null。<br/>
	 *
	 * 警告：此接口没有执行初始化。如需初始化请调用 {@link #loadFeedAd(String, AdLoadCallback, SdkInitCallback)}
	 *
	 * @param placeId 广告位ID
	 * @param callback 广告加载回调
	 * @deprecated 使用 {@link #loadFeedAd(String, AdLoadCallback, SdkInitCallback)}
	 */
	@Deprecated
	public AdSdkHandle createFeedAdLoader(String placeId, AdLoadCallback<TTFeedAd> callback) {
		// Returns null rather than starting the SDK.
		if (null == ttAdManager) {
			return null;
		}
		Context context = getContext();
		TTAdNative ttan = ttAdManager.createAdNative(context);
		return new AdSdkHandle(ttan, placeId, callback);
	}

	/**
	 * 初始化SDK并创建Feed广告加载器
	 *
	 * @param placeId 广告位id
	 * @param feedCallback 广告加载回调
	 * @param initCallback SDK初始化回调
	 */
	public void loadFeedAd(final String placeId,
	                       final AdLoadCallback<TTFeedAd> feedCallback,
	                       final SdkInitCallback initCallback) {
		// On failure the code and message are forwarded unchanged. On success a new TTAdNative is
		// built from getContext and wrapped with the placement id and feed callback; with a null
		// initCallback nothing is handed out.
		runWhenInitialized(new InitCallback() {
			@Override
			public void onFail(int code, String msg) {

				if (initCallback != null) {
					initCallback.fail(code, msg);
				}
			}

			@Override
			public void onSuccess() {
				Context context = getContext();
				TTAdNative ttan = ttAdManager.createAdNative(context);

				if (initCallback != null) {
					initCallback.onSuccess(new AdSdkHandle(ttan, placeId, feedCallback));
				}
			}
		});
	}

	/**
	 * 创建广告加载器，SDK未初始化时返回null。<br/>
	 * 警告：此接口没有执行初始化。
	 *
	 * @deprecated 使用 {@link #loadAdNative(Context, AdNativeCallback)}
	 *             或
	 *             使用 {@link #loadAdNative(AdNativeCallback)}
	 */
	@Deprecated
	public TTAdNative createAdNative() {
		return createAdNativeWithContext(getContext());
	}

	/**
	 * 使用指定Context创建广告加载器，SDK未初始化时返回null。<br/>
	 * 警告：此接口没有执行初始化。
	 *
	 * @deprecated 使用 {@link #loadAdNative(Context, AdNativeCallback)}
	 *             或 {@link #loadAdNative(AdNativeCallback)}
	 */
	@Deprecated
	public TTAdNative createAdNativeWithContext(Context context) {
		if (null == ttAdManager) {
			return null;
		}
		return ttAdManager.createAdNative(context);
	}

	public void loadAdNative(final Context context, final AdNativeCallback callback) {
		runWhenInitialized(new InitCallback() {
			@Override
			public void onFail(int code, String msg) {

				// Only the code is passed on; the SDK's message is replaced by fixed text.
				if (callback != null) {
					callback.fail(code, "SDK init fail");
				}

			}

			@Override
			public void onSuccess() {
				if (callback != null) {
					// The loader is bound to the caller's context; the one-argument overload
					// supplies getContext.
					callback.onSuccess(ttAdManager.createAdNative(context));
				}
			}
		});
	}

	public void loadAdNative(final AdNativeCallback callback) {
		loadAdNative(getContext(), callback);
	}

	public void initSdk() {
		// A call made while a start is pending is ignored, since that start will serve the callers
		// already queued.
		if (initStarted) {
			return;
		}

		initStarted = true;

		// The SDK is given the application context, not the activity that getContext may return.
		Context context = getContext().getApplicationContext();
		final long initStart = System.currentTimeMillis();

		/*初始化并启动TTAdSdk*/
		TTAdSdk.init(context, buildConfig());
		TTAdSdk.start(new TTAdSdk.Callback() {
			@Override
			public void fail(int code, String msg) {
				Logger.debug(TAG, "fail: code = " + code + " , msg = " + msg);
				// The flag is cleared before notifying, so a notified or later caller can call
				// initSdk again to retry.
				initStarted = false;
				notifyInitFail(code, msg);
			}

			@Override
			public void success() {
				long initEnd = System.currentTimeMillis();
				long duration = initEnd - initStart;
				initStarted = false;
				// Assigned before notifying, because success callbacks such as loadFeedAd's read
				// ttAdManager directly.
				ttAdManager = TTAdSdk.getAdManager();
				Logger.debug(TAG, "success: init duration = " + duration);
				notifyInitSuccess();
			}
		});

	}

	/**
	 * Loads one CSJ splash for codeId with a 3500 ms TIMEOUT_MS budget. The listener must be
	 * non-null, since every outcome calls it directly. An SDK start failure always reports code 0,
	 * whatever the real code was.
	 */
	public void loadSplashAd2(@NonNull final Activity activity,
	                          final String codeId,
	                          @NonNull final TtLoadListener listener) {
		runWhenInitialized(new InitCallback() {
			@Override
			public void onFail(int code, String msg) {
				listener.onError(0, "Sdk init fail");
			}

			@Override
			public void onSuccess() {
				// This loader is built on the activity passed in, not on getContext.
				TTAdNative ttAdNative = ttAdManager.createAdNative(activity);
				final AdSlot adSlot = buildAdSlot(codeId);
				ttAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
					@Override
					public void onSplashRenderSuccess(CSJSplashAd cjAd) {
						// A null rendered ad is still delivered as onSplashLoaded(null), so the
						// listener must handle a null wrapper.
						CsjSplashAdWrapper ad = null;
						if (cjAd != null) {
							ad = new CsjSplashAdWrapper(cjAd);
						}

						listener.onSplashLoaded(ad);
					}

					@Override
					public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
						listener.onError(csjAdError.getCode(), "ad render fail, error msg: " + csjAdError.getMsg());
					}

					// Load success is not reported; the listener hears only when rendering
					// succeeds or fails.
					@Override
					public void onSplashLoadSuccess() {

					}

					@Override
					public void onSplashLoadFail(CSJAdError csjAdError) {
						// Code 23 is the only case reported as onTimeout; every other code goes to
						// onError with the SDK message.
						if (csjAdError.getCode() == 23) {
							listener.onTimeout();
						} else {
							listener.onError(csjAdError.getCode(), "ad load fail, error msg: " + csjAdError.getMsg());
						}
					}
				}, TIMEOUT_MS);
			}
		});
	}


	/**
	 * 初始化TTSDK完成回调
	 */
	public interface InitCallback {

		/**
		 * 初始化失败
		 *
		 * @param code 错误码
		 * @param msg  错误消息
		 */
		void onFail(int code, String msg);

		/**
		 * 初始化成功
		 */
		void onSuccess();
	}

	/**
	 * 初始化SDK并创建Feed广告加载器的回调
	 */
	public interface SdkInitCallback {
		/**
		 * 初始化完成回调
		 */
		void onSuccess(AdSdkHandle sdkHandle);

		/**
		 * 初始化失败
		 *
		 * @param errorCode 错误码
		 * @param msg       详细信息
		 */
		void fail(int errorCode, String msg);
	}

	/**
	 * TTAdNative加载回调
	 */
	public interface AdNativeCallback {

		void onSuccess(TTAdNative ttAdNative);

		/**
		 *
		 * @param errorCode 错误码
		 * @param msg       错误详细信息
		 */
		void fail(int errorCode, String msg);
	}

	/**
	 * 单例
	 */
	private static class Holder {
		/**
		 * Created when Holder is first touched, which is the first getInstance call.
		 */
		private static SdkManager INSTANCE = new SdkManager();
	}
}
