/*
 * Callbacks a splash ad wrapper forwards when its ad is shown, clicked or ends.
 */
package app.ad.splash;

import android.view.View;

public interface TtInteractionListener {

	void onAdEnd(int reason);

	void onAdClicked(View view, int position);

	void onAdShow(View view, int position);
}
