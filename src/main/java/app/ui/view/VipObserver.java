/*
 * Told of a VIP type change (OBSERVER_VIP); see VipListener.
 */
package app.ui.view;

public interface VipObserver {
	void onVipTypeChanged(int vipType);
}
