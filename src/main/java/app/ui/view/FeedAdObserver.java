/*
 * Told that feed ads are ready (OBSERVER_FEED_AD).
 */
package app.ui.view;

public interface FeedAdObserver {
	void onAdSuccess(int adSlot, int adType);

	default void onAdsReady(int adSlot, int adType) {
		onAdSuccess(adSlot, adType);
	}
}
