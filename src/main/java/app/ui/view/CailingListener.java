/*
 * Observer of carrier ring-back tones (OBSERVER_CAILING): one was ordered (onCailingChanged,
 * also onOrderCailing or onSetRing), deleted (onDeleteCailing, also onDeleteRing), or the
 * subscription state is known (onCailingStatusChange, also onRingResult). Each name hands on to
 * the next of its group.
 */
package app.ui.view;

import com.soldaren.util.PhoneUtils;

public interface CailingListener {
	default void onCailingChanged(PhoneUtils.Carrier carrier) {
		onOrderCailing(carrier);
	}

	default void onOrderCailing(PhoneUtils.Carrier carrier) {
		onSetRing(carrier);
	}

	default void onSetRing(PhoneUtils.Carrier carrier) {
	}

	default void onDeleteCailing(PhoneUtils.Carrier carrier) {
		onDeleteRing(carrier);
	}

	default void onDeleteRing(PhoneUtils.Carrier carrier) {
	}

	default void onCailingStatusChange(boolean open, PhoneUtils.Carrier carrier) {
		onRingResult(open, carrier);
	}

	default void onRingResult(boolean open, PhoneUtils.Carrier carrier) {
	}
}
