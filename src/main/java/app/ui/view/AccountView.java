/*
 * Told that the category list was updated (OBSERVER_CATEGORY).
 */
package app.ui.view;

public interface AccountView {
	void onCategoryListUpdate();
}
