/*
 * Observer of the user's own ring lists (OBSERVER_USER_RING). Notifiers name the list update
 * showRingList, onUserRingChanged, onListUpdated or onRingListChanged.
 */
package app.ui.view;

import com.soldaren.base.bean.RingData;

import java.util.List;

public interface UserRingListener {
	void showRingList(int result, List<RingData> list, String listId);

	void showMessage(String msg);

	void showEmptyList();

	default void onUserRingChanged(int result, List<RingData> list, String listId) {
		showRingList(result, list, listId);
	}

	default void onListUpdated(int result, List<RingData> list, String listId) {
		showRingList(result, list, listId);
	}

	default void onRingListChanged(int result, List<RingData> list, String listId) {
		showRingList(result, list, listId);
	}
}
