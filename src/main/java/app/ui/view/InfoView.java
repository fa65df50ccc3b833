/*
 * Told that the user chose another area for the local chart (OBSERVER_LIST_AREA).
 */
package app.ui.view;

public interface InfoView {
	void onAreaChange(String areaName, String areaCode);
}
