/*
 * Observer of the app (OBSERVER_APP): the app exits (refreshView, also onAppExit or
 * onBackground), the SD card cannot be used (onNoSDCard, also clearSelection or onAppStart), and
 * a state change (setCheckedState, also onAppStateChanged). Each name hands on to the next of
 * its group, so a call reaches whichever one an implementor overrides.
 */
package app.ui.view;

public interface AppLifecycleListener {
	default void refreshView() {
		onAppExit();
	}

	default void onAppExit() {
		onBackground();
	}

	default void onBackground() {
	}

	default void onNoSDCard() {
		clearSelection();
	}

	default void clearSelection() {
		onAppStart();
	}

	default void onAppStart() {
	}

	default void setCheckedState(boolean first, boolean second) {
		onAppStateChanged(first, second);
	}

	default void onAppStateChanged(boolean first, boolean second) {
	}
}
