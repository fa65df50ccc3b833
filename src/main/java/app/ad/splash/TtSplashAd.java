/*
 * Common surface over two kinds of splash ad, so the loader can report bid results, read the
 * price, attach one listener and place the view without knowing which SDK type is behind it.
 */
package app.ad.splash;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import ad.splash.LossReason;

public interface TtSplashAd {
	int TYPE_NONE = 0;
	int TYPE_BIDDING = 1;
	int TYPE_DEFAULT = 2;

	void sendWinNotice(int price);

	void sendBidResult(int price, LossReason reason);

	int getPrice();

	void setInteractionListener(TtInteractionListener listener);

	int getInteractionType();

	@NonNull
	View getSplashView();

	void setNotAllowSdkCountdown();

	void showSplashView(ViewGroup vg);
}
