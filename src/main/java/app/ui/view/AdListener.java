/*
 * Told by MelnodexAdView when an ad is shown.
 */
package app.ui.view;

public interface AdListener {
	void onAdShown();
}
