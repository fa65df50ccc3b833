/*
 * Told that the app became the default call app (OBSERVER_REPLACE_CALL_APP); observers implement it as onReplaced.
 */
package app.ui.view;

public interface CallAppInfo {
	default void onCallAppReplaced() {
		onReplaced();
	}

	default void onReplaced() {
	}
}
