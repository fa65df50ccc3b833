/*
 * Told that the search ads are ready (OBSERVER_SEARCH_AD).
 */
package app.ui.view;

public interface StartView {
	void onSearchAdReady();
}
