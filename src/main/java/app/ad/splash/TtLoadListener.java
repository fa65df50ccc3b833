/*
 * Receives the outcome of one splash load: a wrapped ad, an error, or a timeout.
 */
package app.ad.splash;

public interface TtLoadListener {
	void onSplashLoaded(TtSplashAd ad);

	void onError(int code, String msg);

	void onTimeout();
}
