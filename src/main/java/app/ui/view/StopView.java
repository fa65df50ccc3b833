/*
 * Told that the search hot words are loaded (OBSERVER_SEARCH_HOT_WORD).
 */
package app.ui.view;

public interface StopView {
	void onHotWordLoaded();
}
