/*
 * Told when a DDList's data changes (what: the list's own code, e.g. 0 loaded, 1 failed).
 * Implementors and notifiers use any of four names for the one call; the first three forward
 * round to one another, so a call under any name reaches the one an implementor overrides.
 */
package app.ui.view;

import com.soldaren.base.bean.DDList;

public interface ListObserver {
	default void onDataUpdate(DDList list, int what) {
		onDataChanged(list, what);
	}

	default void onDataChanged(DDList list, int what) {
		onListDataChanged(list, what);
	}

	default void onListDataChanged(DDList list, int what) {
		onDataUpdate(list, what);
	}

	default void onListChanged(DDList list, int what) {
		onDataUpdate(list, what);
	}
}
