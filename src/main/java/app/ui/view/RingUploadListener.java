/*
 * Observer of a made ring's upload (OBSERVER_RING_UPLOAD). RingUploader notifies start, failure,
 * progress and success as onRingFavorite, onRingPlay, onRingSet and onRingShare; these hand on to
 * the names the observers implement.
 */
package app.ui.view;

import com.soldaren.base.bean.RingData;

public interface RingUploadListener {
	void onUploadStart(RingData ring);

	void onUploadProgress(RingData ring, int percent);

	default void onUploadSuccess(RingData ring) {
		onUploadComplete(ring);
	}

	default void onUploadComplete(RingData ring) {
	}

	default void onUploadFailed(RingData ring) {
		onUploadFail(ring);
	}

	default void onUploadFail(RingData ring) {
	}

	default void onRingFavorite(RingData ring) {
		onUploadStart(ring);
	}

	default void onRingPlay(RingData ring) {
		onUploadFailed(ring);
	}

	default void onRingSet(RingData ring, int percent) {
		onUploadProgress(ring, percent);
	}

	default void onRingShare(RingData ring) {
		onUploadSuccess(ring);
	}
}
