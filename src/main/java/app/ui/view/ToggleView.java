/*
 * Told that a video upload finished (OBSERVER_VIDEO_UPLOAD).
 */
package app.ui.view;

public interface ToggleView {
	void setToggled(boolean toggled);
}
