/*
 * Receives the outcome of a feed ad request: either an error code and message, or the loaded ads.
 */
package ad.feed;

import com.bytedance.sdk.openadsdk.TTNativeAd;

import java.util.List;

/**
 * 加载回调
 */
public interface AdLoadCallback<T extends TTNativeAd> {
	void onError(int code, String message);

	void onFeedAdLoad(List<T> ads);
}
