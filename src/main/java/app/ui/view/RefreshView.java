/*
 * Told when the call-show feed has been refreshed (OBSERVER_VIDEO_REFRESH).
 */
package app.ui.view;

public interface RefreshView {
	void onRefreshComplete();
}
