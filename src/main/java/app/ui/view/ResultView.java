/*
 * Told of a reward video's result (OBSERVER_REWARD_AD_VIDEO).
 */
package app.ui.view;

public interface ResultView {
	void onResult();
}
