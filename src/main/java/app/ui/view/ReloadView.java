/*
 * Told when a ring has been made (OBSERVER_MAKE_RING).
 */
package app.ui.view;

public interface ReloadView {
	void onRingMade();
}
