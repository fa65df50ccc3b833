/*
 * Told that the storage permission was granted (OBSERVER_PERMISSION).
 */
package app.ui.view;

public interface IPermissionObserver {
	void onStoragePermissionGranted();
}
