/*
 * Observer of the local music scan (OBSERVER_SCAN_MUSIC): started, cancelled, finished.
 */
package app.ui.view;

public interface ItemActionView {
	void onActionStart();

	void onActionCancel();

	void onActionResult(String result);
}
