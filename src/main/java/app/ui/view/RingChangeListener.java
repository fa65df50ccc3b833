/*
 * Told when a ring is set (OBSERVER_RING_CHANGE): type is the kind of ring that was set.
 */
package app.ui.view;

import com.soldaren.base.bean.RingData;

public interface RingChangeListener {
	default void onRingChanged(int type, RingData ring) {
		updateRingItem(type, ring);
	}

	default void updateRingItem(int type, RingData ring) {
		onRingChanged(type, ring);
	}

	default void onRingChange(int type, RingData ring) {
		onRingChanged(type, ring);
	}
}
