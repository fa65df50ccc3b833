/*
 * Told when the top lists are updated (OBSERVER_TOP_LIST).
 */
package app.ui.view;

public interface TopListObserver {
	void onTopListUpdate(int result);
}
