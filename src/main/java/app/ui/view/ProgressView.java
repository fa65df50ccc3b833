/*
 * Told of a VIP state change (OBSERVER_VIP) under the name updateProgress; see VipListener.
 */
package app.ui.view;

public interface ProgressView {
	void updateProgress(int vipType);
}
