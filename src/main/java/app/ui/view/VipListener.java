/*
 * Observer of OBSERVER_VIP. Notifiers use four names for the one call (and type the observer as
 * VipListener, ProgressView, VipObserver or VipStateListener), so every VIP observer is a
 * VipListener, which is all of those; its names forward round to one another, so a call under
 * any name reaches the one an implementor overrides.
 */
package app.ui.view;

public interface VipListener extends ProgressView, VipObserver, VipStateListener {
	@Override
	default void onVipStateChanged(int vipType) {
		onVipTypeChanged(vipType);
	}

	@Override
	default void onVipTypeChanged(int vipType) {
		updateProgress(vipType);
	}

	@Override
	default void updateProgress(int vipType) {
		onVipStateChanged(vipType);
	}

	default void onVipChanged(int vipType) {
		onVipStateChanged(vipType);
	}
}
