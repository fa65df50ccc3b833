/*
 * Told that the online config changed (OBSERVER_CONFIG); observers implement it as setOptionVisible.
 */
package app.ui.view;

public interface ConfigEvent {
	default void onConfigChanged(boolean changed) {
		setOptionVisible(changed);
	}

	default void setOptionVisible(boolean visible) {
	}
}
