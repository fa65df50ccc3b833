/*
 * Listener of a ring's download into the cache (DownloadManager). DownloadManager calls
 * onDownloadStart when a download is cancelled (its record is saved), onDownloadError when it
 * has started, onDownloadFinish on progress, onCacheData when it is finished and
 * onDownloadProgress with a negative code on an error; these hand on to the names PlayerService
 * implements for the same events (onCacheSaved, onCacheCleared, onCacheRemoved, onCacheLoaded,
 * onCacheProgress).
 */
package app.ui.view;

import com.soldaren.base.bean.RingCacheData;

public interface CacheCallback {
	default void onDownloadStart(RingCacheData data) {
		onCacheSaved(data);
	}

	default void onDownloadError(RingCacheData data) {
		onCacheCleared(data);
	}

	default void onDownloadFinish(RingCacheData data) {
		onCacheRemoved(data);
	}

	default void onCacheData(RingCacheData data) {
		onCacheLoaded(data);
	}

	default void onDownloadProgress(RingCacheData data, int progress) {
		onCacheProgress(data, progress);
	}

	default void onCacheSaved(RingCacheData data) {
	}

	default void onCacheCleared(RingCacheData data) {
	}

	default void onCacheRemoved(RingCacheData data) {
	}

	default void onCacheLoaded(RingCacheData data) {
	}

	default void onCacheProgress(RingCacheData data, int progress) {
	}
}
