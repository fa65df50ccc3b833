/*
 * Told of a VIP state change (OBSERVER_VIP); see VipListener.
 */
package app.ui.view;

public interface VipStateListener {
	void onVipStateChanged(int vipType);
}
